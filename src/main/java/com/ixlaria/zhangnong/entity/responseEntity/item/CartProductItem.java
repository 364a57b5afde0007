/*
 * Serializable state for one cart line: product and spec ids, names, images, location, price,
 * promotion data and gift details, plus view flags such as select, showWarning and
 * showBottomLayout. All members are fields with plain getters and setters and nothing computes or
 * checks a value, so keeping related fields such as act_type, discount, giftNum and the gift spec
 * strings consistent rests with the code that fills them.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

/**
 * @描述 购物车数据
 */
public class CartProductItem implements Serializable {
    private String carousel_img = "";//轮播图
    /**
     * A string, not a number, so it must be parsed before any arithmetic, and it reads as an empty
     * string when never set.
     */
    private String cart_num = "";//特价商品没有起购量和限购量,普通商品有
    private int cart_id;//购物车id
    /**
     * Explicitly 0, the same as the int default, so an unset item reports no counted units.
     */
    private int source_id = 0;//使用该字段来记录单品优惠个数（当该产品有优惠时有意义）
    private String name = "";//产品名称
    private String type_id = "";//产品分类
    private String specsName = "";//商品规格
    private String specsImg = "";//商品规格图片
    private String province_type = "";
    // 当前产品对应的产品规格id
    private int specs_id;
    // 当前产品所选的规格id
    private int specsId;

    // 品规对应的产品id
    private long id;
    private int giftNum;//赠品数量

    // 所在的省
    private String province = "";
    // 所在的市
    private String city = "";
    // 所在的区
    private String district = "";
    // 产品对应的图片
    private String thumbnail = "";
    // 产品对应的规格价格
    private String price;

    // 所属的店铺
    private long shop_id;


    // 满减活动id
    private int act_id =0;
    /**
     * A double with no default, so 0.0 until set; nothing in this class relates it to discount or
     * cost.
     */
    private double condition;
    /**
     * Stored and compared as a string starting at "1"; the setter accepts any string, including
     * null.
     */
    private String p_type = "1";  //  默认为普通商品  特价商品 p_type 为 2
    private double cost = 0d;//原始赠品金额
    private String intervals = "";//每日购买量的时间间隔

    private double discount = 0d;//满减优惠金额
    /**
     * An empty string is the default, so checks should compare strings, for example
     * "11".equals(getAct_type()), which also avoids a null pointer if the field was set to null.
     */
    private String act_type = "";//默认无优惠  11 满减 12 满赠 13满赠商品 14限时优惠特价
    /**
     * Another code held as a string and starting empty.
     */
    private String rule_state = "";//赠品设置 0时间段  1长期有效

    private String remark = "";//备注信息
    private String prodName = "";//赠品产品名

    /**
     * The only boolean here that starts true; select and showWarning start false.
     */
    private boolean showBottomLayout = true;//该规格与现在其他规格同购物车
    private String giftSpecsName = "";//赠品商品规格
    private String giftSpecsImg = "";//赠品商品规格图片
    /**
     * A long defaulting to 0 until set.
     */
    private long lastUpdateTime;//最后更新时间
    /**
     * specsList and specs are held separately, both null until set; the class keeps no link
     * between the selected spec and the list.
     */
    private List<SpecsItem> specsList;//购物车信息中的规格列表
    /**
     * Plain flag with no default beyond false; isSelect follows the bean naming for boolean
     * getters.
     */
    private boolean select;
    private boolean showWarning = false;//是否需要要显示status 条目
    /**
     * Defaults to 0.0 and is independent of the String price field.
     */
    private double specsPrice;//该规格的价格
    private int rule_id;//规则id
    /**
     * rule_name has no default, so it is null until set, unlike most strings in this class;
     * rule_id and rule_prod default to 0.
     */
    private String rule_name;//名称
    private int rule_prod;//产品id
    private SpecsItem specs;//该购物车的规格

