/*
 * Holds one first-level classification entry: an image, a name, order_num and parent_id numbers, a
 * nested list of ClassifyTwoItem children, and two flags, allType and select, that both start
 * false. Each member is a plain field read and written through a getter and setter pair, and no
 * method links one field to another.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;
import java.util.List;

/**
 * 分类一级菜单item
 */

public class ClassifyOneItem implements Serializable {
    private String img = "";
    private String name = "";
    private long order_num;
    private long parent_id;
    /**
     * Starts null, not empty, and getClassificationTwo returns this same list reference, so a
     * caller must null-check it, and any change made through the returned list changes this item.
     */
    private List<ClassifyTwoItem> classificationTwo;

    private boolean allType = false;
    private boolean select = false;

    public List<ClassifyTwoItem> getClassificationTwo() {
        return classificationTwo;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public long getOrder_num() {
        return order_num;
    }

    public long getParent_id() {
        return parent_id;
    }

    public boolean isAllType() {
        return allType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAllType(boolean allType) {
        this.allType = allType;
    }

    public void setClassificationTwo(List<ClassifyTwoItem> classificationTwo) {
        this.classificationTwo = classificationTwo;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_num(long order_num) {
        this.order_num = order_num;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
