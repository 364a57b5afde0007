package com.ixlaria.zhangnong.entity.base;

/**
 * 数据返回基类Entity: code is an EnumCodeType code (1 success, 0 failed, -1 login expired,
 * 3 not deliverable), msg the server's message.
 */
public class BaseResponseEntity {
    private int code;
    private String msg = "";

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
