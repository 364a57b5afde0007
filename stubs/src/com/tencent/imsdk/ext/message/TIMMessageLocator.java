// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk.ext.message;

/** Points at a message by the conversation (peer id) it belongs to. */
public class TIMMessageLocator {

    private final String conversationId;

    public TIMMessageLocator(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
