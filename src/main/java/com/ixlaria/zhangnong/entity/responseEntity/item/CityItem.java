/*
 * Holds one city name, its list of DistrictItem entries and a selection flag, with plain accessors
 * and no Serializable marker.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.util.List;

/**
 * 地区数据存储
 */

public class CityItem {
    private String city = "";
    /**
     * Null until setDistricts is called, while select is explicitly false, matching the boolean
     * default.
     */
    private List<DistrictItem> districts;
    private boolean select = false;

    public String getCity() {
        return city;
    }

    public List<DistrictItem> getDistricts() {
        return districts;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistricts(List<DistrictItem> districts) {
        this.districts = districts;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
