/*
 * Serializable description of one shop: location, contact, classification ids, rating figures,
 * timestamps and images, with a plain getter and setter per field and no logic between them.
 * Values come in only through the setters, so nothing here keeps related fields such as the
 * province, city and district strings consistent.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class BestShopItem implements Serializable {
    private String address = "";//详细地址
    /**
     * comment_time, create_time and update_time are longs defaulting to 0; this class fixes no
     * time unit.
     */
    private long comment_time;//最后评论日期
    private long create_time;//创建时间
    private String description = "";//店铺描述
    private long farmer_id;
    private long id;
    private String img = "";//店铺封面
    /**
     * Unlike most strings here, name and qr_code have no default, so their getters return null
     * until set.
     */
    private String name;//店铺名
    private String note = "";//在后台添加的备注,前台不用展示
    private long parent_type_id;//上级分类id
    /**
     * Several ids share one string; a consumer must split it on commas, and since it starts empty,
     * "".split(",") yields a single empty entry rather than none.
     */
    private String production_place = "";//产地ID 用逗号隔开
    private String qr_code;//店铺二维码
    /**
     * An int flag; only 1 and 0 are named, and an unset shop reads as 0.
     */
    private int recommend;//是否推荐 1 推荐 0 未推荐
    /**
     * Stored scaled by ten: an average of 4.6 is held as 46, so divide by 10.0 to show 4.6, since
     * integer division by 10 gives 4.
     */
    private int score;//平均评分*10 (保留一位小数，在乘以10)
    private String shop_city = "";//市
    private String shop_district = "";//区
    private String shop_province = "";//省
    /**
     * Holds a level id rather than a count; setStar stores any int unchanged.
     */
    private int star;//店铺等级id
    private String telephone = "";//联系电话
    /**
     * type_id and parent_type_id are separate longs, both 0 until set, and type_name is not
     * derived from either.
     */
    private long type_id;//父类型id
    private String type_name = "";//父类型名
    private long update_time;//修改时间

    public String getAddress() {
        return address;
    }

    public long getComment_time() {
        return comment_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public long getFarmer_id() {
        return farmer_id;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public long getParent_type_id() {
        return parent_type_id;
    }

    public String getProduction_place() {
        return production_place;
    }

    public String getQr_code() {
        return qr_code;
    }

    public int getRecommend() {
        return recommend;
    }

    public int getScore() {
        return score;
    }

    public String getShop_city() {
        return shop_city;
    }

    public String getShop_district() {
        return shop_district;
    }

    public String getShop_province() {
        return shop_province;
    }

    public int getStar() {
        return star;
    }

    public String getTelephone() {
        return telephone;
    }

    public long getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setComment_time(long comment_time) {
        this.comment_time = comment_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFarmer_id(long farmer_id) {
        this.farmer_id = farmer_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setParent_type_id(long parent_type_id) {
        this.parent_type_id = parent_type_id;
    }

    public void setProduction_place(String production_place) {
        this.production_place = production_place;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShop_city(String shop_city) {
        this.shop_city = shop_city;
    }

    public void setShop_district(String shop_district) {
        this.shop_district = shop_district;
    }

    public void setShop_province(String shop_province) {
        this.shop_province = shop_province;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
