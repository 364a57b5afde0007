/*
 * Wraps one list of AdsItem entries under result, passed by reference through getResult and
 * setResult and null until set.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AdsItem;

import java.util.List;

public class StartAdsResponseEntity extends BaseResponseEntity {
    private List<AdsItem> result;

    public List<AdsItem> getResult() {
        return result;
    }

    public void setResult(List<AdsItem> result) {
        this.result = result;
    }
}
