/*
 * Holds a module list from a response but extends no base type, so it declares its own code and
 * msg strings, both starting empty.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.responseEntity.item.ModuleItem;

import java.util.List;

/**
 * 全部模块接口
 */
public class AllModuleResponseEntity {
    private String code = "";
    private String msg = "";
    /**
     * Null until set, not defaulted to an empty list.
     */
    private List<ModuleItem> module_list;

    public String getCode() {
        return code;
    }

    public List<ModuleItem> getModule_list() {
        return module_list;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setModule_list(List<ModuleItem> module_list) {
        this.module_list = module_list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
