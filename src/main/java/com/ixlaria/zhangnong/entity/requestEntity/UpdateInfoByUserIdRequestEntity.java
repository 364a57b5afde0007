/*
 * Collects profile changes for a user: name, sex, birthday and head image, along with the user id
 * and token that identify the user. Name, sex and birthday can be read back; the head image, id
 * and token cannot.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

/**
 * 修改用户信息
 */
public class UpdateInfoByUserIdRequestEntity extends BaseRequestEntity {
    private String user_id = "";
    private String token = "";
    private String name = "";
    private String sex = "";
    /**
     * Birthday and sex are plain strings; no format is enforced here.
     */
    private String birthday = "";
    private String head_img = "";

    public String getBirthday() {
        return birthday;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
