/*
 * Holds one tips_type string, which is set only through the constructor.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 获取Tips: tips_type is an EnumAppTopsType value.
 */
public class AppTipsRequestEntity extends BaseRequestEntity {
    /**
     * Unlike the other fields in these requests, tips_type has no "" default and no setter, so a
     * null passed to the constructor stays null.
     */
    private String tips_type;

    public AppTipsRequestEntity(String tips_type) {
        this.tips_type = tips_type;
    }
}
