/*
 * Shows a vertical list of shops, filled first with a featured list fetched on start and then
 * replaced by keyword search results. Both requests post to ApiService on an IO thread, deliver on
 * the main thread and are bound to the activity's DESTROY event, and both write into the same
 * BestShopAdapter. A single requesting flag is shared between them, so only one request can be in
 * flight; a call made while it is set is dropped silently. The search request is encrypted with a
 * key derived from its own body, while the featured request is sent and read as plain JSON.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.BestShopAdapter;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ShopSearchRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.BestShopResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.SearchShopResponseEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Description：搜索页面
 */
public class SearchGoodShopActivity extends BaseSwipeBackActivity {

    /**
     * 是否正在请求网络
     */
    private boolean requesting = false;
    /**
     * 标题栏返回按钮
     */
    private View backButton;

    /**
     * 搜索内容输入框
     */
    private EditText searchEdit;

    /**
     * 搜索确认按钮
     */
    private TextView searchButton;

    /**
     * 精选店铺列表
     */
    private BestShopAdapter shopAdapter;

    /**
     * Handles the back button and the search confirm button; any other id falls through to default
     * and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_button: //关闭按钮
                    finish();
                    break;
                case R.id.search_shop_confirm_text: //确定按钮
                    // The keyboard is hidden before any check, so it closes even when the search
                    // is then refused for no network or an empty keyword.
                    hideSoftInput();
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        Toast.makeText(activity, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String keywords = searchEdit.getText().toString();
                    // TextUtils.isEmpty only rejects null or zero length, so a keyword of spaces
                    // such as "  " is still sent to searchShops.
                    if (!TextUtils.isEmpty(keywords)) {
                        searchShops(keywords);
                    } else {
                        Toast.makeText(activity, R.string.search_shop_tips1, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void searchShops(String keywords) {
        // The flag is shared with requestBestShops, so a search tapped while the featured list is
        // loading is ignored rather than queued.
        if (requesting) {
            return;
        }
        requesting = true;
        ShopSearchRequestEntity searchRequestEntity = new ShopSearchRequestEntity();
        searchRequestEntity.setKeywords(keywords);
        String requestString = searchRequestEntity.toJsonString();
        // The key is the SHA-256 of a fixed prefix followed by the request JSON, so each distinct
        // keyword gives a different key; the same aesKey is captured by onNext to decrypt the
        // reply.
        byte[] aesKey = CryptoUtils.sha256("YOUR_APP_KEY".concat(requestString));
        String params = CryptoUtils.buildRequestParams(aesKey, requestString);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.searchShops(requestBody);
        // Work runs on Schedulers.io, callbacks on the main thread, and the stream is disposed at
        // DESTROY so no callback touches the adapter after the activity is gone.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        // Decrypting with this request's key ties each response to the body that
                        // produced it.
                        String result = CryptoUtils.decrypt(aesKey, response);
                        SearchShopResponseEntity responseEntity = GsonUtils.fromJson(result, SearchShopResponseEntity.class);
                        // When the reply cannot be parsed into an entity the current list is left
                        // as it was, but the flag below is still cleared so another search can
                        // start.
                        if (responseEntity != null) {
                            shopAdapter.setShops(responseEntity.getList());
                        }
                        //请求完成
                        requesting = false;
                        Logger.w("requestShopSearch onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Only the error path needs this; onComplete does nothing because onNext
                        // has already cleared the flag.
                        handleFailure();
                    }

                    @Override
                    public void onComplete() {

                    }

                    /**
                     * 处理失败
                     */
                    private void handleFailure() {
                        //请求完成
                        requesting = false;
                        Logger.w("requestShopSearch onFailed");
                    }

                });

    }

    /**
     * 查询精选网店
     */
    private void requestBestShops() {
        if (requesting) {
            return;
        }
        requesting = true;
        // The body is the bare base entity's JSON, posted without the encryption used by
        // searchShops, and the reply is parsed directly.
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        String requestString = baseRequestEntity.toJsonString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestString);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        Observable<String> observable = apiService.getBestShop(requestBody);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        BestShopResponseEntity responseEntity = GsonUtils.fromJson(response, BestShopResponseEntity.class);
                        if (responseEntity != null) {
                            // Featured shops come from getRecommendList and search results from
                            // getList, yet both go into the same adapter, so whichever request
                            // finishes last decides what the list shows.
                            shopAdapter.setShops(responseEntity.getRecommendList());
                        }
                        //请求完成
                        requesting = false;
                        Logger.w("requestBestShop onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure();
                    }

                    @Override
                    public void onComplete() {

                    }

                    /**
                     * 处理失败
                     */
                    private void handleFailure() {
                        //请求完成
                        requesting = false;
                        Logger.w("requestBestShop onFailed");
                    }

                });

    }

    @Override
    protected void registerActivity() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_shop_layout;
    }

    @Override
    protected void initData() {
        // Starts the featured request; its callback writes to shopAdapter, which initView creates.
        requestBestShops();
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.back_button);
        searchEdit = (EditText) findViewById(R.id.search_shop_edit);
        searchButton = (TextView) findViewById(R.id.search_shop_confirm_text);

        // The RecyclerView is only needed here, so it stays a local; the adapter is kept as a
        // field because both request callbacks replace its data.
        RecyclerView shopListView = (RecyclerView) findViewById(R.id.search_shop_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shopListView.setLayoutManager(linearLayoutManager);
        shopListView.addItemDecoration(new SpaceItemDecoration(activity, 0, 0, 1, 0));
        shopAdapter = new BestShopAdapter(activity);
        shopListView.setAdapter(shopAdapter);
    }

    @Override
    protected void initListener() {
        // Only the two buttons are wired; the edit box has no listener, so a search starts only
        // from the confirm button.
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
