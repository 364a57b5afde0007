/*
 * Serializable description of one banner: ids, timestamps, an image, a link, a name, a sort key
 * and an on/off state, all handled by plain getters and setters.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class BannerItem implements Serializable {
    /**
     * Ids and timestamps are longs defaulting to 0; the strings default to empty.
     */
    private long id;
    private long create_time;
    private long update_time;
    private long farmer_id;    // 管理员
    private String img = "";    //  '封面图片',
    private String link_url = "";   //  '链接地址',
    private String name = "";      //  '广告名称',
    /**
     * Only stores the sort key; no Comparator or compareTo is defined here, so arranging banners
     * by it is up to the code holding the list.
     */
    private int sort;     //   '排序 从小到大',
    /**
     * setState stores any int; only 0 and 1 are given meanings, and an unset item reads as 0.
     */
    private int state;     //  '服务状态 0 未启用 1启用',

    public long getId() {
        return id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public long getFarmer_id() {
        return farmer_id;
    }

    public String getImg() {
        return img;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public int getState() {
        return state;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setFarmer_id(long farmer_id) {
        this.farmer_id = farmer_id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(int state) {
        this.state = state;
    }
}
