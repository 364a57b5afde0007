package com.ixlaria.zhangnong.account;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.ixlaria.zhangnong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays WeChat: delivers a response or request to the app's WXEntryActivity the way WeChat sends it. */
final class WeChat {
    private WeChat() {
    }

    /** bundle: a BaseResp or BaseReq written with toBundle. */
    static WXEntryActivity sends(Bundle bundle) {
        Context app = RuntimeEnvironment.getApplication();
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.launchMode = 1;   // started directly, not through a PendingIntent
        final Intent[] sent = new Intent[1];
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        }, args);
        return Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup().get();
    }
}
