/*
 * Wraps the recommended shop list from a response; the list reference is null until
 * setRecommendList stores one, and the setter keeps the caller's list instance rather than a copy.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.BestShopItem;

import java.util.List;

/**
 * 最精铺子接口
 */
public class BestShopResponseEntity extends BaseResponseEntity {
    private List<BestShopItem> recommendList;

    public List<BestShopItem> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<BestShopItem> recommendList) {
        this.recommendList = recommendList;
    }
}
