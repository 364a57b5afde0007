/*
 * Holds the string fields of a registration request built on BaseRequestEntity: checkCode, phone,
 * password, download_channel and phone_sys_type.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.enums.EnumChannelType;

public class RegisterRequestEntity extends BaseRequestEntity {
    private String checkCode         = "";
    private String phone         = "";
    /**
     * The password is kept as the plain string passed to setPassword, and nothing here hashes or
     * encodes it.
     */
    private String password         = "";
    /**
     * Filled at construction from EnumChannelType.ZHANGNONG.getValue(), so every new instance
     * carries that channel until setDownload_channel replaces it.
     */
    private String download_channel         = EnumChannelType.ZHANGNONG.getValue();
    /**
     * Defaults to the literal "android", and callers that need another value overwrite it with
     * setPhone_sys_type.
     */
    private String phone_sys_type         = "android";//	手机系统类型

    public String getCheckCode() {
        return checkCode;
    }

    public String getDownload_channel() {
        return download_channel;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhone_sys_type() {
        return phone_sys_type;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setDownload_channel(String download_channel) {
        this.download_channel = download_channel;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_sys_type(String phone_sys_type) {
        this.phone_sys_type = phone_sys_type;
    }
}
