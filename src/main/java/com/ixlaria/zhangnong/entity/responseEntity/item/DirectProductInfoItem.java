package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 立即购买的商品信息: the same product fields as a cart product.
 */
public class DirectProductInfoItem extends CartProductItem {
}
