/*
 * Carries income figures from a response: a rules text plus three amounts. The text starts as ""
 * and the amounts start at 0.0. Each amount is stored separately, and extractable_amount is not
 * related to total_amount or totalSales, so no limit between them is enforced here.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 收益接口
 */
public class IncomeResponseEntity extends BaseResponseEntity {
    private String protocol_rules = "";
    private double total_amount;
    private double extractable_amount;
    private double totalSales;

    public double getExtractable_amount() {
        return extractable_amount;
    }

    public String getProtocol_rules() {
        return protocol_rules;
    }

    public double getTotalSales() {
        return totalSales;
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

    public void setTotalSales(double totalSales) {
        this.totalSales = totalSales;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }
}
