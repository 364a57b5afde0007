/*
 * Wraps one list of ProductTypeItem entries named list, with a getter and setter that pass the
 * reference through unchanged; it is null until set.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;

import java.util.List;

public class ProductTypeResponseEntity extends BaseResponseEntity {

    private List<ProductTypeItem> list;

    public List<ProductTypeItem> getList() {
        return list;
    }

    public void setList(List<ProductTypeItem> list) {
        this.list = list;
    }
}
