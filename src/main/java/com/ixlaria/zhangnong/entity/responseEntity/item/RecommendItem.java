/*
 * Holds one recommended product entry as plain fields with getters and setters. Beside the product
 * fields it carries itemType, thumbnail, specsId, two tag lists and activity fields act_type and
 * rule_state. Most Strings start as "", but price, tag_list and tags are null until set. Unlike
 * ProductDetailItem, getBuy_num returns the stored value without a minimum. No method here derives
 * one field from another.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

public class RecommendItem implements Serializable {
    /**
     * Starts as ""; showCover is a separate flag and is not derived from whether this is empty.
     */
    private String video_cover = "";    //视频封面
    private long id;
    private String img = "";
    private long create_time;
    /**
     * No default, so getPrice returns null until set.
     */
    private String price;  //价格
    private int recommend;
    /**
     * Read back unchanged, so 0 or a negative number is returned as stored.
     */
    private int buy_num;
    private String type_name = "";    //类型名称
    private String production_place = "";
    private int state;
    private String production_city = "";    //生产城市
    private String video = "";
    private String tag_id = "";  //标签id
    private int virtual_num;
    private String production_province = "";    //生产的省
    private String introduction = "";    //介绍
    private long type_id;
    private long update_time;
    private long parent_type_id;
    private String brief = "";  //简述
    private long shop_id;
    private int is_ems;
    private String carousel_img = "";    //农户的轮播图
    private String unit = "";
    private String application = "";    //用法
    private String name = "";
    private int sys_recommend;




    /**
     * A raw int with default 0; this class does not check it against any set of values.
     */
    private int itemType;    //条目类型（首页，秒杀（是否在进行中））
    /**
     * Starts as "" and is independent of img and video_cover.
     */
    private String thumbnail = "";    //缩略图
    //秒杀
    private int specsId;    //规格id
    /**
     * Null until set. It holds HomeRecommendTagItem elements, while tags below holds
     * RecommendTagItem, and nothing here keeps the two lists in step.
     */
    private List<HomeRecommendTagItem> tag_list; //标签
    /**
     * Also null until set, and the getter returns the stored list itself.
     */
    private List<RecommendTagItem> tags; //标签

    /**
     * Both act_type and rule_state start as "" and are stored as Strings with no parsing.
     */
    private String act_type = "";   //活动类型
    private String rule_state = "";    //秒杀活动
    /**
     * Starts false.
     */
    private boolean showCover;



    public String getApplication() {
        return application;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * Returns the raw value; the clamping to 1 seen in ProductDetailItem is not applied here.
     */
    public int getBuy_num() {
        return buy_num;
    }

    public String getCarousel_img() {
        return carousel_img;
    }

    public long getCreate_time() {
        return create_time;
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

    public int getItemType() {
        return itemType;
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

    public int getSpecsId() {
        return specsId;
    }

    public int getState() {
        return state;
    }

    public int getSys_recommend() {
        return sys_recommend;
    }

    public String getTag_id() {
        return tag_id;
    }

    public List<HomeRecommendTagItem> getTag_list() {
        return tag_list;
    }

    public List<RecommendTagItem> getTags() {
        return tags;
    }

    public String getThumbnail() {
        return thumbnail;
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

    public void setApplication(String application) {
        this.application = application;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }

    public void setCarousel_img(String carousel_img) {
        this.carousel_img = carousel_img;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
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

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_type_id(long parent_type_id) {
        this.parent_type_id = parent_type_id;
    }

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

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSys_recommend(int sys_recommend) {
        this.sys_recommend = sys_recommend;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_list(List<HomeRecommendTagItem> tag_list) {
        this.tag_list = tag_list;
    }

    public void setTags(List<RecommendTagItem> tags) {
        this.tags = tags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    /**
     * These accessors sit after the main block but work the same way, reading or writing one field
     * each.
     */
    public String getAct_type() {
        return act_type;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
    }

    public String getRule_state() {
        return rule_state;
    }

    public void setRule_state(String rule_state) {
        this.rule_state = rule_state;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }
}
