/*
 * Shows one category of the signed-in user's messages as a paged list with pull-to-refresh and
 * load-more. initData reads the category from the intent's "message_type_tag" extra, sets the
 * title and loads page 1. The refresh and load-more listeners call loadMessages, which builds the
 * request from AppState's user and dispatches to one of four request methods by EnumMessageType.
 * Each request method encrypts the request JSON, posts it and decrypts the reply, then replaces
 * the adapter data for page 1 or appends to it for later pages. The loading flag and pageNum are
 * shared by all four request paths, so only one request runs at a time and pageNum tracks the last
 * page that returned rows.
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
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumMessageType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.MessageRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.PurchaseMsgResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ShopMsgResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.SystemMsgResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.TradeMsgResponseEntity;
import com.ixlaria.zhangnong.adapter.MessageAdapter;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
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

public class MessageActivity extends BaseSwipeBackActivity {

    private SmartRefreshLayout refreshLayout;
    private View backLayout;
    private TextView titleView;
    private MessageAdapter adapter;
    /**
     * Held so the anonymous listeners and observers can pass the activity as a Context without
     * qualifying this.
     */
    private final MessageActivity context = this;

    /**
     * Set when a request starts and cleared when its reply is handled. Any call to a request
     * method while it is true returns at once, so a refresh issued during a pending load-more is
     * dropped, not queued.
     */
    private boolean loading;
    /**
     * Raw type code read from the intent. loadMessages maps it through EnumMessageType on every
     * call, and it stays 0 when the extra is absent.
     */
    private int messageType;
    /**
     * Last page known to have produced rows. Load-more asks for pageNum + 1, and only a successful
     * non-empty reply moves it forward.
     */
    private int pageNum = 1;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The id check means this listener reacts only to the back button, even if it is
            // attached to other views.
            if (view.getId() == R.id.back_layout) {
                finish();
            }
        }
    };

    /**
     * Fills a MessageRequestEntity with the current user's id and token and the page as a string,
     * then dispatches on the message type. Unknown types and SYSTEM_TYPE both go to
     * requestSystemMessage.
     */
    private void loadMessages(final int type, final int page) {
        // With no signed-in user nothing is sent and the loading flag is left untouched, so a
        // later call can still start a request.
        if (AppState.getUserInfo() == null) {
            Toast.makeText(context, R.string.login_next_text, Toast.LENGTH_SHORT).show();
            return;
        }
        MessageRequestEntity entity = new MessageRequestEntity();
        entity.setUser_id(AppState.getUserInfo().getUser_id());
        entity.setToken(AppState.getUserInfo().getToken());
        entity.setPageNum(String.valueOf(page));
        // This local shadows the field of the same name: it holds the enum, while the field holds
        // the int code.
        EnumMessageType messageType = EnumMessageType.getType(type);
        switch (messageType) {
            case TRANSACTION_TYPE:
                requestTradeMessage(entity);
                break;
            case PEASANT_TYPE:
                requestShopMessage(entity);
                break;
            case PRICE_TYPE:
                requestPurchaseMessage(entity);
                break;
            case SYSTEM_TYPE:
            default:
                requestSystemMessage(entity);
                break;
        }
    }

    /**
     * Posts one page request and routes the decrypted reply to handleSuccess or handleFailure; the
     * three request methods that follow repeat this sequence with their own response entity.
     */
    private void requestSystemMessage(final MessageRequestEntity request) {
        if (request == null) {
            return;
        }
        if (loading) {
            return;
        }
        // Set before sending. It is cleared in handleSuccess on a success code and in
        // handleFailure otherwise, so each reply path that reaches the observer releases it.
        loading = true;

        String json = request.toJsonString();
        // The key is derived from a fixed prefix joined with this request's JSON, so it differs
        // per request. It is captured final so the observer can decrypt the reply with the same
        // key.
        final byte[] key = CryptoUtils.generateKey("YOUR_SECRET_KEY".concat(json));
        final String base64Json = CryptoUtils.encrypt(key, json);
        // The encrypted string, not the plain JSON, becomes the body, even though the media type
        // is declared as JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), base64Json);
        // Network work runs on the io scheduler and callbacks on the main thread. Binding to the
        // DESTROY event ends the subscription then, so no callback touches the adapter or views
        // after the activity is destroyed.
        RetrofitClient.getInstance().createService(ApiService.class).getMessagesByType(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        handleSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // A transport error has no server body, so an empty string is passed. A
                        // toast appears only if GsonUtils still returns an entity for it.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // On a success code, page 1 replaces the list and resets pageNum. A later page
                    // either appends and advances pageNum or, when empty, tells the refresh layout
                    // there is no more data. Example: pageNum is 2, so load-more sends page 3. If
                    // three rows arrive they are appended and pageNum becomes 3. If the list is
                    // empty, pageNum stays 2 and the next load-more asks for page 3 again.
                    public void handleSuccess(String s) {
                        Logger.w("requestSystemMessage onSuccess");
                        String decryptJson = CryptoUtils.decrypt(key, s);
                        SystemMsgResponseEntity responseEntity = GsonUtils.fromJson(decryptJson, SystemMsgResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // The page is read back from the request because it is the page
                            // actually asked for, while pageNum still holds the last confirmed
                            // one.
                            int page = Integer.parseInt(request.getPageNum());
                            if (page == 1) {
                                if (responseEntity.getSystemMessage() == null ||
                                        responseEntity.getSystemMessage().isEmpty()) {
                                    Toast.makeText(context, R.string.is_empty_text, Toast.LENGTH_SHORT).show();
                                }
                                // setData is still called when the first page is null or empty,
                                // after the empty-list toast.
                                adapter.setData(responseEntity.getSystemMessage());
                                pageNum = 1;
                            } else if (responseEntity.getSystemMessage() == null ||
                                    responseEntity.getSystemMessage().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                adapter.addData(responseEntity.getSystemMessage());
                                pageNum = page;
                            }
                            // Placed after all three branches so the flag is released in the
                            // no-more-data case too.
                            loading = false;
                        } else {
                            // A reply that does not parse or carries a non-success code is passed
                            // on as decrypted text, so the server's code and message can still be
                            // read.
                            handleFailure(decryptJson);
                        }
                    }

                    // Releases the loading flag, then reads code and msg. EXPIRED_TYPE shows the
                    // server message or a login-expired string and notifies AppState listeners.
                    // Any other code shows the server message or a not-found string. If the text
                    // does not parse to an entity, no toast is shown.
                    public void handleFailure(String s) {
                        Logger.w("requestSystemMessage onFailed:" + s);
                        loading = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(s, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(context, R.string.login_expired_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                // Notifies other registered listeners through AppState of the
                                // expired login; this activity does not finish itself here.
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(context, R.string.not_find_data_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Same sequence as requestSystemMessage, against getMessagesByType, filling the list from
     * getTradeMessage.
     */
    private void requestTradeMessage(final MessageRequestEntity request) {
        if (request == null) {
            return;
        }
        if (loading) {
            return;
        }
        // The flag is the same field the other three request methods check, so a trade request
        // cannot overlap a request of any other category.
        loading = true;

        String json = request.toJsonString();
        final byte[] key = CryptoUtils.generateKey("YOUR_SECRET_KEY".concat(json));
        final String base64Json = CryptoUtils.encrypt(key, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), base64Json);
        RetrofitClient.getInstance().createService(ApiService.class).getMessagesByType(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        handleSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleSuccess(String s) {
                        Logger.w("requestTradeMessage onSuccess");
                        String decryptJson = CryptoUtils.decrypt(key, s);
                        TradeMsgResponseEntity responseEntity = GsonUtils.fromJson(decryptJson, TradeMsgResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // Paging here must stay in step with requestSystemMessage. Only the
                            // entity type and its getTradeMessage getter differ.
                            int page = Integer.parseInt(request.getPageNum());
                            if (page == 1) {
                                if (responseEntity.getTradeMessage() == null ||
                                        responseEntity.getTradeMessage().isEmpty()) {
                                    Toast.makeText(context, R.string.is_empty_text, Toast.LENGTH_SHORT).show();
                                }
                                adapter.setData(responseEntity.getTradeMessage());
                                pageNum = 1;
                            } else if (responseEntity.getTradeMessage() == null ||
                                    responseEntity.getTradeMessage().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                adapter.addData(responseEntity.getTradeMessage());
                                pageNum = page;
                            }
                            loading = false;
                        } else {
                            handleFailure(decryptJson);
                        }
                    }

                    public void handleFailure(String s) {
                        Logger.w("requestTradeMessage onFailed:" + s);
                        loading = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(s, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(context, R.string.login_expired_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(context, R.string.not_find_data_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Same sequence as requestSystemMessage, against getMessagesByType, filling the list from
     * getPurchaseMessage.
     */
    private void requestPurchaseMessage(final MessageRequestEntity request) {
        if (request == null) {
            return;
        }
        if (loading) {
            return;
        }
        // Shares the single loading flag, so a purchase request started while another one runs is
        // dropped.
        loading = true;

        String json = request.toJsonString();
        final byte[] key = CryptoUtils.generateKey("YOUR_SECRET_KEY".concat(json));
        final String base64Json = CryptoUtils.encrypt(key, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), base64Json);
        RetrofitClient.getInstance().createService(ApiService.class).getMessagesByType(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        handleSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleSuccess(String s) {
                        Logger.w("requestPurchaseMessage onSuccess");
                        String decryptJson = CryptoUtils.decrypt(key, s);
                        PurchaseMsgResponseEntity responseEntity = GsonUtils.fromJson(decryptJson, PurchaseMsgResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // As in the other paths, a later page that comes back empty leaves
                            // pageNum unchanged.
                            int page = Integer.parseInt(request.getPageNum());
                            if (page == 1) {
                                if (responseEntity.getPurchaseMessage() == null ||
                                        responseEntity.getPurchaseMessage().isEmpty()) {
                                    Toast.makeText(context, R.string.is_empty_text, Toast.LENGTH_SHORT).show();
                                }
                                adapter.setData(responseEntity.getPurchaseMessage());
                                pageNum = 1;
                            } else if (responseEntity.getPurchaseMessage() == null ||
                                    responseEntity.getPurchaseMessage().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                adapter.addData(responseEntity.getPurchaseMessage());
                                pageNum = page;
                            }
                            loading = false;
                        } else {
                            handleFailure(decryptJson);
                        }
                    }

                    public void handleFailure(String s) {
                        Logger.w("requestPurchaseMessage onFailed:" + s);
                        loading = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(s, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(context, R.string.login_expired_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(context, R.string.not_find_data_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Same sequence as requestSystemMessage, against getMessagesByType, filling the list from
     * getShopMessage.
     */
    private void requestShopMessage(final MessageRequestEntity request) {
        if (request == null) {
            return;
        }
        if (loading) {
            return;
        }
        // Shares the single loading flag with the other request methods.
        loading = true;

        String json = request.toJsonString();
        final byte[] key = CryptoUtils.generateKey("YOUR_SECRET_KEY".concat(json));
        final String base64Json = CryptoUtils.encrypt(key, json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), base64Json);
        RetrofitClient.getInstance().createService(ApiService.class).getMessagesByType(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        handleSuccess(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleSuccess(String s) {
                        Logger.w("requestShopMessage onSuccess");
                        String decryptJson = CryptoUtils.decrypt(key, s);
                        ShopMsgResponseEntity responseEntity = GsonUtils.fromJson(decryptJson, ShopMsgResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // Parsed from the request's page string, which loadMessages always
                            // fills from an int, so the parse does not see arbitrary text.
                            int page = Integer.parseInt(request.getPageNum());
                            if (page == 1) {
                                if (responseEntity.getShopMessage() == null ||
                                        responseEntity.getShopMessage().isEmpty()) {
                                    Toast.makeText(context, R.string.is_empty_text, Toast.LENGTH_SHORT).show();
                                }
                                adapter.setData(responseEntity.getShopMessage());
                                pageNum = 1;
                            } else if (responseEntity.getShopMessage() == null ||
                                    responseEntity.getShopMessage().isEmpty()) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                adapter.addData(responseEntity.getShopMessage());
                                pageNum = page;
                            }
                            loading = false;
                        } else {
                            handleFailure(decryptJson);
                        }
                    }

                    public void handleFailure(String s) {
                        Logger.w("requestShopMessage onFailed:" + s);
                        loading = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(s, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(context, R.string.login_expired_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                    Toast.makeText(context, R.string.not_find_data_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void injectDependencies() {
        // Registers the activity with the shared ActivityManager instance.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initViews() {
        // initListeners and initData use the fields assigned here, so this method must run before
        // them.
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        //顶部工具视图------------------------------------------------------------------------------
        backLayout = findViewById(R.id.back_layout);
        backLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title_value);

        //内容视图----------------------------------------------------------------------------------
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A vertical LinearLayoutManager renders the messages as a single scrolling column.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(context, 0.0F, 0.0F, 1.0F, 0.0F));
        // The same adapter instance receives every category's rows through setData and addData.
        adapter = new MessageAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
        // A single listener handles both gestures, and both call loadMessages with the category
        // held in the messageType field.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last confirmed one. The call is dropped by the
                // loading check if a request is already running.
                loadMessages(messageType, pageNum + 1);
                // Stops the footer animation after a fixed one-second delay, independent of when
                // the reply arrives.
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always requests page 1, whose success resets pageNum and replaces the
                // list.
                loadMessages(messageType, 1);
                // The header animation ends after two seconds whether or not the reply has
                // arrived.
                refreshLayout.finishRefresh(2000);
            }
        });
    }

    @Override
    protected void initData() {
        // Load-more is enabled only for a signed-in user. Refresh stays enabled, and loadMessages
        // shows the login toast in that case.
        if (AppState.getUserInfo() == null) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        Intent intent = getIntent();
        if (intent == null) {
            // With no intent, only the title is set and no request is made.
            titleView.setText(R.string.system_message_text);
        } else {
            // A missing extra yields 0, which then goes through EnumMessageType.getType like any
            // other code.
            messageType = intent.getIntExtra("message_type_tag", 0);
            EnumMessageType type = EnumMessageType.getType(messageType);
            switch (type) {
                case TRANSACTION_TYPE:
                    titleView.setText(R.string.transaction_message_text);
                    break;
                case PEASANT_TYPE:
                    titleView.setText(R.string.peasant_message_text);
                    break;
                case PRICE_TYPE:
                    titleView.setText(R.string.peasant_price_text);
                    break;
                case SYSTEM_TYPE:
                default:
                    titleView.setText(R.string.system_message_text);
                    break;
            }

            // First load for the chosen category. It passes the field, so later refresh and
            // load-more requests stay on the same category.
            loadMessages(messageType, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
