/*
 * Wraps the recommended product list from a response; getProdList returns null until setProdList
 * has been called, as the field has no default.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendItem;

import java.util.List;

/**
 * 商品推荐接口
 */
public class HomeRecommendResponseEntity extends BaseResponseEntity {
    private List<HomeRecommendItem> prodList;

    public List<HomeRecommendItem> getProdList() {
        return prodList;
    }

    public void setProdList(List<HomeRecommendItem> prodList) {
        this.prodList = prodList;
    }
}
