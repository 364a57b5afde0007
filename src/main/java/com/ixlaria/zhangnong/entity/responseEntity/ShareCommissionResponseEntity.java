/*
 * Holds two double amounts and a String protocol_rules as plain data with direct getters and
 * setters.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

public class ShareCommissionResponseEntity extends BaseResponseEntity {

    /**
     * extractable_amount and total_amount are set separately and both default to 0; the class does
     * not check that one stays within the other.
     */
    private double extractable_amount;
    private double total_amount;
    private String protocol_rules = "";

    public double getExtractable_amount() {
        return extractable_amount;
    }

    public String getProtocol_rules() {
        return protocol_rules;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setExtractable_amount(double extractable_amount) {
        this.extractable_amount = extractable_amount;
    }

    public void setProtocol_rules(String protocol_rules) {
        this.protocol_rules = protocol_rules;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }
}
