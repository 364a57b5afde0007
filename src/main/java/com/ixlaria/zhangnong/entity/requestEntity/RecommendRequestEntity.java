/*
 * Holds a product id and a type id as empty-starting strings, plus a page number, for a request
 * built on BaseRequestEntity.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class RecommendRequestEntity extends BaseRequestEntity {
    private String product_id         = "";
    private String type_id         = "";
    /**
     * Starts at 1, so an instance whose setPageNum is never called carries 1. Unlike the two ids,
     * it is an int.
     */
    private int pageNum = 1;

    public int getPageNum() {
        return pageNum;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
