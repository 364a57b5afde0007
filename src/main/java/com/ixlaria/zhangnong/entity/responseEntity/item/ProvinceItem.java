/*
 * Groups a province name with its list of cities and a selection flag. province starts as "" and
 * select as false, while citys stays null until setCitys is called.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

public class ProvinceItem implements Serializable {
    private String province = "";
    /**
     * Null until set; the getter returns this same list, not a copy.
     */
    private List<CityItem> citys;
    private boolean select = false;

    public List<CityItem> getCitys() {
        return citys;
    }


    public String getProvince() {
        return province;
    }

    public boolean isSelect() {
        return select;
    }


    public void setCitys(List<CityItem> citys) {
        this.citys = citys;
    }



    public void setProvince(String province) {
        this.province = province;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }


}
