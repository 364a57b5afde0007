// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit, not served), over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoUtil {

    /** One MessageInfo per message that has an element, in the same order; they are all sent. */
    public static List<MessageInfo> TIMMessages2MessageInfos(List<TIMMessage> messages, boolean isGroup) {
        List<MessageInfo> infos = new ArrayList<>();
        if (messages == null) {
            return infos;
        }
        for (TIMMessage message : messages) {
            if (message != null && message.getElementCount() > 0) {
                infos.add(new MessageInfo(message, MessageInfo.MSG_STATUS_SEND_SUCCESS));
            }
        }
        return infos;
    }
}
