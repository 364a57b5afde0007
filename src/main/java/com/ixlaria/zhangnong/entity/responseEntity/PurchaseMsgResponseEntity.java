/*
 * Holds one list of MessageItem entries under purchaseMessage as plain data; the list is null
 * until set and is stored by reference, not copied.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MessageItem;

import java.util.List;

public class PurchaseMsgResponseEntity extends BaseResponseEntity {

    private List<MessageItem> purchaseMessage;

    public List<MessageItem> getPurchaseMessage() {
        return purchaseMessage;
    }

    public void setPurchaseMessage(List<MessageItem> purchaseMessage) {
        this.purchaseMessage = purchaseMessage;
    }
}
