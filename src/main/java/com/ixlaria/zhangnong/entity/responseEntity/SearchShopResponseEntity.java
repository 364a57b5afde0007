/*
 * Wraps one list of BestShopItem entries named list, read and replaced by reference through
 * getList and setList; it is null until set.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.BestShopItem;

import java.util.List;

public class SearchShopResponseEntity extends BaseResponseEntity {

    private List<BestShopItem> list;

    public List<BestShopItem> getList() {
        return list;
    }

    public void setList(List<BestShopItem> list) {
        this.list = list;
    }
}
