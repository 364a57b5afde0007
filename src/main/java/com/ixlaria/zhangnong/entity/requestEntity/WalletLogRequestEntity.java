/*
 * Holds a page number, token, farmer_id, start_time and end_time for a request built on
 * BaseRequestEntity.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class WalletLogRequestEntity extends BaseRequestEntity {
    /**
     * pageNum starts at 1, while farmer_id, a long with no initialiser, starts at 0.
     */
    private int pageNum = 1;
    private String token         = "";
    private long farmer_id;
    /**
     * Both times are free-form strings that start empty. This class neither parses them nor checks
     * that start_time comes before end_time.
     */
    private String start_time         = "";//	开始时间
    private String end_time         = "";//	结束时间


    public String getEnd_time() {
        return end_time;
    }

    public long getFarmer_id() {
        return farmer_id;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getToken() {
        return token;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setFarmer_id(long farmer_id) {
        this.farmer_id = farmer_id;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
