package com.ixlaria.zhangnong.entity.requestEntity;

/**
 * 删除购物车商品: the same user_id, token and product_list as the cart settlement request.
 */
public class DelShoppingCartRequestEntity extends OrderShoppingCartRequestEntity {
}
