/*
 * Carries one long, enc_ms, which stays 0 until setEnc_ms is called. No other field is declared.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 一级分类
 */
public class FristClassifyRequestEntity extends BaseRequestEntity {
    private long enc_ms;

    public void setEnc_ms(long enc_ms) {
        this.enc_ms = enc_ms;
    }
}
