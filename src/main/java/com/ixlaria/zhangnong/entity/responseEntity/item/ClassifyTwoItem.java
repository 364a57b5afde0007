/*
 * Holds one second-level classification entry: a classify_id with classifyName and classifyImg, a
 * parent_id and firstName, an int sort, and the same allType and select flags as ClassifyOneItem.
 * It implements Serializable, as ClassifyOneItem does, and each member is a plain getter and
 * setter over a field.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 分类item 二级菜单
 */

public class ClassifyTwoItem implements Serializable {
    private String firstName = "";
    private long parent_id;
    private String classifyImg = "";
    private String classifyName = "";
    /**
     * classify_id and parent_id are long while sort is an int; every numeric field reads 0 until
     * its setter runs, so a real 0 cannot be told apart from a value that was never set.
     */
    private long classify_id;
    private int sort;

    private boolean allType = false;
    private boolean select = false;

    public String getClassifyImg() {
        return classifyImg;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public long getClassify_id() {
        return classify_id;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getParent_id() {
        return parent_id;
    }

    public int getSort() {
        return sort;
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

    public void setClassifyImg(String classifyImg) {
        this.classifyImg = classifyImg;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setClassify_id(long classify_id) {
        this.classify_id = classify_id;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
