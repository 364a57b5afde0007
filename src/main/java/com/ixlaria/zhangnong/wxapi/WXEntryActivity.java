/*
 * Receives callbacks from the WeChat Open SDK. onCreate and onNewIntent hand each incoming intent
 * to the shared IWXAPI from WxPayManager, which then calls back onReq or onResp. A request
 * launched from WeChat opens SplashActivity, carrying a product deep link when the message
 * extension holds one. A login response either shows a toast for denial or cancellation, or
 * broadcasts the authorization code inside this app's package. A share response notifies AppState
 * listeners.
 */
package com.ixlaria.zhangnong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.WxPayManager;
import com.ixlaria.zhangnong.entity.bean.WxOpenAppParmEntity;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.ui.activity.SplashActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Description: 微信登录界面。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Set only on auth denial; once true, later denied or cancelled login responses return before
     * any toast. It is reset in onDestroy.
     */
    private boolean errorToastShown = false;

    /**
     * Restricting the broadcast to this package keeps the auth code from reaching other apps; the
     * receiver must use the same action string and extra key.
     */
    private void sendAuthCodeBroadcast(String token) {
        Intent intent = new Intent();
        intent.setAction("wechat_login_action");
        intent.setPackage(getPackageName());
        intent.putExtra("access_token_code", token);
        sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WxPayManager.getInstance(this).getWxApi();
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        errorToastShown = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the callback being handled
        // now.
        setIntent(intent);

        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // 发起的请求。
        String extString = req instanceof ShowMessageFromWX.Req
                ? ((ShowMessageFromWX.Req) req).message.messageExt : null;
        Intent intent = new Intent(this, SplashActivity.class);

        if (!TextUtils.isEmpty(extString)) {
            WxOpenAppParmEntity openApp = GsonUtils.fromJson(extString, WxOpenAppParmEntity.class);

            if (openApp != null && !TextUtils.isEmpty(openApp.getProduct_id())) {
                String dataUri = "zhangnong://zhangnong.net?product_id=" + openApp.getProduct_id();

                if (!TextUtils.isEmpty(openApp.getSourceItem())) {
                    dataUri += "&source_id=" + openApp.getSourceItem();
                }

                intent.setData(Uri.parse(dataUri));
            }
        }

        startActivity(intent);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();

        switch (type) {
            case 1: // 登录
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        // When the flag is already set, returning here also skips finish() below.
                        if (errorToastShown) {
                            return;
                        }

                        errorToastShown = true;
                        Toast.makeText(this, R.string.toast_err_auth_denied, Toast.LENGTH_SHORT).show();
                        break;

                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (errorToastShown) {
                            return;
                        }

                        Toast.makeText(this, R.string.toast_err_user_cancel, Toast.LENGTH_SHORT).show();
                        break;

                    case BaseResp.ErrCode.ERR_OK:
                        // The cast relies on type 1 being the SendAuth command, whose response
                        // carries the one-time authorization code.
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        String code = authResp.code;
                        sendAuthCodeBroadcast(code); // 登录。
                        break;
                }
                break;

            case 2: // 分享
                AppState.notifyMessageListeners(EnumUpdateType.UPDATE_SHARE_STATUS.getValue());
                break;
        }

        finish();
    }
}