    public int getAct_id() {
        return act_id;
    }

    public String getAct_type() {
        return act_type;
    }

    public String getCarousel_img() {
        return carousel_img;
    }

    public int getCart_id() {
        return cart_id;
    }

    public String getCart_num() {
        return cart_num;
    }

    public String getCity() {
        return city;
    }

    public double getCondition() {
        return condition;
    }

    public double getCost() {
        return cost;
    }

    public double getDiscount() {
        return discount;
    }

    public String getDistrict() {
        return district;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getGiftSpecsImg() {
        return giftSpecsImg;
    }

    public String getGiftSpecsName() {
        return giftSpecsName;
    }

    public long getId() {
        return id;
    }

    public String getIntervals() {
        return intervals;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    public String getP_type() {
        return p_type;
    }

    public String getPrice() {
        return price;
    }

    public String getProdName() {
        return prodName;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince_type() {
        return province_type;
    }

    public String getRemark() {
        return remark;
    }

    public int getRule_id() {
        return rule_id;
    }

    public String getRule_name() {
        return rule_name;
    }

    public int getRule_prod() {
        return rule_prod;
    }

    public String getRule_state() {
        return rule_state;
    }

    public long getShop_id() {
        return shop_id;
    }

    public int getSource_id() {
        return source_id;
    }

    public SpecsItem getSpecs() {
        return specs;
    }

    public int getSpecsId() {
        return specsId;
    }

    public String getSpecsImg() {
        return specsImg;
    }

    public List<SpecsItem> getSpecsList() {
        return specsList;
    }

    public String getSpecsName() {
        return specsName;
    }

    public double getSpecsPrice() {
        return specsPrice;
    }

    public int getSpecs_id() {
        return specs_id;
    }

    /**
     * Reads specs_state, which is declared at the bottom of the class; Java lets methods use a
     * field regardless of where in the body it is declared.
     */
    public int getSpecs_state() {
        return specs_state;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType_id() {
        return type_id;
    }

    public boolean isSelect() {
        return select;
    }

    public boolean isShowBottomLayout() {
        return showBottomLayout;
    }

    public boolean isShowWarning() {
        return showWarning;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public void setCarousel_img(String carousel_img) {
        this.carousel_img = carousel_img;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public void setCart_num(String cart_num) {
        this.cart_num = cart_num;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCondition(double condition) {
        this.condition = condition;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftSpecsImg(String giftSpecsImg) {
        this.giftSpecsImg = giftSpecsImg;
    }

    public void setGiftSpecsName(String giftSpecsName) {
        this.giftSpecsName = giftSpecsName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntervals(String intervals) {
        this.intervals = intervals;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvince_type(String province_type) {
        this.province_type = province_type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRule_id(int rule_id) {
        this.rule_id = rule_id;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public void setRule_prod(int rule_prod) {
        this.rule_prod = rule_prod;
    }

    public void setRule_state(String rule_state) {
        this.rule_state = rule_state;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setShowBottomLayout(boolean showBottomLayout) {
        this.showBottomLayout = showBottomLayout;
    }

    public void setShowWarning(boolean showWarning) {
        this.showWarning = showWarning;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public void setSpecs(SpecsItem specs) {
        this.specs = specs;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public void setSpecsImg(String specsImg) {
        this.specsImg = specsImg;
    }

    public void setSpecsList(List<SpecsItem> specsList) {
        this.specsList = specsList;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }

    public void setSpecsPrice(double specsPrice) {
        this.specsPrice = specsPrice;
    }

    public void setSpecs_id(int specs_id) {
        this.specs_id = specs_id;
    }

    public void setSpecs_state(int specs_state) {
        this.specs_state = specs_state;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    /**
     * Its default of 0 is the first code listed, so an item never given a value reads as that
     * case.
     */
    private int specs_state;//是否存在于购物车 0 存在 1 不存在 2 未关联

}
