/*
 * Pairs an item-type code with an optional HomeRecommendItem; the only constructor needs the type,
 * and the item is attached later through setItem.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * @描述 购物车空购物车
 */
public class CartEmptyItem implements Serializable {
    private int itemType;//不同类型的item
    /**
     * Null until setItem is called, so code reading a freshly built instance must handle a missing
     * item.
     */
    private HomeRecommendItem item;//条目实体类

    public CartEmptyItem(int itemType) {
        this.itemType = itemType;
    }

    public HomeRecommendItem getItem() {
        return item;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItem(HomeRecommendItem item) {
        this.item = item;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
