/*
 * Holds four boolean notice flags from one response; all start false, so a flag never set reads
 * the same as one set to false. The setters assign the capitalised fields directly, without this,
 * because each parameter name differs from its field by the case of the first letter and so does
 * not shadow it.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;

/**
 * 消息中心的各项状态
 */
public class MessageIndexResponseEntity extends BaseResponseEntity {
    private boolean TradeMessage; //交易通知，true：消息；false：无消息
    private boolean ShopMessage; //店铺通知，true：消息；false：无消息
    private boolean SystemMessage; //系统通知，true：消息；false：无消息
    private boolean PurchaseMessage; //用户采购通知，true：消息；false：无消息

    public boolean isPurchaseMessage() {
        return PurchaseMessage;
    }

    public boolean isShopMessage() {
        return ShopMessage;
    }

    public boolean isSystemMessage() {
        return SystemMessage;
    }

    public boolean isTradeMessage() {
        return TradeMessage;
    }

    public void setPurchaseMessage(boolean purchaseMessage) {
        PurchaseMessage = purchaseMessage;
    }

    public void setShopMessage(boolean shopMessage) {
        ShopMessage = shopMessage;
    }

    public void setSystemMessage(boolean systemMessage) {
        SystemMessage = systemMessage;
    }

    public void setTradeMessage(boolean tradeMessage) {
        TradeMessage = tradeMessage;
    }
}
