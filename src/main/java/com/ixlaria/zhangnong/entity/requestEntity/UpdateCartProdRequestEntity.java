/*
 * Holds cart_id, num, specsId, user_id and token for a request built on BaseRequestEntity. The
 * fields sit below the accessors, which does not change how they are initialised.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class UpdateCartProdRequestEntity extends BaseRequestEntity {
    public int getCart_id() {
        return cart_id;
    }

    public int getNum() {
        return num;
    }

    public int getSpecsId() {
        return specsId;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public void setNum(int num) {
        this.num = num;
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

    private int cart_id;
    /**
     * num starts at 1. cart_id and specsId have no initialiser and read 0 until set, so a caller
     * that skips setSpecsId leaves 0 in place.
     */
    private int num = 1;
    private int specsId;
    private String user_id = "";//	用户ID
    private String token = "";//	token
}
