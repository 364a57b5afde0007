/*
 * Serializable holder of a selection flag and a count, with a JSON form through GsonUtils.
 */
package com.ixlaria.zhangnong.entity.bean;

import com.ixlaria.zhangnong.util.GsonUtils;

import java.io.Serializable;

public class BeanEntity implements Serializable {
    /**
     * Defaults to false, so a new bean starts unselected and with a count of 0.
     */
    private boolean select;//选中状态
    private int count;//数量

    public int getCount() {
        return count;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String toJsonString() {
        return GsonUtils.toJson(this);
    }
}
