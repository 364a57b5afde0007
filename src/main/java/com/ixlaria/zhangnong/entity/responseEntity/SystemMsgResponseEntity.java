/*
 * Carries a list of MessageItem entries as a response body, adding one field to BaseResponseEntity
 * with a plain getter and setter pair.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MessageItem;

import java.util.List;

/**
 * @描述 系统消息返回实体类
 */
public class SystemMsgResponseEntity extends BaseResponseEntity {
    /**
     * Has no default, so the list is null until setSystemMessage runs and callers must check it
     * before iterating.
     */
    private List<MessageItem> systemMessage;//系统消息

    public List<MessageItem> getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(List<MessageItem> systemMessage) {
        this.systemMessage = systemMessage;
    }
}
