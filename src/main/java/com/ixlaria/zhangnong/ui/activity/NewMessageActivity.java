/*
 * Lists the logged-in user's messages of one category, chosen by the "message_type_tag" extra,
 * with pull-to-refresh and paged load-more. initData connects the RecyclerView to a
 * MessageAdapter, initListener sets the title from the category and loads page 1, and initView
 * maps refresh to page 1 and load-more to the page after pageNum. loadMessages checks login and
 * builds the request, and requestMessages encrypts it, posts it on an IO thread and handles the
 * decrypted reply on the main thread. The pageNum field and the isRequesting flag are shared by
 * these paths: pageNum holds the last page that delivered items, and isRequesting keeps only one
 * request in flight.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumMsgType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.MsgByTypeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.MsgByTypeResponseEntity;
import com.ixlaria.zhangnong.adapter.MessageAdapter;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * description 消息列表
 */
public class NewMessageActivity extends BaseSwipeBackActivity {
    private View backButton;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private MessageAdapter messageAdapter;
    /**
     * Set when requestMessages sends and cleared on success or in handleFailure; while it is true,
     * refresh and load-more requests are dropped, though their finish timers still close the
     * header or footer.
     */
    private boolean isRequesting = false;
    private String msgType = "";
    /**
     * Last page shown successfully; load-more asks for pageNum + 1, and only a non-empty reply
     * moves it forward.
     */
    private int pageNum = 1;

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_message;
    }

    @Override
    protected void initListener() {
        // Without a logged-in user loadMessages sends nothing, so load-more starts disabled.
        if (AppState.getUserInfo() == null) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        Intent intent = getIntent();
        if (intent != null) {
            msgType = intent.getStringExtra("message_type_tag");
            // The enum only chooses the title; the raw msgType string is what goes into every
            // request.
            EnumMsgType enumMsgType = EnumMsgType.getType(msgType);
            switch (enumMsgType) {
                case LOGISTICS_TYPE:
                    titleView.setText(R.string.text_logistics_info);
                    break;
                case ACCOUNT_TYPE:
                    titleView.setText(R.string.text_account_info);
                    break;
                case DISCOUNT_TYPE:
                    titleView.setText(R.string.text_discount_info);
                    break;
                case VIP_TYPE:
                    titleView.setText(R.string.text_vip_info);
                    break;
            }

            // Page 1 is requested directly; the pageNum field is set back to 1 when that reply
            // succeeds.
            loadMessages(msgType, 1);
        }
    }

    @Override
    protected void initData() {
        refreshLayout = findViewById(R.id.refresh_layout);
        backButton = findViewById(R.id.left_back_btn);
        backButton.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.container_empty_view);
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0.0f, 0.0f, 1.0f, 0.0f));
        messageAdapter = new MessageAdapter(activity);
        recyclerView.setAdapter(messageAdapter);
    }

    private void loadMessages(String msgType, int page) {
        // A logged-out user gets the empty view and a login prompt, and no request is sent.
        if (AppState.getUserInfo() == null) {
            emptyView.setVisibility(View.VISIBLE);
            Toast.makeText(activity, R.string.text_please_login, Toast.LENGTH_SHORT).show();
            return;
        }
        // Hidden before each request; a successful page-1 reply shows it again if the list is
        // empty.
        emptyView.setVisibility(View.GONE);
        MsgByTypeRequestEntity messageRequestEntity = new MsgByTypeRequestEntity();
        messageRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        messageRequestEntity.setToken(AppState.getUserInfo().getToken());
        messageRequestEntity.setPageNum(page);
        messageRequestEntity.setMsg_type(msgType);
        requestMessages(messageRequestEntity);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With pageNum 3 this asks for page 4; finishLoadMore(1000) closes the footer
                // after one second whatever the reply.
                loadMessages(msgType, pageNum + 1);
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, and the header closes after two seconds.
                loadMessages(msgType, 1);
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.left_back_btn:
                    finish();
                    break;
            }
        }
    };


    private void requestMessages(final MsgByTypeRequestEntity messageRequestEntity) {
        if (messageRequestEntity == null) {
            return;
        }
        // A second call while one is in flight returns here, so a load-more during a refresh sends
        // nothing.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        final String desJson = messageRequestEntity.toJsonString();
        // Key for this request, derived from the app key and the request body
        final byte[] sha256Bytes = CryptoUtils.sha256("YOUR_APP_KEY".concat(desJson));
        // The digest is captured as final so onNext can decrypt the reply with the same key that
        // built this body.
        String encryptData = CryptoUtils.buildRequestParams(sha256Bytes, desJson);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptData);
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
        // reply does not reach its views.
        RetrofitClient.getInstance().createService(ApiService.class).getMessagesByType(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestSystemMessage onSuccess");

                        // Decrypts with the digest computed for this request, then parses the
                        // plain text as a message list reply.
                        String decrypt = CryptoUtils.decrypt(sha256Bytes, s);
                        MsgByTypeResponseEntity messageEntity = GsonUtils.fromJson(decrypt, MsgByTypeResponseEntity.class);
                        if (messageEntity != null && messageEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // This local holds the page that was asked for, read back from the
                            // captured request, and shadows the field, which is why the field is
                            // written through NewMessageActivity.this below.
                            int pageNum = messageRequestEntity.getPageNum();
                            // Page 1 sets the adapter's items and decides whether paging can go
                            // on: an empty first page shows the empty view and turns load-more
                            // off.
                            if (pageNum == 1) {
                                if (messageEntity.getMsgList() == null || messageEntity.getMsgList().isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    emptyView.setVisibility(View.GONE);
                                    refreshLayout.setEnableLoadMore(true);
                                }
                                messageAdapter.setItems(messageEntity.getMsgList());
                                NewMessageActivity.this.pageNum = 1;
                            } else {
                                // Later pages are added with addItems; an empty page marks the
                                // footer as having no more data and leaves pageNum as it was, so
                                // an empty page 4 keeps pageNum at 3.
                                if (messageEntity.getMsgList() == null || messageEntity.getMsgList().isEmpty()) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    messageAdapter.addItems(messageEntity.getMsgList());
                                    NewMessageActivity.this.pageNum = pageNum;
                                }
                            }

                            isRequesting = false;
                        } else {
                            handleFailure(decrypt);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // An error leaves no reply text, so an empty string is passed and
                        // GsonUtils decides what, if anything, parses from it.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleFailure(String decrypt) {
                        Logger.w("requestSystemMessage onFailed:" + decrypt);
                        // Clearing the flag on every failure lets the next refresh or load-more
                        // send again.
                        isRequesting = false;
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(decrypt, BaseResponseEntity.class);
                        Toast toast;
                        // If nothing parses, this screen shows no toast and only the log line
                        // above records the failure.
                        if (baseResponseEntity != null) {
                            if (baseResponseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.text_login_expired, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                // An expired session also sends LOGIN_EXPIRED_UPDATE_DATA to AppState's
                                // message listeners.
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                // For codes other than expiry, the server's message is preferred,
                                // with the load-failed text when it is empty.
                                if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.text_load_failed, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        }
                    }
                });
    }
}
