package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductParmItem;
import java.util.List;

/**
 * 删除购物车商品
 */
public class DelShoppingCartRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private List<CartProductParmItem> product_list;

    public List<CartProductParmItem> getProduct_list() {
        return product_list;
    }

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
