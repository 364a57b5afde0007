package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 全部模块: the request carries no fields.
 */
public class AllModuleRequestEntity extends BaseRequestEntity {
}
