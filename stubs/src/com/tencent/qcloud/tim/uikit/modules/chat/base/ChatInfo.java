// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit, not served), over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

/** Who a chat is with: the peer id, the name to show and the kind of chat. */
public class ChatInfo implements Serializable {

    private String chatName;
    private String id;
    private boolean topChat;
    private TIMConversationType type = TIMConversationType.C2C;

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isTopChat() {
        return topChat;
    }

    public void setTopChat(boolean topChat) {
        this.topChat = topChat;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }
}
