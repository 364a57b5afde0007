/*
 * Gathers one shop's FarmerItem, BestShopItem, a list of RecommendItem products, a boolean
 * collection flag and an int star as plain data behind direct getters and setters.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.BestShopItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.FarmerItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.RecommendItem;

import java.util.List;

public class ShopDetailResponseEntity extends BaseResponseEntity {

    /**
     * The three object fields are null until their setters run.
     */
    private FarmerItem farmer;
    private List<RecommendItem> productList;
    private BestShopItem shop;
    /**
     * collection defaults to false and star to 0; the boolean getter follows the JavaBeans
     * is-prefix, so it is isCollection, not getCollection.
     */
    private boolean collection;
    private int star;

    public FarmerItem getFarmer() {
        return farmer;
    }

    public List<RecommendItem> getProductList() {
        return productList;
    }

    public BestShopItem getShop() {
        return shop;
    }

    public int getStar() {
        return star;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public void setFarmer(FarmerItem farmer) {
        this.farmer = farmer;
    }

    public void setProductList(List<RecommendItem> productList) {
        this.productList = productList;
    }

    public void setShop(BestShopItem shop) {
        this.shop = shop;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
