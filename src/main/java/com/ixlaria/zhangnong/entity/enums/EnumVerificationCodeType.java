/*
 * Numbers the verification code purposes from 0 to 7, with 9 as the catch-all, and maps a code
 * back to its purpose.
 */
package com.ixlaria.zhangnong.entity.enums;

/**
 * 验证码类型
 */
public enum EnumVerificationCodeType {
    /**
     * 普通验证码
     */
    COMMON(0),
    /**
     * 登入验证码
     */
    LOGIN(1),
    /**
     * 注册验证码
     */
    REGISTER(2),
    /**
     * 更新密码验证码
     */
    UPDATE_PASSWORD(3),
    /**
     * 忘记密码更新验证码
     */
    FORGET_PASSWORD(4),
    /**
     * 找回密码（更新密码）验证码
     */
    FIND_PASSWORD(5),

    /**
     * 验证登入异常
     */
    LOGIN_EXCEPTION(6),


    /**
     * 验证更新手机号
     */
    UPDATE_PHONE(7),

    /**
     * 其他
     */
    OTHER_TYPE(9);

    private int code;

    EnumVerificationCodeType(int code) {
        this.code = code;
    }

    /**
     * Codes 0 to 7 return their own constant. Codes 8 and 9 and every other code, such as -1, fall
     * to OTHER_TYPE, so an unused code like 8 is treated the same as the catch-all and null never
     * comes back.
     */
    public static EnumVerificationCodeType getType(int code) {
        switch (code) {
            case 0:
                return COMMON;
            case 1:
                return LOGIN;
            case 2:
                return REGISTER;
            case 3:
                return UPDATE_PASSWORD;
            case 4:
                return FORGET_PASSWORD;
            case 5:
                return FIND_PASSWORD;
            case 6:
                return LOGIN_EXCEPTION;
            case 7:
                return UPDATE_PHONE;
            default:
                return OTHER_TYPE;
        }
    }

    public int getCode() {
        return code;
    }
}
