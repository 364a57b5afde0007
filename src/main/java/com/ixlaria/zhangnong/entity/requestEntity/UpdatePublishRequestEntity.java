/*
 * Holds the same eleven string fields as PublishRequestEntity, plus an id, for a request built on
 * BaseRequestEntity. All twelve start empty and each setter stores its argument unchanged. The two
 * classes share no code, so a field added to one does not appear in the other.
 */
package com.ixlaria.zhangnong.entity.requestEntity;

import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;

public class UpdatePublishRequestEntity extends BaseRequestEntity {

    private String token = "";
    private String user_id = "";
    private String name = "";
    private String type_id = "";
    private String from_address = "";
    private String unit = "";
    /**
     * num and money stay text, so a value such as "12.5" is neither parsed nor range-checked.
     */
    private String num = "";
    private String money = "";
    private String code = "";
    private String img = "";
    private String note = "";
    /**
     * id is the only field PublishRequestEntity lacks. Left unset it is the empty string, not
     * null; for example, new UpdatePublishRequestEntity().getId() returns "".
     */
    private String id = "";

    public String getCode() {
        return code;
    }

    public String getFrom_address() {
        return from_address;
    }

    public String getId() {
        return id;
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

    public void setId(String id) {
        this.id = id;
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
