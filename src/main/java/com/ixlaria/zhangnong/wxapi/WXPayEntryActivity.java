/*
 * Handles WeChat Pay results. The activity builds its own IWXAPI and hands it the launch intent or
 * any new intent. onResp reacts only to type 5 (pay) responses: it tells AppState listeners to
 * refresh cart and order data, then adds a coupon refresh or a toast depending on the result code,
 * forwards the code to error listeners, and finishes.
 */
package com.ixlaria.zhangnong.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description: 微信支付界面。
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // No null check is needed here, since onCreate sets api before any new intent can arrive.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 支付
        if (resp.getType() == 5) {
            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
            // The codes follow BaseResp.ErrCode: 0 is success, -2 is user cancel, and -1 is a
            // general failure. Any other code gets no toast.
            switch (resp.errCode) {
                case 0:
                    AppState.notifyMessageListeners(EnumUpdateType.UPDATE_COUPON_COUNT_DATA.getValue());
                    break;

                case -2:
                    Toast.makeText(this, R.string.toast_pay_cancel, Toast.LENGTH_SHORT).show();
                    break;

                case -1:
                    Toast.makeText(this, R.string.toast_err_pay_fail, Toast.LENGTH_SHORT).show();
                    break;
            }

            // 支付回调通知。
            AppState.notifyErrorListeners(resp.errCode + "");
            finish();
        }
    }
}
