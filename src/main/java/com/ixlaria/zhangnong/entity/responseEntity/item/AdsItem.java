/*
 * Holds one image entry with its link, flags and a local file path, built either empty or through
 * a ten-argument constructor. Fields are read and written through plain getters and setters with
 * no checks on input. toJsonString hands the whole object to GsonUtils, so its output reflects
 * whatever values are set at call time.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import com.ixlaria.zhangnong.util.GsonUtils;

public class AdsItem {
    private String img = "";//图片
    private String link = "";//超链接
    /**
     * partner is a string even though its values are codes, unlike type and linkType, which are
     * ints, so it must be compared as a string.
     */
    private String partner = "";//合伙店 是否推荐  0 普通店推荐 |1 合伙店推荐
    private String is_mourning = "";//1 代表启动
    /**
     * Starts empty like the other strings; only the full constructor or setLocalImagePath fills
     * it.
     */
    private String localImagePath = "";//本地路径
    private int del;//删除状态  1代表删除 0代表未删除
    private int linkType;//超链接类型   超链接类型 1 原生界面  2 外链
    private int type;//图片类型  0 广告 1 启动
    /**
     * id and _id are two separate longs; _id has no access modifier, so code in this package can
     * read and write it directly besides get_id and set_id.
     */
    private long id;
    long _id;

    /**
     * Leaves every string empty and every number at 0.
     */
    public AdsItem() {
    }

    /**
     * Parameter order differs from field order: del, id, img, link, linkType, partner, type,
     * is_mourning, localImagePath, _id, so positional calls must follow this list. Passing null
     * for a string replaces its empty default with null.
     */
    public AdsItem(int del, long id, String img, String link, int linkType, String partner, int type, String is_mourning, String localImagePath, long _id) {
        this.del = del;
        this.id = id;
        this.img = img;
        this.link = link;
        this.linkType = linkType;
        this.partner = partner;
        this.type = type;
        this.is_mourning = is_mourning;
        this.localImagePath = localImagePath;
        this._id = _id;
    }

    public int getDel() {
        return del;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIs_mourning() {
        return is_mourning;
    }

    public String getLink() {
        return link;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getPartner() {
        return partner;
    }

    public int getType() {
        return type;
    }

    public long get_id() {
        return _id;
    }

    public void setDel(int del) {
        this.del = del;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_mourning(String is_mourning) {
        this.is_mourning = is_mourning;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    /**
     * Serializes this object through GsonUtils.toJson, so both id fields and localImagePath are
     * included along with the rest.
     */
    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
