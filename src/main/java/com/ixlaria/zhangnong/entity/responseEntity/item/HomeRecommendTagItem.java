/*
 * A tag with a name and a color code, both readable and writable, and Serializable;
 * RecommendTagItem reuses it unchanged.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 商品标签
 */
public class HomeRecommendTagItem implements Serializable {
    private String tag_name = "";
    /**
     * The color code is kept as text; nothing here checks its format.
     */
    private String colorCode = "";

    public String getColorCode() {
        return colorCode;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
