/*
 * Wraps a list of coupon items from a response; the list has no default, so getCardList returns
 * null until setCardList is called.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AllCouponItem;

import java.util.List;

/**
 * 获取所有卡类型接口
 */
public class AllCouponResponseEntity extends BaseResponseEntity {
    private List<AllCouponItem> cardList;

    public List<AllCouponItem> getCardList() {
        return cardList;
    }

    public void setCardList(List<AllCouponItem> cardList) {
        this.cardList = cardList;
    }
}
