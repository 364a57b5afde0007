/*
 * Holds shipment tracking data from a response: a state, a number, a company name and a list of
 * tracking entries. The state starts as "-1", so an instance that never receives a state reads as
 * having no shipment, while the other strings start empty and the list starts null.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.LogisticsItem;

import java.util.List;

/**
 * 查询物流接口
 */

public class LogisticsInfoResponseEntity extends BaseResponseEntity {
    private String logistics_state = "-1"; //状态，无物流的状态 -1
    private String logistics_no = ""; //物流号码
    private String logistics_name = ""; //物流公司
    private List<LogisticsItem> logistics_msg; //物流信息列表

    public List<LogisticsItem> getLogistics_msg() {
        return logistics_msg;
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public String getLogistics_no() {
        return logistics_no;
    }

    public String getLogistics_state() {
        return logistics_state;
    }

    public void setLogistics_msg(List<LogisticsItem> logistics_msg) {
        this.logistics_msg = logistics_msg;
    }

    public void setLogistics_name(String logistics_name) {
        this.logistics_name = logistics_name;
    }

    public void setLogistics_no(String logistics_no) {
        this.logistics_no = logistics_no;
    }

    public void setLogistics_state(String logistics_state) {
        this.logistics_state = logistics_state;
    }
}
