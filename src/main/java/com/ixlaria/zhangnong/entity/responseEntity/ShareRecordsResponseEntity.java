/*
 * Wraps one list of CommissionRecordItem entries named records; the getter hands back the stored
 * reference, which is null until setRecords is called.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CommissionRecordItem;

import java.util.List;

public class ShareRecordsResponseEntity extends BaseResponseEntity {
    private List<CommissionRecordItem> records;

    public List<CommissionRecordItem> getRecords() {
        return records;
    }

    public void setRecords(List<CommissionRecordItem> records) {
        this.records = records;
    }
}
