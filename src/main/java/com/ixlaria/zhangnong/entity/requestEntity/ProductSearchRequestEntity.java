/*
 * Holds the filters of a search request built on BaseRequestEntity: keywords, parent_type_id and
 * type_id, production_province and production_city, two sort strings, p_type and a page number.
 * Every field is a String, so numbers and sort choices travel as text, and nothing here parses or
 * checks them.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class ProductSearchRequestEntity extends BaseRequestEntity {

    /**
     * Starts as "1" rather than empty, so a request that never calls setPageNum still carries 1.
     * Because it is a String, a non-numeric value set here is kept unchanged.
     */
    private String pageNum = "1";
    private String keywords = "";
    private String parent_type_id = "";
    private String type_id = "";
    private String production_province = "";
    private String production_city = "";
    /**
     * price_sort and salenum_sort both start empty, and this class does not limit which values
     * they may hold, so any ordering rules are applied by whatever reads them.
     */
    private String price_sort = "";
    private String salenum_sort = "";
    private String p_type = "";
    public String getKeywords() {
        return keywords;
    }

    public String getP_type() {
        return p_type;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getParent_type_id() {
        return parent_type_id;
    }

    public String getPrice_sort() {
        return price_sort;
    }

    public String getProduction_city() {
        return production_city;
    }

    public String getProduction_province() {
        return production_province;
    }

    public String getSalenum_sort() {
        return salenum_sort;
    }

    public String getType_id() {
        return type_id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setParent_type_id(String parent_type_id) {
        this.parent_type_id = parent_type_id;
    }

    public void setPrice_sort(String price_sort) {
        this.price_sort = price_sort;
    }

    public void setProduction_city(String production_city) {
        this.production_city = production_city;
    }

    public void setProduction_province(String production_province) {
        this.production_province = production_province;
    }

    public void setSalenum_sort(String salenum_sort) {
        this.salenum_sort = salenum_sort;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
