/*
 * Holds a WeChat user's openid, nickname, int sex, head image URL and unionid, all read-only;
 * unlike the request types, it extends no base class.
 */
package com.ixlaria.zhangnong.entity.wx;

/**
 * 微信用户信息 (sns/userinfo)
 */
public class WXUserInfoEntity {
    private String openid = "";
    private String nickname = "";
    private int sex;
    private String headimgurl = "";
    private String unionid = "";

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public int getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }
}
