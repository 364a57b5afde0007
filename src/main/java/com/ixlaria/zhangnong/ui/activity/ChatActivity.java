/*
 * Opens a one-to-one chat built on the Tencent IM UIKit chat layout. initData configures the
 * layout, title bar and input. initListener checks for a logged-in user, reads the peer from the
 * intent, loads the peer's nickname, and either loads message history or sends one custom message
 * built from a product, order or after-sales extra. After a send, recent messages are fetched
 * again and the newest one is put into the list. AppState refresh events reload history, and a
 * login-expired message sends a broadcast and closes the screen. The loadingHistory flag keeps
 * history loads from overlapping.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.entity.bean.ImMesageAfterSalesCustomEntity;
import com.ixlaria.zhangnong.entity.bean.ImMesageOrderCustomEntity;
import com.ixlaria.zhangnong.entity.bean.ImMesageProductCustomEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageAfterSalesEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageOrderEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageProductEntity;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.im.ChatMessageList;
import com.ixlaria.zhangnong.im.ui.ImChatLayout;
import com.ixlaria.zhangnong.im.ui.ImInputLayout;
import com.ixlaria.zhangnong.im.ui.ImMessageLayout;
import com.ixlaria.zhangnong.im.ui.ImTitleBarLayout;
import com.ixlaria.zhangnong.net.RefreshListener;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.LinearLayoutManagerWrapper;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatActivity extends BaseSwipeBackActivity {

    private ImChatLayout chatLayout;
    private ImTitleBarLayout titleBar;
    private ImInputLayout inputLayout;
    /**
     * Set at the start of loadHistoryMessages and cleared on every return path of it and its
     * callback, so a refresh during a load is ignored.
     */
    private boolean loadingHistory = false;

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initListener() {
        String userID = TIMManager.getInstance().getLoginUser();
        // With no logged-in IM user, the screen shows a toast, announces an expired login through
        // AppState and sets up no chat.
        if (TextUtils.isEmpty(userID)) {
            Toast.makeText(activity, R.string.login_failed_message, Toast.LENGTH_SHORT).show();
            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
            return;
        }
        // Without this extra nothing more happens: no profile, no history, no send.
        ChatInfo otherProfile = (ChatInfo) getIntent().getSerializableExtra("chat_info");
        if (otherProfile == null) {
            return;
        }
        ImMessageProductEntity productMessage = (ImMessageProductEntity) getIntent().getSerializableExtra("product_message");
        ImMessageOrderEntity orderMessage = (ImMessageOrderEntity) getIntent().getSerializableExtra("order_message");
        ImMessageAfterSalesEntity afterSalesMessage = (ImMessageAfterSalesEntity) getIntent().getSerializableExtra("after_sales_message");

        loadUserProfile(otherProfile.getId());

        chatLayout.setChatInfo(otherProfile);
        // At most one custom message is sent, in the order product, then order, then after-sales.
        // If both a product and an order are passed, only the product goes out. History is loaded
        // only when none of the three is present.
        if (productMessage == null && orderMessage == null && afterSalesMessage == null) {
            loadHistoryMessages();
        } else if (productMessage != null) {
            ImMesageProductCustomEntity productCustomEntity = new ImMesageProductCustomEntity();
            productCustomEntity.setType("product");
            productCustomEntity.setBody(productMessage);
            // Each payload is the entity's JSON, with a type tag and the attached body, encoded as
            // UTF-8 bytes for the custom element.
            sendCustomMessage(productCustomEntity.toJsonString().getBytes(Charset.forName("utf8")));
        } else if (orderMessage != null) {
            ImMesageOrderCustomEntity orderCustomEntity = new ImMesageOrderCustomEntity();
            orderCustomEntity.setType("order");
            orderCustomEntity.setBody(orderMessage);
            sendCustomMessage(orderCustomEntity.toJsonString().getBytes(Charset.forName("utf8")));
        } else {
            ImMesageAfterSalesCustomEntity afterSalesCustomEntity = new ImMesageAfterSalesCustomEntity();
            afterSalesCustomEntity.setType("afterSalesApplication");
            afterSalesCustomEntity.setBody(afterSalesMessage);
            sendCustomMessage(afterSalesCustomEntity.toJsonString().getBytes(Charset.forName("utf8")));
        }
    }

    /**
     * Asks for one profile and scans the result for the matching identifier. The title is only
     * replaced when that profile has a non-empty nickname; otherwise it keeps its current text.
     */
    private void loadUserProfile(String toID) {
        if (TextUtils.isEmpty(toID)) {
            return;
        }
        List<String> list = new ArrayList<>();
        list.add(toID);
        TIMFriendshipManager.getInstance().getUsersProfile(list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.w("zhangnong", "getUsersProfile failed: " + code + " desc");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                Log.w("zhangnong", "getUsersProfile succ");
                if (result != null && !result.isEmpty()) {
                    for (TIMUserProfile res : result) {
                        if (TextUtils.equals(toID, res.getIdentifier())) {
                            if (!TextUtils.isEmpty(res.getNickName())) {
                                titleBar.getMiddleTitle().setText(res.getNickName());
                            }
                        }
                    }
                }
            }
        });
    }

    private void sendCustomMessage(byte[] customData) {
        TIMMessage timMessage = new TIMMessage();
        TIMCustomElem timCustomElem = new TIMCustomElem();
        timCustomElem.setData(customData);
        // A non-zero return from addElement means the element was not added, so nothing is sent.
        if (timMessage.addElement(timCustomElem) != 0) {
            return;
        }
        TIMConversation conversation = chatLayout.getChatManager().getCurrentConversation();
        if (conversation == null) {
            return;
        }
        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.d("zhangnong", "send message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                Log.e("zhangnong", "SendMsg ok");
                int unReadCount = (int) conversation.getUnreadMessageNum();
                // Fetches at least 20 messages, or more when there are more unread: 5 unread
                // fetches 20, 35 unread fetches 35.
                int getCount = unReadCount <= 20 ? 20 : unReadCount;
                conversation.getMessage(getCount, null, new TIMValueCallBack<List<TIMMessage>>() {
                    //获取消息失败
                    @Override
                    public void onError(int code, String desc) {
                    }

                    //获取消息成功
                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        if (msgs == null || msgs.isEmpty()) {
                            return;
                        }
                        ChatMessageList messageList = chatLayout.getChatManager().getMessageList();
                        if (messageList == null) {
                            return;
                        }
                        List<MessageInfo> currentMessageInfoList = messageList.getDataSource();
                        List<TIMMessage> timMessageList = new ArrayList<>(msgs);
                        // The fetched batch is copied and reversed before conversion. The code
                        // then treats the last converted entry as the newest message.
                        Collections.reverse(timMessageList);
                        List<MessageInfo> nowMessageInfoList = MessageInfoUtil.TIMMessages2MessageInfos(timMessageList, chatLayout.isGroup());
                        // An empty list takes the whole batch. Otherwise only the newest entry is
                        // used: it is removed and then added, so it replaces whatever entry
                        // removeMessageInfo matches instead of being added beside it.
                        if (currentMessageInfoList == null || currentMessageInfoList.isEmpty()) {
                            messageList.addMessageList(nowMessageInfoList);
                        } else {
                            if (nowMessageInfoList == null || nowMessageInfoList.isEmpty()) {
                                return;
                            }
                            MessageInfo lastNewInfo = nowMessageInfoList.get(nowMessageInfoList.size() - 1);
                            messageList.removeMessageInfo(lastNewInfo);
                            messageList.addMessageInfo(lastNewInfo);
                        }
                    }
                });
            }
        });
    }

    private void loadHistoryMessages() {
        if (loadingHistory) {
            return;
        }
        loadingHistory = true;
        TIMConversation conversation = chatLayout.getChatManager().getCurrentConversation();
        if (conversation == null) {
            loadingHistory = false;
            return;
        }
        int unReadCount = (int) conversation.getUnreadMessageNum();
        // Same count rule as after a send: max(20, unread).
        int getCount = unReadCount > 20 ? unReadCount : 20;
        conversation.getMessage(getCount, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                loadingHistory = false;
            }

            @Override
            public void onSuccess(List<TIMMessage> timMsgs) {
                if (timMsgs == null || timMsgs.isEmpty()) {
                    loadingHistory = false;
                    return;
                }
                ChatMessageList messageList = chatLayout.getChatManager().getMessageList();
                if (messageList == null) {
                    loadingHistory = false;
                    return;
                }
                List<MessageInfo> currentMessageInfoList = messageList.getDataSource();
                List<TIMMessage> msgs = new ArrayList<>(timMsgs);
                Collections.reverse(msgs);
                List<MessageInfo> nowMessageInfoList = MessageInfoUtil.TIMMessages2MessageInfos(msgs, chatLayout.isGroup());
                // On first load the whole converted batch is added. Later loads add nothing new;
                // they only refresh entries already in the list.
                if (currentMessageInfoList == null || currentMessageInfoList.isEmpty()) {
                    loadingHistory = false;
                    messageList.addMessageList(nowMessageInfoList);
                } else {
                    // Every converted message is compared with every current entry by id. A match
                    // with a different status is updated, for example 1 to 2 or 3 to 1, but not 2
                    // to 1.
                    for (MessageInfo nowMessageInfo : nowMessageInfoList) {
                        for (int i = 0; i < currentMessageInfoList.size(); i++) {
                            MessageInfo currentInfo = currentMessageInfoList.get(i);
                            if (currentInfo == null) {
                                continue;
                            }
                            if (TextUtils.equals(currentInfo.getId(), nowMessageInfo.getId())) {
                                // an entry with status 2 is not replaced by one with status 1
                                if (currentInfo.getStatus() != nowMessageInfo.getStatus() && (currentInfo.getStatus() != 2 || nowMessageInfo.getStatus() != 1)) {
                                    messageList.updateMessageInfo(nowMessageInfo);
                                }
                            }
                        }
                    }
                    loadingHistory = false;
                }
            }
        });
    }

    @Override
    protected void initData() {
        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.initDefault();

        titleBar = chatLayout.getTitleBar();
        titleBar.getMiddleTitle().setTextSize(18);
        titleBar.getLeftGroup().setVisibility(View.VISIBLE);
        titleBar.setRightIcon(R.drawable.chat_more_func);
        titleBar.getRightGroup().setVisibility(View.GONE);
        // Vertical, non-reversed layout manager for the message list.
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(activity, LinearLayoutManager.VERTICAL, false);
        chatLayout.getMessageLayout().setLayoutManager(layoutManager);

        inputLayout = chatLayout.getInputLayout();

        inputLayout.disableVideoRecordAction(false);
        inputLayout.disableSendFileAction(true);
    }

    @Override
    protected void initView() {
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        chatLayout.getMessageLayout().setOnItemClickListener(new ImMessageLayout.OnItemClickListener() {

            @Override
            public void onUserIconClick(View view, int position, MessageInfo info) {
            }

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

        });

        // Both listeners are removed in onDestroy, before the chat is exited.
        AppState.addRefreshListener(refreshListener);
        AppState.addMessageListener(updateListener);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open input panel; the next one leaves the screen.
        if (inputLayout.isPanelShowing()) {
            inputLayout.hidePanel();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        AppState.removeMessageListener(updateListener);
        AppState.removeRefreshListener(refreshListener);
        if (chatLayout != null) {
            chatLayout.exitChat();
        }
        // Unregisters from ActivityManager, matching the addActivity in initParams.
        ActivityManager.INSTANCE.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any audio playback when the screen goes to the background, so it does not keep
        // playing.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            // Goes through the loadingHistory guard, so refreshes that arrive during a load are
            // dropped, not queued.
            loadHistoryMessages();
        }
    };

    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String dataType) {
            // Only the login-expired type is handled. It broadcasts "update_page_action" with
            // display_page 4 and then closes this chat.
            if (TextUtils.equals(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue(), dataType)) {
                Intent i = new Intent();
                i.setAction("update_page_action");
                i.putExtra("display_page", 4);
                sendBroadcast(i);
                finish();

            }
        }
    };

}
