/*
 * Wraps a single ProductDetailItem under the field product_info, exposed as getProduct_info and
 * setProduct_info; the item is null until the setter runs.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductDetailItem;

public class ProductDetailResponseEntity extends BaseResponseEntity {
    private ProductDetailItem product_info;

    public ProductDetailItem getProduct_info() {
        return product_info;
    }

    public void setProduct_info(ProductDetailItem product_info) {
        this.product_info = product_info;
    }
}
