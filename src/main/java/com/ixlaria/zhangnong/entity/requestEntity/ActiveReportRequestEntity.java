/*
 * Holds one activity report as fifteen String fields, each starting as "" so a field never set
 * still holds an empty string rather than null. The class declares setters only and no getters. No
 * setter checks or converts its argument.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 活跃上报: device, app version, session times and the pages visited
 */
public class ActiveReportRequestEntity extends BaseRequestEntity {
    private String userId = "";
    private String client_source = "";
    private String client_system = "";
    private String client_version = "";
    private String sys_version = "";
    private String manufacturer = "";
    private String model = "";
    /**
     * stime and etime are plain strings. Nothing here checks their format or that etime comes
     * after stime, so any pair is stored as given.
     */
    private String stime = "";
    private String etime = "";
    /**
     * homeRecommend through msg are free-form strings like the device fields above, and each stays
     * "" unless its own setter is called.
     */
    private String homeRecommend = "";
    private String classify = "";
    private String search = "";
    private String cart = "";
    private String rotation = "";
    private String msg = "";

    public void setCart(String cart) {
        this.cart = cart;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setClient_source(String client_source) {
        this.client_source = client_source;
    }

    public void setClient_system(String client_system) {
        this.client_system = client_system;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public void setHomeRecommend(String homeRecommend) {
        this.homeRecommend = homeRecommend;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public void setSys_version(String sys_version) {
        this.sys_version = sys_version;
    }

    /**
     * Passing null to this or any other setter replaces the "" default with null, because no
     * setter guards against it.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
