/*
 * Holds the detail record of one product as plain fields with getters and setters, and all of them
 * but one pass values through unchanged. getBuy_num is the exception: it reports at least 1 while
 * the field keeps whatever was set. Most String fields start as "" so their getters return an
 * empty string until a setter stores something else. price, specs and tagList have no initializer
 * and stay null until set. The class implements Serializable, so renaming or retyping a field
 * changes its default serialized form.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情Item
 */
public class ProductDetailItem implements Serializable {
    /**
     * A long id, like type_id, parent_type_id, shop_id and farmer_id, so values beyond the int
     * range fit.
     */
    private long id;
    private String img = "";
    /**
     * Stored as a raw long number, with no unit or conversion applied in this class; update_time
     * is handled the same way.
     */
    private long create_time;  //添加时间
    /**
     * Null until setSpecs is called, so callers must check for null before iterating.
     */
    private List<SpecsItem> specs;  //规格
    private int recommend;  //人气
    private String type_name = "";  //类别
    private String production_place = "";  //产地
    private int state;
    private String video = "";  //视频
    /**
     * Stores the raw value, which may be zero or negative; only the getter applies the minimum of
     * 1.
     */
    private int buy_num; //购买量，不大于0时按1返回
    private String carousel_img = "";  //轮播
    private int is_ems;     //是否免邮费
    private String unit = "";   //单位
    private String application = "";    //用途
    private String name = "";   //名称
    private String tag_id = "";  //标签的id
    private String introduction = "";    //简介
    private long type_id;  //类别id
    private long update_time;
    private String video_cover = "";    //视频封面
    private long parent_type_id;  //上一层的类别
    private String production_city = "";    //产地的城市
    private String production_province = "";   //产地的省
    private long farmer_id;
    private String brief = "";  //简介
    /**
     * Kept as a String with no default, so it is null until set, and nothing here parses or checks
     * its format.
     */
    private String price;  //价格
    private long shop_id;
    private int sys_recommend;
    private int virtual_num;
    /**
     * A plain flag that starts false; no method in this class reads or changes it except its own
     * getter and setter.
     */
    private boolean select;
    /**
     * Null until set. It is held separately from tag_id, and nothing here keeps the two in step.
     */
    private List<String> tagList;

    /**
     * farmer_name and farmer_img start as "" and are independent of farmer_id; setting the id does
     * not fill them.
     */
    private String farmer_name = ""; //服务站的名称
    private String farmer_img = "";  //服务站的头像

    public String getApplication() {
        return application;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * Clamps anything not above zero to 1: a stored 0 or -5 returns 1, while a stored 7 returns 7.
     * Code that compares this getter with the value passed to setBuy_num can therefore see a
     * difference.
     */
    public int getBuy_num() {
        return buy_num<=0?1:buy_num;
    }

    public String getCarousel_img() {
        return carousel_img;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getFarmer_id() {
        return farmer_id;
    }

    public String getFarmer_img() {
        return farmer_img;
    }

    public String getFarmer_name() {
        return farmer_name;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIs_ems() {
        return is_ems;
    }

    public String getName() {
        return name;
    }

    public long getParent_type_id() {
        return parent_type_id;
    }

    public String getPrice() {
        return price;
    }

    public String getProduction_city() {
        return production_city;
    }

    public String getProduction_place() {
        return production_place;
    }

    public String getProduction_province() {
        return production_province;
    }

    public int getRecommend() {
        return recommend;
    }

    public long getShop_id() {
        return shop_id;
    }

    /**
     * Returns the stored list itself, so changes made by the caller also change this object.
     */
    public List<SpecsItem> getSpecs() {
        return specs;
    }

    public int getState() {
        return state;
    }

    public int getSys_recommend() {
        return sys_recommend;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public String getTag_id() {
        return tag_id;
    }

    public long getType_id() {
        return type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUnit() {
        return unit;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public int getVirtual_num() {
        return virtual_num;
    }

    public boolean isSelect() {
        return select;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * No clamping here; setBuy_num(0) followed by getBuy_num() yields 1.
     */
    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    public void setCarousel_img(String carousel_img) {
        this.carousel_img = carousel_img;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setFarmer_id(long farmer_id) {
        this.farmer_id = farmer_id;
    }

    public void setFarmer_img(String farmer_img) {
        this.farmer_img = farmer_img;
    }

    public void setFarmer_name(String farmer_name) {
        this.farmer_name = farmer_name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIs_ems(int is_ems) {
        this.is_ems = is_ems;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_type_id(long parent_type_id) {
        this.parent_type_id = parent_type_id;
    }

    /**
     * Accepts any String, including null or an empty string, without validation.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduction_city(String production_city) {
        this.production_city = production_city;
    }

    public void setProduction_place(String production_place) {
        this.production_place = production_place;
    }

    public void setProduction_province(String production_province) {
        this.production_province = production_province;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setSpecs(List<SpecsItem> specs) {
        this.specs = specs;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSys_recommend(int sys_recommend) {
        this.sys_recommend = sys_recommend;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public void setVirtual_num(int virtual_num) {
        this.virtual_num = virtual_num;
    }
}
