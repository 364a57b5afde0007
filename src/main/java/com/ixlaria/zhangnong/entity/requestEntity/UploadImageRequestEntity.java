/*
 * Holds one boolean, needTn, which defaults to false, for a request built on BaseRequestEntity.
 * Its getter uses the boolean "is" prefix.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class UploadImageRequestEntity extends BaseRequestEntity {
    private boolean needTn = false;

    public boolean isNeedTn() {
        return needTn;
    }

    public void setNeedTn(boolean needTn) {
        this.needTn = needTn;
    }
}
