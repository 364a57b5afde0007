/*
 * Exposes the list of address items in a response; the field has no initializer, so getList
 * returns null unless it is populated from outside.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AddressItem;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListResponseEntity extends BaseResponseEntity {
    private List<AddressItem> list;

    public List<AddressItem> getList() {
        return list;
    }
}
