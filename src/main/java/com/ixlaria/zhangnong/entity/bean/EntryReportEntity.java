/*
 * Serializable pair of an entry type and a product id, filled by the constructor and changeable
 * through the setters.
 */
package com.ixlaria.zhangnong.entity.bean;

import java.io.Serializable;

public class EntryReportEntity implements Serializable {
    /**
     * The -1 and empty-string defaults are always replaced by the only constructor's arguments, so
     * they never show.
     */
    private int entryType = -1;
    private String productId = "";

    public EntryReportEntity(int entryType, String productId) {
        this.entryType = entryType;
        this.productId = productId;
    }

    public int getEntryType() {
        return entryType;
    }

    public String getProductId() {
        return productId;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
