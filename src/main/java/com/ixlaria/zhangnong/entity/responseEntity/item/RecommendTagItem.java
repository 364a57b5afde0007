package com.ixlaria.zhangnong.entity.responseEntity.item;

/**
 * 推荐商品标签: the same tag as HomeRecommendTagItem.
 */
public class RecommendTagItem extends HomeRecommendTagItem {
}
