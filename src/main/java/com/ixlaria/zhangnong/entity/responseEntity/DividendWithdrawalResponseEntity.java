/*
 * Wraps the list of withdrawal record items from a response; the list is null until setRecords is
 * called, and the setter stores the reference it is given.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.DividendWithdrawalRecordItem;

import java.util.List;

/**
 * 分红提取接口
 */
public class DividendWithdrawalResponseEntity extends BaseResponseEntity {
    private List<DividendWithdrawalRecordItem> records;

    public List<DividendWithdrawalRecordItem> getRecords() {
        return records;
    }

    public void setRecords(List<DividendWithdrawalRecordItem> records) {
        this.records = records;
    }
}
