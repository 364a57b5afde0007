/*
 * Holds one second-level category as an id, a name and an image. The two Strings start as "" and
 * the id starts at 0.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class SecondClassifyItem implements Serializable {
    /**
     * An int here, while ProductSecondTypeItem keeps classify_id as a long, so copying between
     * them needs a cast.
     */
    private int classify_id;
    private String classifyName = "";
    private String classifyImg = "";

    public String getClassifyImg() {
        return classifyImg;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public int getClassify_id() {
        return classify_id;
    }

    public void setClassifyImg(String classifyImg) {
        this.classifyImg = classifyImg;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public void setClassify_id(int classify_id) {
        this.classify_id = classify_id;
    }
}
