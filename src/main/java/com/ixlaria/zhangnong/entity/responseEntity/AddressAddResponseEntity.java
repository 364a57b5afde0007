package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 新增收货地址: only code and msg.
 */
public class AddressAddResponseEntity extends BaseResponseEntity {
}
