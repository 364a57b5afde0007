/*
 * Starts payments through the WeChat and Alipay SDKs. The WeChat API handle is made once, from the
 * activity passed to the first getInstance call. payWithWeChat checks that the installed WeChat
 * supports payment, fills a PayReq from the server-supplied WXPayItem, sends it, and shows a Toast
 * for each outcome. payWithAlipay runs the blocking PayTask.pay on a new thread and posts the
 * result string to the caller's Handler.
 */
package com.ixlaria.zhangnong.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixlaria.zhangnong.entity.responseEntity.item.WXPayItem;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayManager {

    private static volatile WxPayManager instance;
    private IWXAPI wxApi;

    private WxPayManager(Activity activity) {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Only the first call's activity is used; later arguments are ignored once the instance
     * exists.
     */
    public static WxPayManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (WxPayManager.class) {
                if (instance == null) {
                    instance = new WxPayManager(activity);
                }
            }
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public void payWithWeChat(Activity activity, WXPayItem data) {
        Logger.w("准备进行微信支付");
        String toastString;
        // 570425345: lowest WeChat API level that supports payment
        if (wxApi.getWXAppSupportAPI() < 570425345) {
            toastString = "没有安装微信或者安装的版本过低！！";
        } else if (data == null) {
            toastString = "参数不正确！！";
        } else {
            PayReq request = new PayReq();
            request.appId = data.getAppid();
            request.partnerId = data.getPartnerid();
            request.prepayId= data.getPrepayid();
            request.packageValue = data.getPackageValue();
            request.nonceStr= data.getNoncestr();
            request.timeStamp= data.getTimestamp();
            request.sign = data.getSign();
            // Registers again with the app id from the server data before sending the request.
            wxApi.registerApp(data.getAppid());
            wxApi.sendReq(request);
            Logger.w("调起微信支付");
            toastString = "正在启动微信";
        }
        // One Toast covers all three branches, with its text chosen above.
        Toast.makeText(activity, toastString, Toast.LENGTH_SHORT).show();
    }

    public void payWithAlipay(final Activity activity, final String orderInfo, final Handler handler) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                Logger.w("调起支付宝支付");
                PayTask alipay = new PayTask(activity);
            // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this separate
            // thread. The true argument asks the SDK to show its loading indicator.
            String result = alipay.pay(orderInfo, true);
            Logger.w("返回支付宝支付结果：" + result);
            // The handler receives what 1 with the raw result string in obj, delivered on the
            // handler's own looper thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        Logger.w("准备进行支付宝支付");
    }

}
