/*
 * Carries only the search keywords, an empty string until setKeywords is called.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 搜索店铺
 */
public class ShopSearchRequestEntity extends BaseRequestEntity {
    private String keywords = "";

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
