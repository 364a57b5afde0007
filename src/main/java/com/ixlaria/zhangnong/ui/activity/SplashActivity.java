/*
 * Decides where the app goes at launch and can show a start-up ad. When it starts outside the task
 * root after a splash has already run, onCreate passes any product link to the detail page and
 * closes. Otherwise it registers itself, builds the views and calls initData, which waits a second
 * and then routes by launch state. A product_id link is sent to MainActivity as ad data. A first
 * start fetches the ad and shows its image with a countdown, under a 3-second timeout; later
 * starts fetch the ad only to set mourning mode. The routes share autoJumpEnabled,
 * countdownSeconds and the handler, and they end by sending MainActivity through a PendingIntent
 * and finishing.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.AppInitializer;
import com.ixlaria.zhangnong.core.MainHandlerManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.enums.EnumAdsLinkType;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.responseEntity.StartAdsResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AdsItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.PreferenceHelper;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 闪屏页
 * 根据启动状态请求启动广告；广告图片加载成功后显示并倒计时，点击跳过立即进入主页，点击广告则进入主页并携带广告信息。
 * 超过3秒广告图片仍未加载成功则进入主页。
 * */
public class SplashActivity extends RxAppCompatActivity{
    private Context context;
    private ImageView adImage;
    private TextView countdownText;
    private AdsItem adItem;
    /**
     * Seconds shown on the skip label; countdownRunnable counts it down from 3 and sets it back to
     * 3 when the run that reaches 0 jumps to main.
     */
    private int countdownSeconds=3;
    /**
     * Lets timeoutRunnable jump to main. jumpToMain, an ad click and a ready ad image clear it, so
     * the timeout does nothing once another route has taken over.
     */
    private boolean autoJumpEnabled=true;
    /**
     * Set from ServiceCache in onCreate before initData, which reads the first-start flag from it.
     */
    protected PreferenceHelper prefs;
    /**
     * Each of these two guards is set on the first tap, so repeated taps on the ad or the skip
     * label start MainActivity only once.
     */
    private boolean adClickJumped=false;
    private boolean skipClicked=false;
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
        }
    };

    /**
     * Both the ad image and the countdown label use this listener, which tells them apart by view
     * id.
     */
    private View.OnClickListener clickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v){
            int id=v.getId();
            if(id==R.id.ivAds){
                // An ad with no link is not clickable: the tap is ignored and the countdown keeps
                // running.
                if(adItem!=null&&!TextUtils.isEmpty(adItem.getLink())){
                    if(adClickJumped) return;
                    adClickJumped=true;
                    // Clearing autoJumpEnabled and removing the countdown stop the timer from
                    // starting MainActivity a second time.
                    autoJumpEnabled=false;
                    handler.removeCallbacks(countdownRunnable);
                    Intent intent=new Intent(context,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // MainActivity receives the ad as JSON under ads_item; CLEAR_TOP makes an
                    // existing MainActivity in the task take the intent instead of a new one being
                    // stacked on top.
                    intent.putExtra("ads_item",adItem.toJsonString());
                    // Request code 0 and flags 0; send() starts the activity, and if the
                    // PendingIntent was cancelled the error is only printed and the splash still
                    // finishes.
                    PendingIntent pendIntent=PendingIntent.getActivity(context,0,intent,0);
                    try{
                        pendIntent.send();
                    }catch(PendingIntent.CanceledException e){
                        e.printStackTrace();
                    }
                    finish();
                    overridePendingTransition(R.anim.fade,R.anim.hold);
                }
            }else if(id==R.id.tvCountdown){
                //跳过进入主界面
                if(skipClicked) return;
                skipClicked=true;
                handler.removeCallbacks(countdownRunnable);
                jumpToMain();
            }
        }
    };

    /**
     * Shows the seconds and posts itself again after 1000 ms. Starting from 3 the label reads 3,
     * 2, 1 and then 0, and the run that shows 0 jumps to main about three seconds after the first
     * post. The decrement at the end runs after each display, so each run shows the value before
     * it is lowered.
     */
    private Runnable countdownRunnable=new Runnable(){
        @Override
        public void run(){
            Logger.w("倒计时："+countdownSeconds);
            if(countdownSeconds<=0){
                //倒计时结束进入主界面
                countdownText.setText(context.getResources().getString(R.string.countdown,countdownSeconds));
                countdownSeconds=3;
                jumpToMain();
            }else{
                countdownText.setText(context.getResources().getString(R.string.countdown,countdownSeconds));
                handler.postDelayed(this,1000);
            }
            if(countdownSeconds>0) countdownSeconds--;
        }
    };

    /**
     * Posted 3000 ms after loadAdWithTimeout starts. It jumps only while autoJumpEnabled is still
     * true, that is, while the ad image has not been shown and no other route has jumped.
     */
    private Runnable timeoutRunnable=new Runnable(){
        @Override
        public void run(){
            if(autoJumpEnabled){
                // 3秒内广告图片未加载成功则进入主页
                countdownText.setVisibility(View.GONE);
                jumpToMain();
            }
        }
    };

    //从外部链接启动时，如果链接带有商品ID则打开商品详情
    private void handleDeepLink(Intent intent){
        // Returns without opening anything if the intent, its data Uri or the product_id parameter
        // is missing or empty; onCreate finishes the splash either way.
        if(intent==null) return;
        Uri data=intent.getData();
        if(data==null) return;
        String productId=data.getQueryParameter("product_id");
        if(TextUtils.isEmpty(productId)) return;
        // For product_id=42 and source_id=7 the detail address ends in id=42&source=7; without
        // source_id only the id is added.
        String shareUrl="http://shop.example/h5/#/products/detail?id="+productId;
        String sharedBy=data.getQueryParameter("source_id");
        if(!TextUtils.isEmpty(sharedBy)) shareUrl+="&source="+sharedBy;
        ShareItem shareItem=new ShareItem();
        shareItem.setShareUrl(shareUrl);
        // The detail page is opened directly, with sharing turned off and the link type marking it
        // as a product.
        shareItem.setCanShare(false);
        shareItem.setLinkType(EnumAdsLinkType.PRODUCT_TYPE.getCode());
        Intent intent1=new Intent(getApplicationContext(),GoodsDetailWebViewActivity.class);
        intent1.putExtra("share_entity",shareItem);
        startActivity(intent1);
    }

    /**
     * Builds the same product address as handleDeepLink, but sends it to MainActivity as ads_item
     * JSON with ACTION_VIEW instead of opening the detail page itself, then finishes the splash.
     * The caller has already checked that productId is not empty.
     */
    private void openProductDetail(Uri uri,String productId){
        if(uri==null) return;
        String shareUrl="http://shop.example/h5/#/products/detail?id="+productId;
        String sharedBy=uri.getQueryParameter("source_id");
        if(!TextUtils.isEmpty(sharedBy)) shareUrl+="&source="+sharedBy;
        AdsItem item=new AdsItem();
        item.setLink(shareUrl);
        item.setLinkType(EnumAdsLinkType.PRODUCT_TYPE.getCode());
        String adsData=item.toJsonString();
        Intent pIntent=new Intent(context,MainActivity.class);
        pIntent.setAction(Intent.ACTION_VIEW);
        pIntent.putExtra("ads_item",adsData);
        PendingIntent pendIntent=PendingIntent.getActivity(context,0,pIntent,0);
        try{
            pendIntent.send();
        }catch(PendingIntent.CanceledException e){
            e.printStackTrace();
        }
        finish();
        overridePendingTransition(R.anim.fade,R.anim.hold);
    }

    /**
     * A non-empty product_id in the launch Uri wins over the ad flow. Otherwise a first start gets
     * the ad with image, countdown and timeout, and any other start only requests the ad for its
     * mourning flag.
     */
    private void routeByLaunchState(boolean firstStart){
        Uri uri=getIntent().getData();
        if(uri!=null){
            String productId=uri.getQueryParameter("product_id");
            if(!TextUtils.isEmpty(productId)){ openProductDetail(uri,productId); return; }
        }
        if(firstStart) loadAdWithTimeout(); else requestStartAds();
    }

    /**
     * Clears autoJumpEnabled first, so a timeoutRunnable that is still pending does nothing when
     * it fires.
     */
    private void jumpToMain(){
        //主界面则按正常走
        autoJumpEnabled=false;
        Intent intent=new Intent(context,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendIntent=PendingIntent.getActivity(context,0,intent,0);
        try{
            pendIntent.send();
        }catch(PendingIntent.CanceledException e){
            e.printStackTrace();
        }
        finish();
        overridePendingTransition(R.anim.fade,R.anim.hold);
    }

    /**
     * Runs on starts other than the first. It fetches the start-up ad only to set mourning mode
     * and calls jumpToMain on success, on a rejected reply and on error; with no network it jumps
     * at once.
     */
    private void requestStartAds(){
        if(!NetworkUtils.isNetworkAvailable(context)){
            jumpToMain();
            return;
        }
        BaseRequestEntity requestEntity=new BaseRequestEntity();
        String sourceData=requestEntity.toJsonString();
        // The key is the SHA-256 of a fixed prefix plus the request JSON; the observer captures
        // the same key to decrypt the reply.
        byte[] key=CryptoUtils.sha256("YOUR_REQUEST_KEY_PREFIX"+sourceData);
        String encryptData=CryptoUtils.buildRequestParams(key,sourceData);
        RequestBody formBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),encryptData);
        Observable<String> observable=RetrofitClient.getInstance().createService(ApiService.class)
                .getStartAd(formBody);
        // The request runs on the IO scheduler and results arrive on the main thread; the
        // subscription is disposed when the activity is destroyed, so no callback runs after that.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>(){
                    @Override
                    public void onSubscribe(Disposable d){}

                    @SuppressLint("CheckResult")
                    @Override
                    public void onNext(String response){
                        String sourceData=CryptoUtils.decrypt(key,response);
                        StartAdsResponseEntity originEntity=GsonUtils.fromJson(sourceData,StartAdsResponseEntity.class);
                        // A reply is accepted only if it parses, carries the success code and has
                        // a non-empty list whose first item has an image, and only while the
                        // activity is alive; every other case goes to onRequestFailed.
                        if(null==originEntity||originEntity.getCode()!=EnumCodeType.SUCCEED_TYPE.getCode()){
                            onRequestFailed(sourceData);
                            return;
                        }
                        List<AdsItem> adsItemList=originEntity.getResult();
                        if(null==adsItemList||adsItemList.isEmpty()){
                            onRequestFailed(sourceData);
                            return;
                        }
                        adItem=adsItemList.get(0);
                        if(null==adItem||TextUtils.isEmpty(adItem.getImg())){
                            onRequestFailed(sourceData);
                            return;
                        }
                        if(isFinishing()||isDestroyed()){
                            onRequestFailed(sourceData);
                            return;
                        }
                        // Only the string T turns mourning mode on; any other value, null
                        // included, turns it off.
                        if(TextUtils.equals(adItem.getIs_mourning(),"T")){
                            AppState.setMourningMode(true);
                        }else{
                            AppState.setMourningMode(false);
                        }
                        jumpToMain();
                        Logger.w("requestStartAds onSuccess");
                    }

                    @Override
                    public void onError(Throwable e){
                        Logger.e(e,"zhangnong");
                        onRequestFailed("");
                    }

                    @Override
                    public void onComplete(){}

                    private void onRequestFailed(String result){
                        Logger.w("requestStartAds onFailed:"+result);
                        jumpToMain();
                    }
                });
    }

    /**
     * 调用广告接口
     * */
    private void loadAdWithTimeout(){
        // Runs on the first start. It arms the 3-second timeout before the request, so a slow
        // request or image load still leaves the splash; if the image arrives first, the ad is
        // shown and the countdown takes over.
        if(!NetworkUtils.isNetworkAvailable(context)){
            jumpToMain();
            return;
        }
        // Posting before the request makes the 3 seconds cover both the request and the image
        // download.
        handler.postDelayed(timeoutRunnable,3000);
        BaseRequestEntity requestEntity=new BaseRequestEntity();
        String sourceData=requestEntity.toJsonString();
        byte[] key=CryptoUtils.sha256("YOUR_REQUEST_KEY_PREFIX"+sourceData);
        String encryptData=CryptoUtils.buildRequestParams(key,sourceData);
        RequestBody formBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),encryptData);
        Observable<String> observable=RetrofitClient.getInstance().createService(ApiService.class)
                .getStartAd(formBody);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>(){
                    @Override
                    public void onSubscribe(Disposable d){}

                    @SuppressLint("CheckResult")
                    @Override
                    public void onNext(String response){
                        Logger.w("requestStartAds onSuccess");
                        String sourceData=CryptoUtils.decrypt(key,response);
                        StartAdsResponseEntity originEntity=GsonUtils.fromJson(sourceData,StartAdsResponseEntity.class);
                        // The reply goes through the same checks as in requestStartAds before the
                        // image is loaded; any failed check jumps to main.
                        if(null==originEntity||originEntity.getCode()!=EnumCodeType.SUCCEED_TYPE.getCode()){
                            onRequestFailed(sourceData);
                            return;
                        }
                        List<AdsItem> adsItemList=originEntity.getResult();
                        if(null==adsItemList||adsItemList.isEmpty()){
                            onRequestFailed(sourceData);
                            return;
                        }
                        adItem=adsItemList.get(0);
                        if(null==adItem||TextUtils.isEmpty(adItem.getImg())){
                            onRequestFailed(sourceData);
                            return;
                        }
                        if(isFinishing()||isDestroyed()){
                            onRequestFailed(sourceData);
                            return;
                        }
                        if(TextUtils.equals(adItem.getIs_mourning(),"T")){
                            AppState.setMourningMode(true);
                        }else{
                            AppState.setMourningMode(false);
                        }
                        // 加载广告图片，成功后显示广告并开始倒计时
                        com.bumptech.glide.Glide.with(adImage.getContext())
                                .asBitmap()
                                .load(adItem.getImg())
                                .listener(new com.bumptech.glide.request.RequestListener<android.graphics.Bitmap>() {
                                    // Returning false lets Glide finish the request normally; the
                                    // listener only hands work to the main thread.
                                    @Override
                                    public boolean onResourceReady(android.graphics.Bitmap resource, Object model, com.bumptech.glide.request.target.Target<android.graphics.Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                        // Glide calls a submit() listener on its own thread; the views are set on the main thread.
                                        runOnUiThread(new Runnable(){ @Override public void run(){
                                        // The timeout may already have finished the splash, and
                                        // then the image is not shown.
                                        if(isFinishing()||isDestroyed()){
                                            return;
                                        }
                                        // Clearing the flag and removing the timeout hand control
                                        // to the countdown, which starts right after the image is
                                        // set.
                                        autoJumpEnabled=false;
                                        handler.removeCallbacks(timeoutRunnable);
                                        // The ready bitmap is passed through Glide once more to
                                        // fill the ad view.
                                        com.bumptech.glide.Glide.with(adImage.getContext()).load(resource).into(adImage);
                                        countdownText.setVisibility(View.VISIBLE);
                                        handler.post(countdownRunnable);
                                        }});
                                        return false;
                                    }

                                    @Override
                                    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<android.graphics.Bitmap> target, boolean isFirstResource) {
                                        // An image failure goes through onRequestFailed on the
                                        // main thread, which jumps unless the splash is already
                                        // finishing.
                                        runOnUiThread(new Runnable(){ @Override public void run(){
                                        onRequestFailed("");
                                        }});
                                        return false;
                                    }
                                })
                                .submit();
                    }

                    @Override
                    public void onError(Throwable e){
                        Logger.e(e,"zhangnong");
                        onRequestFailed("");
                    }

                    @Override
                    public void onComplete(){}

                    private void onRequestFailed(String result){
                        Logger.w("requestStartAds onFailed:"+result);
                        // A reply after the timeout has finished the splash does not jump again.
                        if(isFinishing()||isDestroyed()){
                            return;
                        }
                        // 请求或加载失败,直接进入主页
                        jumpToMain();
                    }
                });
    }

    /**
     * Posts AppInitializer.initialize to the main handler instead of calling it inline. It then
     * reads the first-start flag and blocks the calling thread for 1000 ms before routing.
     */
    protected void initData(){
        // 通过Handler投递应用初始化任务
        MainHandlerManager.INSTANCE.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppInitializer.initialize(getApplicationContext());
            }
        });

        boolean firstStart=prefs.getBoolean("frist_start");
        try{
            Thread.sleep(1000);
        }catch(InterruptedException e){
            e.printStackTrace();
        }finally{
            // Routing sits in finally, so it still happens if the sleep is interrupted.
            routeByLaunchState(firstStart);
        }
    }

    /**
     * Back is ignored, so the splash can only be left through its own routes.
     */
    @Override
    public void onBackPressed(){}

    protected void initViews(){
        //隐藏白色的Action Title Bar
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            View decorView=getWindow().getDecorView();
            // On API 21 and later the content is laid out under transparent status and navigation
            // bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null){
            actionBar.hide();
        }
        adImage=(ImageView)findViewById(R.id.ivAds);
        countdownText=(TextView)findViewById(R.id.tvCountdown);
        // The label is filled with the starting count but stays hidden until the ad image is
        // ready.
        countdownText.setText(context.getResources().getString(R.string.countdown,countdownSeconds));
        countdownText.setVisibility(View.GONE);
    }

    protected void bindListeners(){
        adImage.setOnClickListener(clickListener);
        countdownText.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Set first because the intents and resource lookups below use it.
        context=this;

        // 不是任务根且应用已启动时，只处理外部链接后结束自身
        if (!isTaskRoot() && ZhangNongApplication.appIndex != 0) {
            // appIndex is set to 1 further down, so a non-zero value means a splash has already
            // passed that point. Started outside the task root, this splash only handles the link
            // and closes, leaving the running screens in place.
            handleDeepLink(getIntent());
            finish();
            return;
        }

        // 关闭其他页面并登记当前页面
        ActivityManager.INSTANCE.finishAll();
        // With appIndex at 1, later launches outside the task root take the link-only branch
        // above. finishAll runs before addActivity, so this splash is not closed along with the
        // others.
        ZhangNongApplication.appIndex = 1;
        ActivityManager.INSTANCE.addActivity(this);
        prefs=ServiceCache.getService("zhangnong",getApplicationContext());
        setContentView(R.layout.activity_splash);
        initViews();
        bindListeners();
        // initData needs prefs and the views from initViews, so this order is required.
        initData();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Removing both runnables keeps a pending timeout or countdown tick from touching views or
        // starting MainActivity after destroy.
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
}
