/*
 * Carries a single String, brandingqr, which has no default and stays null until setBrandingqr is
 * called.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

public class QrcodeResponseEntity extends BaseResponseEntity {

    private String brandingqr;

    public String getBrandingqr() {
        return brandingqr;
    }

    public void setBrandingqr(String brandingqr) {
        this.brandingqr = brandingqr;
    }
}
