/*
 * Requests a shop's QR code image from the server and displays it. initData finds the title and
 * image views. initListener reads the shop id from the "qrcode" intent extra, builds a request,
 * encrypts it with a key derived from the request JSON, and posts it on the io scheduler. The
 * reply is decrypted with the same key on the main thread and parsed, and the image URL it carries
 * is loaded into the view with Glide. Failures are only logged, so the user sees no message.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.entity.requestEntity.QrcodeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.QrcodeResponseEntity;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 二维码界面
 */
public class QrCodeActivity extends BaseSwipeBackActivity {
    private View backButton;
    private TextView titleView;
    private ImageView qrCodeView;

    // 点击监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Only the back_layout id closes the screen; other ids fall through.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_layout:  //返回
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        // Registers this screen with the shared ActivityManager.INSTANCE registry.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void initData() {
        // initListener and initView need these views, so this method must run first.
        backButton = findViewById(R.id.back_layout);
        titleView = (TextView) findViewById(R.id.title_tv);
        qrCodeView = (ImageView) findViewById(R.id.qr_code_view);
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.str_qr_code);

        // 按商户ID请求二维码并显示
        Intent intent = getIntent();
        if (intent != null) {
            // The shop id goes into the request as read, with no check for null or empty.
            String shopId = intent.getStringExtra("qrcode");
            QrcodeRequestEntity entity = new QrcodeRequestEntity();
            entity.setShop_id(shopId);
            String requestParams = entity.toJsonString();
            // The key is the SHA-256 digest of the fixed prefix plus the exact JSON being sent. It
            // is final so onNext can decrypt the reply with the same bytes.
            final byte[] key = CryptoUtils.sha256("YOUR_REQUEST_KEY".concat(requestParams));
            String encryptParams = CryptoUtils.buildRequestParams(key, requestParams);
            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptParams);
            // The call runs on the io scheduler and delivers on the main thread for the Glide
            // call. It is bound to the DESTROY event, so no callback reaches a destroyed activity.
            RetrofitClient.getInstance()
                    .createService(ApiService.class)
                    .getShopQrCode(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        // CheckResult is suppressed because the target returned by Glide's into
                        // call is not kept.
                        @SuppressLint("CheckResult")
                        @Override
                        public void onNext(String response) {
                            // 解密
                            String responseParams = CryptoUtils.decrypt(key, response);
                            QrcodeResponseEntity responseEntity = GsonUtils.fromJson(responseParams, QrcodeResponseEntity.class);
                            // Any reply that parses is used as is, with no code check. The image
                            // loads only while the context is alive, and the placeholder shows
                            // until the URL from getBrandingqr loads.
                            if (responseEntity != null && CacheUtils.isContextAlive(activity)) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.mipmap.ic_product_default);
                                Glide.with(activity).load(responseEntity.getBrandingqr()).apply(options).into(qrCodeView);
                            }
                            Logger.w("requestQrcode onSuccess");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // handleFailure only writes a log line, so the image view keeps
                            // whatever it showed before.
                            Logger.e(e, "zhangnong");
                            handleFailure();
                        }

                        @Override
                        public void onComplete() {
                        }

                        private void handleFailure() {
                            Logger.w("requestQrcode onFailed");
                        }
                    });
        }

    }

    @Override
    protected void initView() {
        // backButton must already have been set by initData.
        backButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the superclass; the QR request subscription is ended by its DESTROY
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
