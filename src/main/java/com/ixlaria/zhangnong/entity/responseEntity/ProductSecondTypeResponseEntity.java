/*
 * Wraps one list of ProductSecondTypeItem entries named list; the getter returns the stored
 * reference, which is null until setList is called.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductSecondTypeItem;

import java.util.List;

public class ProductSecondTypeResponseEntity extends BaseResponseEntity {
    private List<ProductSecondTypeItem> list;

    public List<ProductSecondTypeItem> getList() {
        return list;
    }

    public void setList(List<ProductSecondTypeItem> list) {
        this.list = list;
    }
}
