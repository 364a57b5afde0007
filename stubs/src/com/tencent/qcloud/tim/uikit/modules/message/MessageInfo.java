// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit, not served), over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/** A message as the chat list shows it. */
public class MessageInfo {

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private final TIMMessage timMessage;
    private final int status;

    public MessageInfo(TIMMessage timMessage, int status) {
        this.timMessage = timMessage;
        this.status = status;
    }

    public String getId() {
        return timMessage.getMsgId();
    }

    /** The first element of the message. */
    public TIMElem getElement() {
        return timMessage.getElementCount() > 0 ? timMessage.getElement(0) : null;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public String getFromUser() {
        return timMessage.getSender();
    }

    /** Seconds since the epoch. */
    public long getMsgTime() {
        return timMessage.timestamp();
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }
}
