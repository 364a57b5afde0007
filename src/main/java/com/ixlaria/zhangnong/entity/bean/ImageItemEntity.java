/*
 * Serializable image entry with a thumbnail path, an original-image URL, an in-memory Bitmap and
 * two flags.
 */
package com.ixlaria.zhangnong.entity.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageItemEntity implements Serializable {
    private boolean defaultType = true;//默认加减
    /**
     * Transient, so Java serialization skips it and a deserialized item has a null image until
     * setImage is called again.
     */
    private transient Bitmap image;//Bitmap 对象
    private String filePath = "";//缩略图
    /**
     * Starts false while defaultType starts true, so a new entry is a default, non-network image.
     */
    private boolean urlType = false;//网络图片
    private String fileUrl = "";//原图

    public String getFilePath() {
        return filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public boolean isDefaultType() {
        return defaultType;
    }

    public boolean isUrlType() {
        return urlType;
    }

    public void setDefaultType(boolean defaultType) {
        this.defaultType = defaultType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setUrlType(boolean urlType) {
        this.urlType = urlType;
    }
}
