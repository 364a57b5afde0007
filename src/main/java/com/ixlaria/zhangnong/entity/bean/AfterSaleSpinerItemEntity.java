package com.ixlaria.zhangnong.entity.bean;

/**
 * 售后类型选项: the label shown and its EnumAfterSaleType code.
 */
public class AfterSaleSpinerItemEntity {
    private String name;
    private int type;

    public AfterSaleSpinerItemEntity(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
