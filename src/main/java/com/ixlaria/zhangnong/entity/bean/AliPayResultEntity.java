/*
 * Pulls the resultStatus code out of an Alipay SDK result string; a null input, or one with no
 * such field, leaves it empty.
 */
package com.ixlaria.zhangnong.entity.bean;

/**
 * 支付宝支付结果: parses the SDK's result string "resultStatus={9000};memo={...};result={...}".
 */
public class AliPayResultEntity {
    private String resultStatus = "";

    public AliPayResultEntity(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String prefix = "resultStatus={";
        for (String param : rawResult.split(";")) {
            if (param.startsWith(prefix) && param.endsWith("}")) {
                // "resultStatus={9000}" is cut from index 14 to 18, giving "9000"; a later match
                // overwrites an earlier one.
                resultStatus = param.substring(prefix.length(), param.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
