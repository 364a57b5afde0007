/*
 * Carries user_id, token and a list of BuyAgainItemEntity items.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.bean.BuyAgainItemEntity;
import java.util.List;

/**
 * 再次购买
 */
public class BuyAgainRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    /**
     * prods has no initializer, so it is null until setProds is called. setProds keeps the
     * caller's list reference, so later changes to that list show through getProds.
     */
    private List<BuyAgainItemEntity> prods;

    public List<BuyAgainItemEntity> getProds() {
        return prods;
    }

    public void setProds(List<BuyAgainItemEntity> prods) {
        this.prods = prods;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
