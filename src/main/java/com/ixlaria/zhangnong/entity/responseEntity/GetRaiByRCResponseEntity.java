/*
 * Pairs a list of items with a type string from one response; the list is null until set, while
 * the type starts as "" and reads back null only if a setter stores null.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.RaiItem;

import java.util.List;

/**
 * 根据礼品卡id获取适用店铺接口
 */

public class GetRaiByRCResponseEntity extends BaseResponseEntity {
    private List<RaiItem> rai_list;
    private String rai_type = "";

    public List<RaiItem> getRai_list() {
        return rai_list;
    }

    public String getRai_type() {
        return rai_type;
    }

    public void setRai_list(List<RaiItem> rai_list) {
        this.rai_list = rai_list;
    }

    public void setRai_type(String rai_type) {
        this.rai_type = rai_type;
    }
}
