/*
 * Holds one recommended product record: ids, shop and type numbers, text and media strings,
 * production place, spec price and image, counters, recommendation flags, and a tag list, plus
 * showCover and itemType, which start at false and 0. Each member is a field with a plain getter
 * and setter, and no method derives one field from another. For example, setSpecsPrice does not
 * touch specsId or specsImg, so callers must keep those fields consistent themselves.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐商品item
 */

public class HomeRecommendItem implements Serializable {
    /**
     * id and shop_id are long while specsId is an int, so moving a long id into an int needs a
     * cast, and the cast wraps around: (int) 2147483648L gives -2147483648.
     */
    private long id;
    /**
     * Every String field here starts as "", so string getters return non-null text until a setter
     * is given null; tags is the only reference field left null.
     */
    private String img = "";
    private String video_cover = "";
    private long shop_id;
    private String production_city = "";
    private String video = "";
    private String tag_id = "";
    /**
     * production_province, production_city and production_place are three independent strings;
     * none is built from the others, so each one must be set separately.
     */
    private String production_province = "";
    /**
     * buy_num and virtual_num are independent ints, and no method here adds or compares them.
     */
    private int buy_num;
    private long parent_type_id;
    private String introduction = "";
    private String brief = "";
    private String production_place = "";
    private int specsId;
    /**
     * specsPrice is a binary double, so a price such as 0.1 is stored approximately, and an exact
     * equality check on a computed total can fail.
     */
    private double specsPrice;
    private String specsImg = "";
    private long create_time;
    private String unit = "";
    private long update_time;
    /**
     * state, recommend, sys_recommend and is_ems are plain ints whose setters do no range check,
     * while act_type and rule_state are strings that must be compared with equals.
     */
    private int state;
    private int virtual_num;
    private String application = "";
    private int recommend;
    private int sys_recommend;
    private long type_id;
    private String type_name = "";
    private int is_ems;
    private String name = "";
    private String thumbnail = "";
    private String act_type = "";
    private String rule_state = "";
    /**
     * Starts null, and getTags returns this same list, so callers must null-check it, and edits
     * made through it change this item.
     */
    private List<HomeRecommendTagItem> tags;

    private boolean showCover = false;
    /**
     * itemType starts at 0, so an item whose setItemType was never called reports type 0.
     */
    private int itemType;

    public String getAct_type() {
        return act_type;
    }

    public String getApplication() {
        return application;
    }

    public String getBrief() {
        return brief;
    }

    public int getBuy_num() {
        return buy_num;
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

    public String getRule_state() {
        return rule_state;
    }

    public long getShop_id() {
        return shop_id;
    }

    public int getSpecsId() {
        return specsId;
    }

    public String getSpecsImg() {
        return specsImg;
    }

    public double getSpecsPrice() {
        return specsPrice;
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

    public List<HomeRecommendTagItem> getTags() {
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

    public boolean isShowCover() {
        return showCover;
    }

    public void setAct_type(String act_type) {
        this.act_type = act_type;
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

    public void setRule_state(String rule_state) {
        this.rule_state = rule_state;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public void setSpecsImg(String specsImg) {
        this.specsImg = specsImg;
    }

    public void setSpecsPrice(double specsPrice) {
        this.specsPrice = specsPrice;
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

    public void setTags(List<HomeRecommendTagItem> tags) {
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
}
