/*
 * Holds two separate lists of banner items from one response, top and middle; each is null until
 * its own setter runs, so one can be set while the other stays null.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.BannerItem;

import java.util.List;

/**
 * 获取banner接口
 */
public class BannerResponseEntity extends BaseResponseEntity {
    private List<BannerItem> top;
    private List<BannerItem> middle;

    public List<BannerItem> getMiddle() {
        return middle;
    }

    public List<BannerItem> getTop() {
        return top;
    }

    public void setMiddle(List<BannerItem> middle) {
        this.middle = middle;
    }

    public void setTop(List<BannerItem> top) {
        this.top = top;
    }
}
