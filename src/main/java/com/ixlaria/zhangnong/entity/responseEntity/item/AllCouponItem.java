/*
 * Extends ShopCouponItem with the fields that tie a coupon to categories or products, plus an
 * image, each with a plain getter and setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * @描述 用户获取优惠券就详情
 */
public class AllCouponItem extends ShopCouponItem {
    /**
     * Kept as a string, so several category ids may share it; it starts empty.
     */
    private String classify_id = "";//使用优惠券的分类的id
    /**
     * Defaults to 0 outside the single-product case, since an int field cannot be absent.
     */
    private int prod_id;//如果是指定商品(act_type=4)才会有该字段 商品id
    private String prods = "";//如果是分类商品并且是多个品类时返回该字段,多个字段逗号分割
    private String img = "";//指定使用的优惠券图片

    public String getClassify_id() {
        return classify_id;
    }

    public String getImg() {
        return img;
    }

    public int getProd_id() {
        return prod_id;
    }

    public String getProds() {
        return prods;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setProd_id(int prod_id) {
        this.prod_id = prod_id;
    }

    public void setProds(String prods) {
        this.prods = prods;
    }
}
