/*
 * Holds ic_province, ic_city, ic_district, a keyword string and a page number for a request built
 * on BaseRequestEntity. The four strings start empty, and every setter stores its value without
 * checks.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class ProdListRequestEntity extends BaseRequestEntity {
    private String ic_province = "";
    private String ic_city = "";
    private String ic_district = "";
    private String keywords = "";
    /**
     * Has no initialiser, so it is 0 until setPageNum is called, whereas several other request
     * types here start their page number at 1.
     */
    private int pageNum;

    public String getIc_city() {
        return ic_city;
    }

    public String getIc_district() {
        return ic_district;
    }

    public String getIc_province() {
        return ic_province;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setIc_city(String ic_city) {
        this.ic_city = ic_city;
    }

    public void setIc_district(String ic_district) {
        this.ic_district = ic_district;
    }

    public void setIc_province(String ic_province) {
        this.ic_province = ic_province;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
