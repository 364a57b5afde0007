package com.ixlaria.zhangnong.im;

import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat one chat screen has open: its conversation and the messages shown. While open, every
 * change of the conversation adds the messages not shown yet and marks the chat read.
 */
public class ChatManager {

    /** The chats open now; one listener, registered once, serves them all. */
    private static final List<ChatManager> OPEN = new CopyOnWriteArrayList<>();
    private static final TIMRefreshListener REFRESH_LISTENER = new TIMRefreshListener() {
        @Override
        public void onRefresh() {
            // every change also comes as onRefreshConversation
        }

        @Override
        public void onRefreshConversation(List<TIMConversation> conversations) {
            for (ChatManager manager : OPEN) {
                if (conversations != null && conversations.contains(manager.conversation)) {
                    manager.loadNewMessages();
                }
            }
        }
    };

    private final ChatMessageList messageList;
    private ChatInfo chatInfo;
    private TIMConversation conversation;

    public ChatManager(ChatMessageList messageList) {
        this.messageList = messageList;
    }

    /** Null before openChat, after exitChat, or when nobody is logged in to the IM. */
    public TIMConversation getCurrentConversation() {
        return conversation;
    }

    public ChatMessageList getMessageList() {
        return messageList;
    }

    public boolean isGroup() {
        return chatInfo != null && chatInfo.getType() != TIMConversationType.C2C;
    }

    /** Opens the one-to-one chat with the peer chatInfo names and loads its recent messages. */
    public void openChat(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatInfo.getId());
        if (conversation == null) {
            Logger.w("no IM login, chat with " + chatInfo.getId() + " not opened");
            return;
        }
        TIMManager.getInstance().addRefreshListener(REFRESH_LISTENER);
        if (!OPEN.contains(this)) {
            OPEN.add(this);
        }
        loadNewMessages();
    }

    public void exitChat() {
        OPEN.remove(this);
        conversation = null;
    }

    /**
     * Shows the text as sending at once; the entry turns sent or failed when the IM answers.
     *
     * @return false when no chat is open
     */
    public boolean sendTextMessage(String text) {
        if (conversation == null) {
            return false;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        messageList.addMessageInfo(new MessageInfo(message, MessageInfo.MSG_STATUS_SENDING));
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Logger.w("send text failed: " + code + " " + desc);
                messageList.updateMessageInfo(new MessageInfo(message, MessageInfo.MSG_STATUS_SEND_FAIL));
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                messageList.updateMessageInfo(new MessageInfo(msg, MessageInfo.MSG_STATUS_SEND_SUCCESS));
            }
        });
        return true;
    }

    /**
     * Fetches the newest messages (at least 20, or all unread) and appends, oldest first, those
     * the list does not hold. Marks the chat read only when something is unread, since marking
     * read is itself a change that comes back here.
     */
    private void loadNewMessages() {
        final TIMConversation chat = conversation;
        if (chat == null) {
            return;
        }
        chat.getMessage(Math.max(20, (int) chat.getUnreadMessageNum()), null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Logger.w("get messages failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                if (chat != conversation || msgs == null) {
                    return;
                }
                List<TIMMessage> oldestFirst = new ArrayList<>(msgs);
                Collections.reverse(oldestFirst);
                List<MessageInfo> fresh = new ArrayList<>();
                for (MessageInfo info : MessageInfoUtil.TIMMessages2MessageInfos(oldestFirst, isGroup())) {
                    if (!messageList.contains(info)) {
                        fresh.add(info);
                    }
                }
                messageList.addMessageList(fresh);
                if (chat.getUnreadMessageNum() > 0) {
                    chat.setReadMessage(null, null);
                }
            }
        });
    }
}
