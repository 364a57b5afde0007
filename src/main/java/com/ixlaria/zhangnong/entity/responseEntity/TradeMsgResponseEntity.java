/*
 * Response type holding a list of MessageItem entries on top of BaseResponseEntity, exposed
 * through one getter and setter.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MessageItem;

import java.util.List;

/**
 * @描述 交易消息返回实体类
 */
public class TradeMsgResponseEntity extends BaseResponseEntity {
    /**
     * Null until setTradeMessage is called; the setter keeps the given list reference rather than
     * a copy of its items.
     */
    private List<MessageItem> tradeMessage;//交易关联的消息

    public List<MessageItem> getTradeMessage() {
        return tradeMessage;
    }

    public void setTradeMessage(List<MessageItem> tradeMessage) {
        this.tradeMessage = tradeMessage;
    }
}
