/*
 * Holds one list of SalesRecordItem entries named records as plain data, passed through its getter
 * and setter by reference and null until set.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.SalesRecordItem;

import java.util.List;

public class SalesRecordResponseEntity extends BaseResponseEntity {

    private List<SalesRecordItem> records;

    public List<SalesRecordItem> getRecords() {
        return records;
    }

    public void setRecords(List<SalesRecordItem> records) {
        this.records = records;
    }
}
