/*
 * Wraps the top category list from a response; getTopCategory returns null until setTopCategory
 * stores a list, since the field has no default.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.FristClassifyItem;

import java.util.List;

/**
 * 获取一级分类接口
 */
public class FristClassifyResponseEntity extends BaseResponseEntity {
    private List<FristClassifyItem> topCategory;

    public List<FristClassifyItem> getTopCategory() {
        return topCategory;
    }

    public void setTopCategory(List<FristClassifyItem> topCategory) {
        this.topCategory = topCategory;
    }
}
