/*
 * Small text helpers for masking phone numbers, formatting prices to two decimals and checking for
 * digit-only text.
 */
package com.ixlaria.zhangnong.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Replaces the middle four digits of an eleven-digit run, so "12345678901" becomes
     * "123****8901". Shorter or non-matching text comes back unchanged, and null or empty input
     * becomes "".
     */
    public static String maskPhone(String phone) {
        try {
            if (!TextUtils.isEmpty(phone)) {
                if (phone.length()>=11){
                    phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                }
            }else{
                phone = "";
            }
            return phone;
        } catch (Exception e) {
            return phone;
        }
    }

    /**
     * Returns two decimals, so "3.5" gives "3.50", with the separator taken from the default
     * locale. Empty or unparsable input gives "0.00".
     */
    public static String formatPrice(String price){
        if (!TextUtils.isEmpty(price)) {
            try {
                double price1 = Double.parseDouble(price);
                DecimalFormat df = new DecimalFormat();// 格式化小数，不足的补0
                df.applyPattern("0.00");// 格式化到小数点后两位
                return df.format(price1);
            } catch (Exception e) {
                return "0.00";
            }
        } else {
            return "0.00";
        }
    }


    /**
     * Like isDigits, but null and the empty string give false, so the text can be parsed.
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && isDigits(str);
    }

    public static boolean isDigits(String str){
        // "[0-9]*" also matches the empty string, so isDigits("") is true, while "12.5" and "-3"
        // are false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        } else {
            return true;
        }
    }

}
