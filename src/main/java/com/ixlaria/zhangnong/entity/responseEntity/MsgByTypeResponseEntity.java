/*
 * Wraps a message list from a response for one message type; getMsgList returns null until
 * setMsgList stores a list.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MsgItem;

import java.util.List;

/**
 * 根据消息类型获取消息列表接口
 */
public class MsgByTypeResponseEntity extends BaseResponseEntity {
    private List<MsgItem> msgList;

    public List<MsgItem> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MsgItem> msgList) {
        this.msgList = msgList;
    }
}
