/*
 * Holds a cart addition as three strings (user_id, token, product_id) and three ints (specsId,
 * num, source_id). Only product_id and specsId can be read back through getters.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 加入购物车
 */
public class AddShoppingCartRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String product_id = "";
    /**
     * specsId, num and source_id are primitive ints, so an unset one is 0, not null. Nothing here
     * rejects 0 or a negative num.
     */
    private int specsId;
    private int num;
    private int source_id;

    public String getProduct_id() {
        return product_id;
    }

    public int getSpecsId() {
        return specsId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
