/*
 * Holds a list of RecommendItem entries under the name shops as plain data; getShops returns null
 * until setShops stores a list.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.RecommendItem;

import java.util.List;

public class ProductSearchResponseEntity extends BaseResponseEntity {

    private List<RecommendItem> shops;

    public List<RecommendItem> getShops() {
        return shops;
    }

    public void setShops(List<RecommendItem> shops) {
        this.shops = shops;
    }
}
