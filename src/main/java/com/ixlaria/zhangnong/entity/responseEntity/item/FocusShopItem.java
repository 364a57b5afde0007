package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 关注的店铺
 */
public class FocusShopItem {
    private int id;
    private String img = "";
    private String name = "";
    private String type_name = "";

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }
}
