package com.ixlaria.zhangnong.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumMsgType;
import com.ixlaria.zhangnong.entity.requestEntity.MessageRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.MsgNumResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.MsgItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.MsgNumItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.activity.ChatActivity;
import com.ixlaria.zhangnong.ui.activity.NewMessageActivity;
import com.ixlaria.zhangnong.ui.base.BaseLazyImmersionFragment;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The messages page of MainActivity: one row for each message category (logistics, account,
 * discount, VIP) with its unread count and latest message, opening NewMessageActivity for that
 * type, and below them the IM chats with their unread counts, opening ChatActivity.
 */
public class HomeMessageFragment extends BaseLazyImmersionFragment {

    private static final EnumMsgType[] CATEGORIES = {EnumMsgType.LOGISTICS_TYPE, EnumMsgType.ACCOUNT_TYPE,
            EnumMsgType.DISCOUNT_TYPE, EnumMsgType.VIP_TYPE};
    private static final int[] CATEGORY_NAMES = {R.string.ui_msg_logistics, R.string.ui_msg_account,
            R.string.ui_msg_discount, R.string.ui_msg_vip};

    private LinearLayout categoryContainer;
    private LinearLayout conversationContainer;
    private View conversationEmpty;
    private final View[] categoryRows = new View[CATEGORIES.length];
    /** Set by initConversation; the chats are shown once the page exists. */
    private boolean conversationStarted = false;

    /** TUIKit tells it the unread total whenever a chat changes; the list is redrawn then. */
    private final ConversationManagerKit.MessageUnreadWatcher unreadWatcher = new ConversationManagerKit.MessageUnreadWatcher() {
        @Override
        public void updateUnread(int count) {
            showConversations();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ui_fragment_home_message;
    }

    @Override
    protected void initView() {
        categoryContainer = rootView.findViewById(R.id.ui_msg_categories);
        conversationContainer = rootView.findViewById(R.id.ui_conversation_list);
        conversationEmpty = rootView.findViewById(R.id.ui_conversation_empty);
        for (int i = 0; i < CATEGORIES.length; i++) {
            categoryRows[i] = addRow(categoryContainer, getString(CATEGORY_NAMES[i]));
            final String type = CATEGORIES[i].getValue();
            categoryRows[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NewMessageActivity.class);
                    intent.putExtra("message_type_tag", type);
                    startActivity(intent);
                }
            });
            showCategory(i, 0, null);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        requestLatestMessages();
        // MainActivity calls initConversation only on the start where the policy is agreed.
        if (conversationStarted || ServiceCache.getService("zhangnong", activity).getBoolean("privacy_agreement")) {
            initConversation();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean ready = categoryContainer != null;
        super.setUserVisibleHint(isVisibleToUser);
        // Coming back to the page reloads the counts; the first visit loads them in initData.
        if (isVisibleToUser && ready) {
            requestLatestMessages();
        }
    }

    /**
     * Starts following the logged-in user's IM chats: the list is shown now (or when the page is
     * first shown) and again whenever a chat changes.
     */
    public void initConversation() {
        if (!conversationStarted) {
            conversationStarted = true;
            ConversationManagerKit.getInstance().addUnreadWatcher(unreadWatcher);
        }
        showConversations();
    }

    private View addRow(LinearLayout container, String title) {
        View row = LayoutInflater.from(activity).inflate(R.layout.ui_item_message_row, container, false);
        ((TextView) row.findViewById(R.id.ui_row_title)).setText(title);
        container.addView(row);
        return row;
    }

    private void showBadge(View row, long count) {
        TextView badge = row.findViewById(R.id.ui_row_badge);
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count > 99 ? getString(R.string.chat_unread_more) : String.valueOf(count));
    }

    private void showCategory(int index, int unread, MsgItem latest) {
        TextView summary = categoryRows[index].findViewById(R.id.ui_row_summary);
        summary.setText(latest == null ? getString(R.string.ui_msg_none)
                : TextUtils.isEmpty(latest.getMsg_titel()) ? latest.getMsg_body() : latest.getMsg_titel());
        showBadge(categoryRows[index], unread);
    }

    private void showConversations() {
        if (conversationContainer == null || !conversationStarted) {
            return;
        }
        final List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        List<String> peers = new ArrayList<>();
        for (TIMConversation conversation : conversations) {
            peers.add(conversation.getPeer());
        }
        TIMFriendshipManager.getInstance().getUsersProfile(peers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Logger.w("getUsersProfile onError:" + code + " " + desc);
                showConversations(conversations, new HashMap<String, String>());
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                Map<String, String> names = new HashMap<>();
                for (TIMUserProfile profile : profiles) {
                    names.put(profile.getIdentifier(), profile.getNickName());
                }
                showConversations(conversations, names);
            }
        });
    }

    private void showConversations(List<TIMConversation> conversations, Map<String, String> names) {
        if (!isAdded()) {
            return;
        }
        conversationContainer.removeAllViews();
        for (TIMConversation conversation : conversations) {
            final String peer = conversation.getPeer();
            final String name = TextUtils.isEmpty(names.get(peer)) ? peer : names.get(peer);
            View row = addRow(conversationContainer, name);
            row.findViewById(R.id.ui_row_summary).setVisibility(View.GONE);
            showBadge(row, conversation.getUnreadMessageNum());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setChatName(name);
                    chatInfo.setId(peer);
                    chatInfo.setTopChat(false);
                    chatInfo.setType(TIMConversationType.C2C);
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("chat_info", chatInfo);
                    startActivity(intent);
                }
            });
        }
        conversationEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Unread counts and latest message of each category; a guest sees the rows without them. */
    private void requestLatestMessages() {
        UserInfoItem user = AppState.getUserInfo();
        if (user == null) {
            for (int i = 0; i < CATEGORIES.length; i++) {
                showCategory(i, 0, null);
            }
            return;
        }
        MessageRequestEntity requestEntity = new MessageRequestEntity();
        requestEntity.setUser_id(user.getUser_id());
        requestEntity.setToken(user.getToken());
        String originData = requestEntity.toJsonString();
        final byte[] key = CryptoUtils.sha256("YOUR_APP_SECRET".concat(originData));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), CryptoUtils.buildRequestParams(key, originData));
        RetrofitClient.getInstance().createService(ApiService.class)
                .getLatestMsgAndNum(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        String result = CryptoUtils.decrypt(key, response);
                        MsgNumResponseEntity entity = GsonUtils.fromJson(result, MsgNumResponseEntity.class);
                        if (entity == null || entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            Logger.w("requestLatestMsgAndNum onFailed:" + result);
                            return;
                        }
                        MsgNumItem num = entity.getMsgNum() == null ? new MsgNumItem() : entity.getMsgNum();
                        int[] unread = {num.getOrderMsg(), num.getAccountMsg(), num.getDiscountMsg(), num.getVipMsg()};
                        for (int i = 0; i < CATEGORIES.length; i++) {
                            MsgItem latest = null;
                            if (entity.getLatestMsg() != null) {
                                for (MsgItem item : entity.getLatestMsg()) {
                                    if (TextUtils.equals(item.getMsg_type(), CATEGORIES[i].getValue())) {
                                        latest = item;
                                        break;
                                    }
                                }
                            }
                            showCategory(i, unread[i], latest);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
