package com.ixlaria.zhangnong.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.im.ChatManager;
import com.ixlaria.zhangnong.im.ChatMessageList;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/** The chat screen: title bar, message list and input, top to bottom. */
public class ImChatLayout extends LinearLayout {

    private final ImTitleBarLayout titleBar;
    private final ImMessageLayout messageLayout;
    private final ImInputLayout inputLayout;
    private ChatManager chatManager;

    public ImChatLayout(Context context) {
        this(context, null);
    }

    public ImChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.im_chat_layout, this);
        titleBar = findViewById(R.id.im_chat_title_bar);
        messageLayout = findViewById(R.id.im_chat_message_layout);
        inputLayout = findViewById(R.id.im_chat_input_layout);
    }

    /** Binds a new message list to the list view and the input to the chat; call before the rest. */
    public void initDefault() {
        ChatMessageList messageList = new ChatMessageList(messageLayout);
        messageLayout.setMessageList(messageList);
        chatManager = new ChatManager(messageList);
        inputLayout.setChatManager(chatManager);
    }

    public ImTitleBarLayout getTitleBar() {
        return titleBar;
    }

    public ImMessageLayout getMessageLayout() {
        return messageLayout;
    }

    public ImInputLayout getInputLayout() {
        return inputLayout;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    /** Titles the screen with the chat's name and opens the chat, loading its recent messages. */
    public void setChatInfo(ChatInfo chatInfo) {
        titleBar.getMiddleTitle().setText(chatInfo.getChatName());
        chatManager.openChat(chatInfo);
    }

    public boolean isGroup() {
        return chatManager.isGroup();
    }

    public void exitChat() {
        if (chatManager != null) {
            chatManager.exitChat();
        }
    }
}
