/*
 * Carries the quantity, product id, spec id, source id and remark of one product as a mutable
 * serializable bean; accessors read and write fields directly without checks.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class OrderProductInfoParmItem implements Serializable {
    private int num;
    private long product_id;
    private String remark;
    private int source_id;
    private int specsId;

    /**
     * remark starts as "" and source_id is set to 0, which equals its default; num, product_id and
     * specsId also start at 0.
     */
    public OrderProductInfoParmItem() {
        this.remark = "";
        this.source_id = 0;
    }

    public int getNum() {
        return this.num;
    }

    public long getProduct_id() {
        return this.product_id;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getSource_id() {
        return this.source_id;
    }

    public int getSpecsId() {
        return this.specsId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public void setSpecsId(int specsId) {
        this.specsId = specsId;
    }
}
