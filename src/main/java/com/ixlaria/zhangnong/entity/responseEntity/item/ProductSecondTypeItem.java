/*
 * Holds one entry of a second-level product category as plain fields with getters and setters. The
 * String fields start as "", and allType and select start false. Nothing in the class links
 * parent_id, classify_id and id, so any relation between them has to be kept by the code that
 * fills the object.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class ProductSecondTypeItem implements Serializable {
    private long id;    //id
    /**
     * The field names mix camelCase and snake_case; renaming them changes the default serialized
     * form of this Serializable class.
     */
    private String classifyImg = "";    //类别图片
    private String classifyName = "";  //类别名称
    private long classify_id;  //类别id
    /**
     * An int with default 0; this class only stores it and never sorts by it.
     */
    private int sort;
    /**
     * The explicit false matches Java's default for boolean, so removing the initializer changes
     * nothing.
     */
    private boolean allType = false;
    private long create_time;
    private boolean select = false;
    private long update_time;
    /**
     * Defaults to 0 when never set.
     */
    private long parent_id;

    public String getClassifyImg() {
        return classifyImg;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public long getClassify_id() {
        return classify_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getId() {
        return id;
    }

    public long getParent_id() {
        return parent_id;
    }

    public int getSort() {
        return sort;
    }

    public long getUpdate_time() {
        return update_time;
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

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
