/*
 * Wraps one settlement object from a response, not a list despite the field name;
 * getSettlementList returns that single object, or null before setSettlementList runs.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.DirectSettlementEntity;

/**
 * 直销数据接口
 */
public class DirectSettlementResponseEntity extends BaseResponseEntity {
    private DirectSettlementEntity settlementList;

    public DirectSettlementEntity getSettlementList() {
        return settlementList;
    }

    public void setSettlementList(DirectSettlementEntity settlementList) {
        this.settlementList = settlementList;
    }
}
