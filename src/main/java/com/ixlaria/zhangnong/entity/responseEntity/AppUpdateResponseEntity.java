/*
 * Carries version update fields from a response as plain strings, each starting as "" so unset
 * values read back empty rather than null. The version values are kept as text and are not parsed
 * or compared in this class.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 获取app版本更新接口
 */
public class AppUpdateResponseEntity extends BaseResponseEntity {
    private String packagePath = "";
    private String version = "";
    private String version_name = "";
    private String min_version = "";
    private String version_desc = "";

    public String getMin_version() {
        return min_version;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public String getVersion() {
        return version;
    }

    public String getVersion_desc() {
        return version_desc;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setMin_version(String min_version) {
        this.min_version = min_version;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion_desc(String version_desc) {
        this.version_desc = version_desc;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
