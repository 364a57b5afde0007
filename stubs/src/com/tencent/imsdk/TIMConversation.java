// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** The one-to-one chat of a user (the owner) with a peer; messages are kept oldest first. */
public class TIMConversation {

    private final String owner;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;

    TIMConversation(String owner, String peer) {
        this.owner = owner;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public long getUnreadMessageNum() {
        synchronized (TIMManager.getInstance()) {
            return unread;
        }
    }

    /** Sends as the logged-in owner: the message lands in this chat and, unread, in the peer's chat with the owner. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        synchronized (manager) {
            if (!owner.equals(manager.getLoginUser())) {
                manager.post(() -> callBack.onError(6014, "not logged in as " + owner));
                return;
            }
            if (msg == null || msg.getElementCount() == 0) {
                manager.post(() -> callBack.onError(6017, "empty message"));
                return;
            }
            msg.stamp(owner);
            messages.add(msg);
            if (!peer.equals(owner)) {
                manager.conversation(peer, owner).receive(msg);
            }
        }
        manager.post(() -> callBack.onSuccess(msg));
        manager.changed(this, false);
    }

    void keep(TIMMessage msg) {
        messages.add(msg);
    }

    void receive(TIMMessage msg) {
        messages.add(msg);
        unread++;
    }

    /** Up to count messages older than lastMsg (or the newest ones when lastMsg is null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        final List<TIMMessage> result = new ArrayList<>();
        synchronized (TIMManager.getInstance()) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(messages.get(i));
            }
        }
        TIMManager.getInstance().post(() -> callBack.onSuccess(result));
    }

    /** Marks every message of the chat read (lastMsg is accepted for the SDK's signature). */
    public void setReadMessage(TIMMessage lastMsg, final TIMCallBack callBack) {
        synchronized (TIMManager.getInstance()) {
            unread = 0;
        }
        if (callBack != null) {
            TIMManager.getInstance().post(callBack::onSuccess);
        }
        TIMManager.getInstance().changed(this, false);
    }
}
