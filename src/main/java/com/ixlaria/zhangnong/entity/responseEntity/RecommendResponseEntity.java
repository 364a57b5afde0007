/*
 * Wraps one list of HomeRecommendItem entries under recommendList; getRecommendList returns the
 * stored reference as is, which is null before setRecommendList runs.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendItem;

import java.util.List;

public class RecommendResponseEntity extends BaseResponseEntity {

    private List<HomeRecommendItem> recommendList;

    public List<HomeRecommendItem> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<HomeRecommendItem> recommendList) {
        this.recommendList = recommendList;
    }
}
