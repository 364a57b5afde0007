/*
 * Holds a buy-now settlement: product and spec ids as strings, quantity and source as ints, plus
 * user_id and token. Every field here is write-only.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 立即购买结算
 */
public class DirectSettlementRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String product_id = "";
    /**
     * specs_id is a String here, while the cart request keeps its spec as the int specsId, so a
     * value moved between the two needs converting.
     */
    private String specs_id = "";
    /**
     * num and source_id are 0 until their setters are called.
     */
    private int num;
    private int source_id;

    public void setNum(int num) {
        this.num = num;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public void setSpecs_id(String specs_id) {
        this.specs_id = specs_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
