/*
 * Holds the values for one share action as plain fields with getters and setters. The String
 * fields start as "", the booleans start false except canShare, which starts true, and linkType
 * starts at 0. No method checks one field against another, so combinations such as onlyImage
 * together with shareUrl are left to the code that reads them.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class ShareItem implements Serializable {
    private String shareTitle = "";
    private String shareContent = "";
    private String shareUrl = "";
    /**
     * Starts false.
     */
    private boolean publicAccount = false;

    /**
     * Starts false and is read through isOnlyImage.
     */
    private boolean onlyImage = false;

    /**
     * shopId and goodsId are Strings that start as "", so callers convert them if they need
     * numbers.
     */
    private String shopId = "";
    private String goodsId = "";
    private String imageUrl = "";

    /**
     * An int with default 0; the values it may take are not checked here.
     */
    private int linkType;   //跳转的分类
    /**
     * The only boolean here that starts true, so an object that is never configured reports
     * isCanShare() as true.
     */
    private boolean canShare = true;

    /**
     * Starts false, Java's default, because it has no initializer.
     */
    private boolean gift;

    public String getGoodsId() {
        return goodsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public boolean isGift() {
        return gift;
    }

    public boolean isOnlyImage() {
        return onlyImage;
    }

    public boolean isPublicAccount() {
        return publicAccount;
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setOnlyImage(boolean onlyImage) {
        this.onlyImage = onlyImage;
    }

    public void setPublicAccount(boolean publicAccount) {
        this.publicAccount = publicAccount;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
