/*
 * Holds only the page number for the home recommendation list.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 首页推荐
 */
public class HomeRecommendRequestEntity extends BaseRequestEntity {
    /**
     * pageNum is an int starting at 1, unlike the String page numbers in the coupon and order
     * requests.
     */
    private int pageNum = 1;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
