/*
 * Holds one purchase record as plain fields with getters and setters. img, money, name and note
 * start as "", but unit and from_address have no initializer and so are null until set. Amounts
 * are kept as strings and counts as longs, and nothing here converts or checks them. Every getter
 * returns its field unchanged.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

public class PurchaseItem implements Serializable {
    private long id;
    private String img = "";
    private long create_time;
    /**
     * A String that starts as "", so no numeric rounding or parsing happens in this class.
     */
    private String money = "";
    private String name = "";
    private String note = "";
    /**
     * A long with default 0; negative values are stored as given.
     */
    private long num;   //数量
    private long parent_type_id;
    /**
     * A raw int with default 0, with no range check.
     */
    private int state;
    private long type_id;
    /**
     * Unlike the other String fields it has no "" default, so getUnit returns null until setUnit
     * is called.
     */
    private String unit;    //单位
    private long update_time;
    /**
     * Defaults to 0 when never set.
     */
    private long user_id;
    /**
     * Also null by default, so callers must handle null from getFrom_address.
     */
    private String from_address;

    public long getCreate_time() {
        return create_time;
    }

    public String getFrom_address() {
        return from_address;
    }

    public long getId() {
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

    public long getNum() {
        return num;
    }

    public long getParent_type_id() {
        return parent_type_id;
    }

    public int getState() {
        return state;
    }

    public long getType_id() {
        return type_id;
    }

    public String getUnit() {
        return unit;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setFrom_address(String from_address) {
        this.from_address = from_address;
    }

    public void setId(long id) {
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

    public void setNum(long num) {
        this.num = num;
    }

    public void setParent_type_id(long parent_type_id) {
        this.parent_type_id = parent_type_id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
