/*
 * Serializable pair of a product id and a source item, both strings starting empty, with a JSON
 * form through GsonUtils.
 */
package com.ixlaria.zhangnong.entity.bean;

import com.ixlaria.zhangnong.util.GsonUtils;

import java.io.Serializable;

public class WxOpenAppParmEntity implements Serializable {
    private String product_id = "";
    private String sourceItem = "";

    public String getProduct_id() {
        return product_id;
    }

    public String getSourceItem() {
        return sourceItem;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setSourceItem(String sourceItem) {
        this.sourceItem = sourceItem;
    }

    /**
     * Reflects the current values, so set both fields before calling.
     */
    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
