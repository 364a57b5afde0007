/*
 * Holds one cart entry as a mutable serializable bean: an id, a farmer_id, a display name, a
 * selection flag and the list of CartProductItem entries under it. Every accessor reads or writes
 * one field directly, with no validation and no derived values.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

public class MyCartItem implements Serializable {
    private long farmer_id;
    private long id;
    private String name;
    /**
     * Stays null until setProductInfo is called, and the getter hands back the same list instance
     * it was given.
     */
    private List<CartProductItem> productInfo;
    private boolean select;

    /**
     * Only name is defaulted to ""; the ids read 0 and select reads false on a new instance.
     */
    public MyCartItem() {
        this.name = "";
    }

    public long getFarmer_id() {
        return this.farmer_id;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public List<CartProductItem> getProductInfo() {
        return this.productInfo;
    }

    public boolean isSelect() {
        return this.select;
    }

    public void setFarmer_id(long farmer_id) {
        this.farmer_id = farmer_id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductInfo(List<CartProductItem> productInfo) {
        this.productInfo = productInfo;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
