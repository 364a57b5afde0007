/*
 * Serializable pair of a shop id and a product id as strings, both starting empty.
 */
package com.ixlaria.zhangnong.entity.bean;

import java.io.Serializable;

public class H5ShopEntity implements Serializable {
    private String shop_id = "";
    /**
     * Named prod_id here, not product_id as in the neighbouring entities.
     */
    private String prod_id = "";

    public String getProd_id() {
        return prod_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
