/*
 * Holds a user id and token as strings, plus a list of CartProductParmItem entries, for a request
 * built on BaseRequestEntity.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductParmItem;

import java.util.List;

public class OrderShoppingCartRequestEntity extends BaseRequestEntity {

    private String user_id = "";
    private String token = "";
    /**
     * Unlike the two strings, this field has no initialiser, so getProduct_list returns null until
     * setProduct_list is called.
     */
    private List<CartProductParmItem> product_list;

    public List<CartProductParmItem> getProduct_list() {
        return product_list;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through this
     * object.
     */
    public void setProduct_list(List<CartProductParmItem> product_list) {
        this.product_list = product_list;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
