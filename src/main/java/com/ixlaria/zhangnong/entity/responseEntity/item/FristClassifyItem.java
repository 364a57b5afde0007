/*
 * A category entry with a parent id and name, both read-only, plus a select flag, which is the
 * only field with a setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 一级分类
 */
public class FristClassifyItem {
    private int parent_id;
    private String name = "";
    private boolean select;

    public String getName() {
        return name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
