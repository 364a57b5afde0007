/*
 * Wraps the province list of region data from a response; getRegion returns null until setRegion
 * has stored a list.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProvinceItem;

import java.util.List;

/**
 * 获取区域数据接口
 */
public class GetRegionAllResponseEntity extends BaseResponseEntity {
    private List<ProvinceItem> region;

    public List<ProvinceItem> getRegion() {
        return region;
    }

    public void setRegion(List<ProvinceItem> region) {
        this.region = region;
    }
}
