/*
 * Holds one module entry: an int module_id and sort, name, description and image strings, a state
 * string and a function string, each read and written through a plain getter and setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 首页模块item
 */

public class ModuleItem implements Serializable {
    private int module_id;
    private String module_desc = "";
    private String module_img = "";
    private String module_name = "";
    /**
     * sort is an int, and this class does not order anything itself; a caller sorting ascending by
     * it puts sort 1 before sort 2, and entries whose sort was never set read 0 and come first.
     */
    private int sort;
    /**
     * state is a String here rather than an int, so it must be compared with equals.
     */
    private String state = "";
    private String function = "";

    public String getFunction() {
        return function;
    }

    public String getModule_desc() {
        return module_desc;
    }

    public int getModule_id() {
        return module_id;
    }

    public String getModule_img() {
        return module_img;
    }

    public String getModule_name() {
        return module_name;
    }

    public int getSort() {
        return sort;
    }

    public String getState() {
        return state;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setModule_desc(String module_desc) {
        this.module_desc = module_desc;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public void setModule_img(String module_img) {
        this.module_img = module_img;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setState(String state) {
        this.state = state;
    }
}
