/*
 * Holds one district name, read-only and empty by default.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 区县
 */
public class DistrictItem {
    private String district = "";

    public String getDistrict() {
        return district;
    }
}
