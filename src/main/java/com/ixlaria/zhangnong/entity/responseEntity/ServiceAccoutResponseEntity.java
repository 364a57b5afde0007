/*
 * Pairs an int farmer_id with a String serviceAccount as plain data; farmer_id defaults to 0 and
 * serviceAccount to an empty string, and neither setter checks its input.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

public class ServiceAccoutResponseEntity extends BaseResponseEntity {

    private int farmer_id;
    private String serviceAccount = "";

    public int getFarmer_id() {
        return farmer_id;
    }

    public String getServiceAccount() {
        return serviceAccount;
    }

    public void setFarmer_id(int farmer_id) {
        this.farmer_id = farmer_id;
    }

    public void setServiceAccount(String serviceAccount) {
        this.serviceAccount = serviceAccount;
    }
}
