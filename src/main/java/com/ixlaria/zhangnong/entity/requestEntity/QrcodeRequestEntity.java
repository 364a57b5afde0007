/*
 * Holds a single shop_id string, starting empty, for a request built on BaseRequestEntity. The
 * setter stores the value without checks.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class QrcodeRequestEntity extends BaseRequestEntity {
    private String shop_id         = "";

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
