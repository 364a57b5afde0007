/*
 * Holds one gift line: an int prodId with prodName, an int giftNum, and the gift spec's name and
 * image strings, each behind a getter and setter. Unlike most item classes in this package it does
 * not implement Serializable, so Java object serialization cannot write it, either alone or inside
 * another item.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 赠品item
 */

public class GiftItem {
    private int prodId;
    private String prodName = "";
    private int giftNum;
    private String giftSpecsName = "";
    private String giftSpecsImg = "";

    public int getGiftNum() {
        return giftNum;
    }

    public String getGiftSpecsImg() {
        return giftSpecsImg;
    }

    public String getGiftSpecsName() {
        return giftSpecsName;
    }

    public int getProdId() {
        return prodId;
    }

    public String getProdName() {
        return prodName;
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

    public void setProdId(int prodId) {
        this.prodId = prodId;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
}
