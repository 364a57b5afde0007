/*
 * Adds only an id string to the inherited address fields, and setId stores it as given.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

/**
 * 修改收货地址：新增收货地址的字段加上地址 id
 */
public class AddressUpdateRequestEntity extends AddressAddRequestEntity {
    private String id = "";

    public void setId(String id) {
        this.id = id;
    }
}
