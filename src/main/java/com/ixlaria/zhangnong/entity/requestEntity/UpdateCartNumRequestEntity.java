/*
 * Holds user_id, token, cart_id and a quantity for a request built on BaseRequestEntity. token and
 * cart_id are declared at the end, but they behave like the other fields.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class UpdateCartNumRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    /**
     * Starts at 1, while cart_id has no initialiser and starts at 0. Nothing here rejects a zero
     * or negative value passed to setNum.
     */
    private int num = 1;

    public int getCart_id() {
        return cart_id;
    }

    public int getNum() {
        return num;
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

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String token = "";
    private int cart_id;
}
