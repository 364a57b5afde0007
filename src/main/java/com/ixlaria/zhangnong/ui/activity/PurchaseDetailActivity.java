/*
 * Shows the detail of one purchase request fetched from the server, together with its image strip
 * and the list of quotes made on it. initData finds the views and wires a horizontal image list
 * and a vertical quote list to their adapters. initListener reads the purchase id from the
 * launching intent, checks that a user is logged in and builds the request. requestPurchaseDetail
 * encrypts it, sends it off the main thread, then decrypts and parses the reply on the main
 * thread. A success code leads to showPurchaseDetail filling the views and both adapters; any
 * other outcome shows a toast, and an expiry code also notifies AppState listeners.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.ImageListAdapter2;
import com.ixlaria.zhangnong.adapter.TenderBusinessAdapter;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.PurchaseDetailRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.PurchaseDetailResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.PurchaseItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 采购详情展示界面
 */
public class PurchaseDetailActivity extends BaseSwipeBackActivity {
    private View backButton;
    private TextView titleView;
    private ImageView imageView;
    private TextView nameView;
    private TextView moneyView;
    private TextView numView;
    private TextView dateView;
    private TextView addressView;
    private TextView noteView;
    /**
     * Both adapters are created in initData and later fed by showPurchaseDetail, so a reply can
     * only be shown after initData has run.
     */
    private TenderBusinessAdapter quoteAdapter;
    private ImageListAdapter2 imageAdapter;

