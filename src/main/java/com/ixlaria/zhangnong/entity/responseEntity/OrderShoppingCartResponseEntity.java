/*
 * Holds a list of MyCartItem entries along with two numbers, u_beans and v_ratio, as plain data
 * with direct getters and setters.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MyCartItem;

import java.util.List;

public class OrderShoppingCartResponseEntity extends BaseResponseEntity {

    /**
     * Null until set, and stored by reference.
     */
    private List<MyCartItem> settlementList;
    /**
     * u_beans is an int and v_ratio a double; both default to 0, and the class never combines
     * them.
     */
    private int u_beans;
    private double v_ratio;

    public List<MyCartItem> getSettlementList() {
        return settlementList;
    }

    public int getU_beans() {
        return u_beans;
    }

    public double getV_ratio() {
        return v_ratio;
    }

    public void setSettlementList(List<MyCartItem> settlementList) {
        this.settlementList = settlementList;
    }

    public void setU_beans(int u_beans) {
        this.u_beans = u_beans;
    }

    public void setV_ratio(double v_ratio) {
        this.v_ratio = v_ratio;
    }
}
