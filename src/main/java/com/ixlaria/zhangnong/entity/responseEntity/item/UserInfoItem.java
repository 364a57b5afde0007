/*
 * Holds one user's profile and session data as mutable fields. These include ids, location, grade,
 * a score and a balance, flags, a payment password, a token and a userSig. Instances come from
 * either the no-argument constructor, which keeps the field defaults, or a constructor that sets
 * every field at once. Accessors read and store values unchanged. Unlike the other item classes
 * here, it does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

public class UserInfoItem {
    private long create_time;
    private String birthday = "";    //生日
    private String card_id = "";    //会员卡编码
    private String city = "";    //市
    private String district = "";    //区
    private int grade;    //等级
    private String head_img = "";    //头像
    private long id;
    /**
     * Defaults to 1, not 0, so a no-argument instance reports is_new as 1.
     */
    private int is_new = 1;    //是否新用户
    private String name = "";    //用户姓名
    private String note = "";
    private String pay_password = "";    //支付密码
    private String phone = "";
    private String province = "";    //省
    private String used_card_id = "";    //会员卡号
    private int score;    //权益分数
    private int status;
    private long update_time;
    private int sex;
    private String user_id = "";
    private int beans;    //益生金余额
    /**
     * Defaults to 2, so a fresh instance returns 2 from getOpen_commision until it is set.
     */
    private int open_commision = 2;
    private int accountType;
    private String channelNo = "";
    /**
     * Defaults to false, and both getChannel_exclusive and isChannel_exclusive return it.
     */
    private boolean channel_exclusive;
    private String token = "";
    private String userSig = "";
    /**
     * Package-private with no modifier, and separate from id; the constructor sets both from
     * distinct parameters.
     */
    long _id;

    /**
     * Leaves the initialisers in place: Strings are "", is_new is 1, open_commision is 2, and the
     * other numbers are 0.
     */
    public UserInfoItem() {
    }

    /**
     * Parameter order differs from field order: birthday comes first, _id comes before id, and
     * user_id and userSig come last. Positional arguments must follow this list, not the field
     * list. Every field is overwritten, so passing null for a String replaces its "" default with
     * null, and the defaults of 1 and 2 for is_new and open_commision do not apply.
     */
    public UserInfoItem(String birthday, String card_id, String city, long create_time,
                        String district, int grade, String head_img, long _id, long id,
                        int is_new, String name, String note, String pay_password,
                        String phone, String province, int score, int sex, int status,
                        long update_time, String used_card_id,  int beans,int open_commision,String channelNo,boolean channel_exclusive,int accountType,String token,String user_id, String userSig) {
        this.birthday = birthday;
        this.card_id = card_id;
        this.city = city;
        this.create_time = create_time;
        this.district = district;
        this.grade = grade;
        this.head_img = head_img;
        this._id = _id;
        this.id = id;
        this.is_new = is_new;
        this.name = name;
        this.note = note;
        this.pay_password = pay_password;
        this.phone = phone;
        this.province = province;
        this.score = score;
        this.sex = sex;
        this.status = status;
        this.update_time = update_time;
        this.used_card_id = used_card_id;
        this.beans = beans;
        this.open_commision = open_commision;
        this.channelNo = channelNo;
        this.channel_exclusive = channel_exclusive;
        this.accountType = accountType;
        this.token = token;
        this.user_id = user_id;
        this.userSig = userSig;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getBeans() {
        return beans;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getChannelNo() {
        return channelNo;
    }

    /**
     * Returns the same field as isChannel_exclusive, so either name reads channel_exclusive.
     */
    public boolean getChannel_exclusive() {
        return channel_exclusive;
    }

    public String getCity() {
        return city;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDistrict() {
        return district;
    }

    public int getGrade() {
        return grade;
    }

    public String getHead_img() {
        return head_img;
    }

    public long getId() {
        return id;
    }

    public int getIs_new() {
        return is_new;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getOpen_commision() {
        return open_commision;
    }

    public String getPay_password() {
        return pay_password;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public int getScore() {
        return score;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getUsed_card_id() {
        return used_card_id;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * get_id and set_id reach the package-private _id from outside the package.
     */
    public long get_id() {
        return _id;
    }

    public boolean isChannel_exclusive() {
        return channel_exclusive;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setBeans(int beans) {
        this.beans = beans;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setChannel_exclusive(boolean channel_exclusive) {
        this.channel_exclusive = channel_exclusive;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOpen_commision(int open_commision) {
        this.open_commision = open_commision;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUsed_card_id(String used_card_id) {
        this.used_card_id = used_card_id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
