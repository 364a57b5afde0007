/*
 * Holds a long enc_ms and an int parent_id for a request built on BaseRequestEntity. Neither has
 * an initialiser, so each reads 0 until its setter is called.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class SecondClassifyRequestEntity extends BaseRequestEntity {
    private long enc_ms         ;
    private int parent_id         ;

    public long getEnc_ms() {
        return enc_ms;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setEnc_ms(long enc_ms) {
        this.enc_ms = enc_ms;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }
}
