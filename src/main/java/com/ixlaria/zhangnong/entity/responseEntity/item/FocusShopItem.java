package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 关注的店铺: the same shop fields as BestShopItem.
 */
public class FocusShopItem extends BestShopItem {
}
