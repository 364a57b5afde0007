/*
 * Combines a counts object with a list of recent message items in one response; both references
 * start null and are set independently, so a caller can find counts present while latestMsg is
 * still null.
 */
package com.ixlaria.zhangnong.entity.responseEntity;

import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MsgItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.MsgNumItem;

import java.util.List;

/**
 * 获取消息各种状态的数量接口
 */
public class MsgNumResponseEntity extends BaseResponseEntity {
    private MsgNumItem msgNum;
    private List<MsgItem> latestMsg;

    public List<MsgItem> getLatestMsg() {
        return latestMsg;
    }

    public MsgNumItem getMsgNum() {
        return msgNum;
    }

    public void setLatestMsg(List<MsgItem> latestMsg) {
        this.latestMsg = latestMsg;
    }

    public void setMsgNum(MsgNumItem msgNum) {
        this.msgNum = msgNum;
    }
}
