/*
 * Holds one grower record: a long id with create and update times, an identity-card number with
 * front and back image strings, province, city and district, and name, phone and password strings,
 * plus int status and verify_state. Each member is a field with a plain getter and setter. Nothing
 * validates or links the fields, so, for example, setting verify_state leaves status unchanged.
 */
package com.ixlaria.zhangnong.entity.responseEntity.item;

import java.io.Serializable;

/**
 * 种植户
 */

public class FarmerItem implements Serializable {
    /**
     * id, create_time and update_time are primitives that read 0 until set, so an id of 0 cannot
     * be told apart from one that was never assigned.
     */
    private long id;
    private long create_time;
    private long update_time;
    /**
     * All nine string fields start as "", so their getters return non-null text unless a setter
     * was handed null.
     */
    private String id_card_img_back = "";
    private String id_card_img_front = "";
    private String id_card_no = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String password = "";
    private String phone = "";
    private String name = "";
    /**
     * status and verify_state are plain ints, and their setters do no range check, so any int,
     * including a negative one, is stored as given.
     */
    private int status;
    private int verify_state;

    public String getCity() {
        return city;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDistrict() {
        return district;
    }

    public long getId() {
        return id;
    }

    public String getId_card_img_back() {
        return id_card_img_back;
    }

    public String getId_card_img_front() {
        return id_card_img_front;
    }

    public String getId_card_no() {
        return id_card_no;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public int getVerify_state() {
        return verify_state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId_card_img_back(String id_card_img_back) {
        this.id_card_img_back = id_card_img_back;
    }

    public void setId_card_img_front(String id_card_img_front) {
        this.id_card_img_front = id_card_img_front;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setVerify_state(int verify_state) {
        this.verify_state = verify_state;
    }
}
