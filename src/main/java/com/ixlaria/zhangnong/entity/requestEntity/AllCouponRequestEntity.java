/*
 * Holds a userId and a page number for the coupon center.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 领券中心
 */
public class AllCouponRequestEntity extends BaseRequestEntity {
    private String userId = "";
    /**
     * pageNum is a String that starts at "1", so the first page is requested unless setPageNum
     * replaces it. No parsing or range check happens here.
     */
    private String pageNum = "1";

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
