/*
 * Wraps the list of collected shops from a response, stored as given by setShops; before that call
 * getShops returns null.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.FocusShopItem;

import java.util.List;

/**
 * 获取店铺收藏接口
 */
public class CollectionListResponseEntity extends BaseResponseEntity {
    private List<FocusShopItem> shops;

    public List<FocusShopItem> getShops() {
        return shops;
    }

    public void setShops(List<FocusShopItem> shops) {
        this.shops = shops;
    }
}
