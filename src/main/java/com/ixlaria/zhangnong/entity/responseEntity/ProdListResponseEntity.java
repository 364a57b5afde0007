/*
 * Wraps one list of PlaceInsideItem entries as plain data; the list is null until setProdList
 * stores a reference, which is kept without copying.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.PlaceInsideItem;

import java.util.List;

public class ProdListResponseEntity extends BaseResponseEntity {

    private List<PlaceInsideItem> prodList;

    public List<PlaceInsideItem> getProdList() {
        return prodList;
    }

    public void setProdList(List<PlaceInsideItem> prodList) {
        this.prodList = prodList;
    }
}
