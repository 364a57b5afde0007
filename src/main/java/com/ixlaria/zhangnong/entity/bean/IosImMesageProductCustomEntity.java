/*
 * Serializable wrapper putting product info under desc beside two plain strings, ext and data.
 */
package com.ixlaria.zhangnong.entity.bean;

import java.io.Serializable;

public class IosImMesageProductCustomEntity implements Serializable {
    /**
     * Null until setDesc is called, while ext and data start as empty strings.
     */
    private ImMessageProductEntity desc;//商品信息
    private String ext = "";
    private String data = "";

    public String getData() {
        return data;
    }

    public ImMessageProductEntity getDesc() {
        return desc;
    }

    public String getExt() {
        return ext;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDesc(ImMessageProductEntity desc) {
        this.desc = desc;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
