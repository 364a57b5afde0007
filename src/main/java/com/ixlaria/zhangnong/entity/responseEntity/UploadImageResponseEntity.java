package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 图片上传; url of the stored image(s)
 */
public class UploadImageResponseEntity extends BaseResponseEntity {
    private String url = "";

    public String getUrl() {
        return url;
    }
}
