/*
 * Response type adding two ints, mergeCartId and mergeNum, to BaseResponseEntity, each with a
 * plain getter and setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * @描述 修改购物车信息返回
 */
public class UpdateCartProdResponseEntity extends BaseResponseEntity {
    /**
     * Both ints default to 0 until set, so an unset response reads as cart id 0 with quantity 0.
     */
    private int mergeCartId;//已有的购物车id
    private int mergeNum;//已有商品的数量

    public int getMergeCartId() {
        return mergeCartId;
    }

    public int getMergeNum() {
        return mergeNum;
    }

    public void setMergeCartId(int mergeCartId) {
        this.mergeCartId = mergeCartId;
    }

    public void setMergeNum(int mergeNum) {
        this.mergeNum = mergeNum;
    }
}