    // 点击监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_layout:  //返回
                    finish();
                    break;
            }
        }
    };

    /**
     * 获取指定采购信息详情
     */
    private void requestPurchaseDetail(PurchaseDetailRequestEntity requestEntity) {
        // A null entity sends nothing and leaves the screen with only the defaults set in
        // initListener.
        if (requestEntity == null) {
            return;
        }

        String requestParams = requestEntity.toJsonString();
        // The key is the SHA-256 digest of the fixed prefix joined to the exact JSON being sent,
        // so it changes with every distinct request. It is final because the observer must decrypt
        // the reply with the same bytes.
        final byte[] key = CryptoUtils.sha256("YOUR_REQUEST_KEY".concat(requestParams));
        String encryptParams = CryptoUtils.buildRequestParams(key, requestParams);
        // The encrypted text is posted as a UTF-8 JSON body.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptParams);
        // Network work runs on the RxJava io scheduler and results arrive on the Android main
        // thread, which the toasts and view updates below need. bindUntilEvent(DESTROY) ties the
        // subscription to this activity, so callbacks stop once it is destroyed.
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getPurchaseInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        Logger.w("requestPurchaseInfo onSuccess");
                        // 解密
                        String responseParams = CryptoUtils.decrypt(key, response);
                        // A null entity or any code other than SUCCEED_TYPE goes to handleFailure
                        // with the decrypted text, so the server's own message can still be shown.
                        PurchaseDetailResponseEntity responseEntity = GsonUtils.fromJson(responseParams, PurchaseDetailResponseEntity.class);
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            showPurchaseDetail(responseEntity);
                        } else {
                            handleFailure(responseParams);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors carry no server body, so handleFailure is given an empty string
                        // in place of a response.
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Chooses the toast text. For EXPIRED_TYPE it uses the server message or
                    // error_expired and also notifies listeners. For any other parsed code it uses
                    // the server message or error_network_unavailable. If nothing parses,
                    // error_network_unavailable is used.
                    private void handleFailure(String response) {
                        Logger.w("requestPurchaseInfo onFailed:" + response);
                        // 无网络或者服务器超时给予提示
                        Toast toast;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                // 请求过期，通知登录过期
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.error_expired, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                // The expiry branch shows its own toast and returns here, so the
                                // shared show call at the end is skipped and only one toast
                                // appears.
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            } else {
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.error_network_unavailable, Toast.LENGTH_SHORT);
                                }
                            }
                        } else {
                            toast = Toast.makeText(activity, R.string.error_network_unavailable, Toast.LENGTH_SHORT);
                        }
                        // 显示请求错误
                        toast.show();
                    }
                });
    }

    /**
     * 设置界面数据
     */
    private void showPurchaseDetail(PurchaseDetailResponseEntity responseEntity) {
        PurchaseItem item = responseEntity.getPublishPd();
        // If the purchase item is missing, the fields keep their defaults, but the quote list is
        // still set below.
        if (item != null) {
            // 解析图片列表
            ArrayList<String> list = new ArrayList<>();
            // The image field holds comma-separated URLs. For example, "a.jpg,b.jpg" gives the
            // list [a.jpg, b.jpg] and the header image a.jpg, and a lone "a.jpg" gives [a.jpg]
            // with header a.jpg. An empty or null value leaves the list empty and url equal to
            // that value.
            String images = item.getImg();
            String url = images;
            if (!TextUtils.isEmpty(images)) {
                if (images.contains(",")) {
                    String[] result = images.split(",");
                    list.addAll(Arrays.asList(result));
                    url = result[0];
                } else {
                    list.add(images);
                }
            }
            // Glide is started only while the context is still alive, because the reply can arrive
            // after the screen has begun closing. The placeholder shows until the image loads.
            if (CacheUtils.isContextAlive(activity)) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.ic_product_default);
                Glide.with(activity).load(url).apply(options).into(imageView);
            }
            // 设置图片列表数据
            imageAdapter.setImages(list);

            nameView.setText(item.getName());
            // The money and address strings are format resources that take one argument each.
            moneyView.setText(activity.getResources().getString(R.string.str_symbol_money, item.getMoney()));
            // Quantity and unit are joined with no separator, so 20 and "kg" give "20kg".
            numView.setText(String.valueOf(item.getNum()).concat(item.getUnit()));
            dateView.setText(DateUtils.formatDotDate(item.getCreate_time()));
            addressView.setText(activity.getResources().getString(R.string.str_purchase_address, item.getFrom_address()));
            noteView.setText(item.getNote());
        }

        // 设置报价列表
        quoteAdapter.setItems(responseEntity.getQuotePds());
    }


    @Override
    protected void initParams() {
        // Registers this screen with the shared ActivityManager.INSTANCE registry.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_detail;
    }

    @Override
    protected void initData() {
        // initListener and initView use the views and adapters found here, so this method must run
        // before them.
        backButton = findViewById(R.id.back_layout);

        titleView = (TextView) findViewById(R.id.title_tv);

        // 设置底图列表配置
        RecyclerView imageRecyclerView = (RecyclerView) findViewById(R.id.image_recycler);
        // The image strip scrolls horizontally, while the quote list set up below scrolls
        // vertically.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(layoutManager1);
        imageRecyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0, 10, 0, 0));
        imageAdapter = new ImageListAdapter2(activity);
        imageRecyclerView.setAdapter(imageAdapter);

        // 设置报价列表配置
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0, 0, 1, 0));
        quoteAdapter = new TenderBusinessAdapter(activity);
        recyclerView.setAdapter(quoteAdapter);

        imageView = (ImageView) findViewById(R.id.image_view);
        nameView = (TextView) findViewById(R.id.name_tv);
        moneyView = (TextView) findViewById(R.id.money_tv);
        numView = (TextView) findViewById(R.id.num_tv);
        dateView = (TextView) findViewById(R.id.date_tv);
        addressView = (TextView) findViewById(R.id.address_tv);
        noteView = (TextView) findViewById(R.id.note_tv);
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.str_purchase_detail_current);
        // The address label gets an empty argument first, so it reads correctly before any data
        // arrives.
        addressView.setText(activity.getResources().getString(R.string.str_purchase_address, ""));

        // 获取需要查看的采购信息ID
        Intent intent = getIntent();
        // With no intent, no request is made and no message is shown.
        if (intent == null) {
            return;
        }

        String purchaseId = intent.getStringExtra("purchase_detail_id");
        // A missing id shows error_param_default and stops before any network call.
        if (TextUtils.isEmpty(purchaseId)) {
            Toast.makeText(activity, R.string.error_param_default, Toast.LENGTH_SHORT).show();
            return;
        }

        // 判断是否已经登录
        if (AppState.getUserInfo() == null) {
            // Without user info the screen reports expiry and sends nothing, because the request
            // needs the user id and token.
            Toast.makeText(activity, R.string.error_expired, Toast.LENGTH_SHORT).show();
            return;
        }

        // 构造请求参数
        PurchaseDetailRequestEntity entity = new PurchaseDetailRequestEntity();
        // The request carries the purchase id plus the logged-in user's id and token from
        // AppState.
        entity.setId(purchaseId);
        entity.setUser_id(AppState.getUserInfo().getUser_id());
        entity.setToken(AppState.getUserInfo().getToken());

        // 请求详细信息
        requestPurchaseDetail(entity);
    }

    @Override
    protected void initView() {
        // backButton must already have been set by initData.
        backButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the superclass; the request subscription is ended by its DESTROY
        // binding, not here.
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
}
