/*
 * Holds eleven string fields for a request built on BaseRequestEntity: token, user_id, name,
 * type_id, from_address, unit, num, money, code, img and note. Each starts empty and each setter
 * stores its argument unchanged, so a field that is never set stays an empty string, while a field
 * set to null becomes null.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class PublishRequestEntity extends BaseRequestEntity {
    private String  token         = "";
    private String  user_id         = "";
    private String  name         = "";
    private String  type_id         = "";
    private String  from_address         = "";
    private String  unit         = "";
    /**
     * num and money are Strings, so a quantity such as "20" or an amount such as "3.50" is kept as
     * text exactly as given, with no parsing or range check.
     */
    private String  num         = "";
    private String  money         = "";
    private String  code         = "";
    /**
     * img is a single string, and this class neither splits nor validates it.
     */
    private String  img         = "";
    private String  note         = "";

    public String getCode() {
        return code;
    }

    public String getFrom_address() {
        return from_address;
    }

    public String getImg() {
        return img;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getNum() {
        return num;
    }

    public String getToken() {
        return token;
    }

    public String getType_id() {
        return type_id;
    }

    public String getUnit() {
        return unit;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
