/*
 * Holds one list of SecondClassifyItem entries under subCategory as plain data; getSubCategory
 * returns null until setSubCategory stores a list, which is kept without copying.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.SecondClassifyItem;

import java.util.List;

public class SecondClassifyResponseEntity extends BaseResponseEntity {

    private List<SecondClassifyItem> subCategory;

    public List<SecondClassifyItem> getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(List<SecondClassifyItem> subCategory) {
        this.subCategory = subCategory;
    }
}
