/*
 * Wraps a list of classify items from a response; getClassify returns null until setClassify has
 * been called with a list.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ClassifyOneItem;

import java.util.List;

/**
 * 分类详情接口
 */
public class ClassifyResponseEntity extends BaseResponseEntity {
    private List<ClassifyOneItem> classify;

    public List<ClassifyOneItem> getClassify() {
        return classify;
    }

    public void setClassify(List<ClassifyOneItem> classify) {
        this.classify = classify;
    }
}
