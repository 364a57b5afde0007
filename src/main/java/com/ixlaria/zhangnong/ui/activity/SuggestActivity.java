/*
 * Sends user feedback. The submit button checks the network, a non-empty text and a logged-in
 * user, then sends an encrypted feedback request; on the success code it opens
 * FeedbackSucceedActivity and closes this form. Unparsed or rejected replies and errors are shown
 * as toasts, and an expired-login code also notifies the app's message listeners. The base class
 * hooks split the setup: initData finds the views, initView binds the clicks and initListener sets
 * the texts, so the views must be found before the other two run.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.FeedbackRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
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
 * 意见
 */
public class SuggestActivity extends BaseSwipeBackActivity{
    private View backButton;
    private TextView titleText;
    private TextView submitButton;
    private EditText contentEdit;
    private View.OnClickListener clickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v){
            int id=v.getId();
            switch(id){
                case R.id.ivBack:
                    finish();
                    break;
                case R.id.tvSubmit:
                    // With no network only a toast is shown and nothing is sent.
                    if(!NetworkUtils.isNetworkAvailable(activity)){
                        Toast.makeText(activity,R.string.loading_return_failed,Toast.LENGTH_SHORT).show();
                    }else{
                        String content=contentEdit.getText().toString();
                        // An empty text shows suggest_not_null; a text of only spaces has non-zero
                        // length and is sent.
                        if(!TextUtils.isEmpty(content)){
                            UserInfoItem userInfoItem=AppState.getUserInfo();
                            // With no logged-in user the tap does nothing and shows no message.
                            if(null!=userInfoItem){
                                FeedbackRequestEntity requestEntity=new FeedbackRequestEntity();
                                requestEntity.setUser_id(userInfoItem.getUser_id());
                                requestEntity.setToken(userInfoItem.getToken());
                                requestEntity.setContext(content);
                                // This form always sends the feedback type as 1.
                                requestEntity.setType("1");
                                submitFeedback(requestEntity);
                            }
                        }else{
                            Toast.makeText(activity,R.string.suggest_not_null,Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 调用意见反馈接口
     * */
    private void submitFeedback(FeedbackRequestEntity entity){
        if(null==entity) return;
        String sourceData=entity.toJsonString();
        // The key is the SHA-256 of a fixed prefix plus the request JSON, and the observer reuses
        // it to decrypt the reply.
        byte[] key= CryptoUtils.sha256("YOUR_REQUEST_KEY_PREFIX"+sourceData);
        String encryptData= CryptoUtils.buildRequestParams(key,sourceData);
        RequestBody formBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),encryptData);
        Observable<String> observable= RetrofitClient.getInstance().createService(ApiService.class).submitFeedback(formBody);
        // The subscription is disposed on destroy, so no callback touches the activity after it is
        // gone.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>(){
                    @Override
                    public void onSubscribe(Disposable d){

                    }

                    @Override
                    public void onNext(String response){
                        Logger.w("requestFeedback onSuccess");
                        String sourceData= CryptoUtils.decrypt(key,response);
                        BaseResponseEntity originEntity= GsonUtils.fromJson(sourceData,BaseResponseEntity.class);
                        // A reply that does not parse shows data_loading_failed directly, without
                        // going through onRequestFailed.
                        if(null==originEntity){
                            Toast.makeText(activity,activity.getResources().getString(R.string.data_loading_failed),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(originEntity.getCode()==EnumCodeType.SUCCEED_TYPE.getCode()){
                            // The form finishes after starting the success page, so Back from that
                            // page does not return to it.
                            Intent intent=new Intent(activity,FeedbackSucceedActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            // Other codes pass on the decrypted text, so onRequestFailed can show
                            // the server's message.
                            onRequestFailed(sourceData);
                        }
                    }

                    @Override
                    public void onError(Throwable e){
                        Logger.e(e,"zhangnong");
                        onRequestFailed("");
                    }

                    @Override
                    public void onComplete(){}

                    // Message choice: an expired code shows the server message, or no_user_info
                    // when there is none, and sends LOGIN_EXPIRED_UPDATE_DATA.
                    // Other codes show the server message if present, otherwise the generic
                    // failure text.
                    private void onRequestFailed(String result){
                        Logger.w("requestFeedback onFailed:"+result);
                        Toast toast;
                        // The result is parsed again here; if parsing gives null, the generic
                        // failure text is shown.
                        BaseResponseEntity originEntity= GsonUtils.fromJson(result,BaseResponseEntity.class);
                        if(originEntity!=null){
                            if(originEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()){
                                if(!TextUtils.isEmpty(originEntity.getMsg())){
                                    toast= Toast.makeText(activity,originEntity.getMsg(),Toast.LENGTH_SHORT);
                                }else{
                                    toast=Toast.makeText(activity,R.string.no_user_info,Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                // The early return after notifying keeps the toast from being
                                // shown a second time at the end.
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            }else if(!TextUtils.isEmpty(originEntity.getMsg())){
                                toast=Toast.makeText(activity,originEntity.getMsg(),Toast.LENGTH_SHORT);
                            }else{
                                toast=Toast.makeText(activity,R.string.data_loading_failed,Toast.LENGTH_SHORT);
                            }
                        }else{
                            toast=Toast.makeText(activity,R.string.data_loading_failed,Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                });
    }

    @Override
    protected void initParams(){
        // Registers the screen in ActivityManager, the same list that SplashActivity clears with
        // finishAll on a fresh start.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_suggest;
    }

    /**
     * Uses titleText and submitButton, so initData must already have found them.
     */
    @Override
    protected void initListener(){
        //设置标题内容
        titleText.setText(R.string.personal_suggest);
        submitButton.setText(R.string.submit);
    }

    @Override
    protected void initData(){
        // Finds the views that initListener and initView use.
        backButton=findViewById(R.id.ivBack);
        titleText=(TextView)findViewById(R.id.tvTitle);
        submitButton=(TextView)findViewById(R.id.tvSubmit);
        contentEdit=(EditText)findViewById(R.id.etContent);

    }

    @Override
    protected void initView(){
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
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
