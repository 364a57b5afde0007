/*
 * Holds one list of MessageItem entries under shopMessage as plain data; the list is null until
 * setShopMessage stores it by reference.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MessageItem;

import java.util.List;

public class ShopMsgResponseEntity extends BaseResponseEntity {

    private List<MessageItem> shopMessage;

    public List<MessageItem> getShopMessage() {
        return shopMessage;
    }

    public void setShopMessage(List<MessageItem> shopMessage) {
        this.shopMessage = shopMessage;
    }
}
