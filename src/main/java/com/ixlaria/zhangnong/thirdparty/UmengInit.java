package com.ixlaria.zhangnong.thirdparty;

import android.app.Activity;

import com.orhanobut.logger.Logger;
import com.umeng.message.PushAgent;

/**
 * Umeng push start-up, run once the user has agreed to the privacy policy.
 */
public class UmengInit {

    public static void initUmeng(Activity activity) {
        PushAgent.getInstance(activity.getApplicationContext()).onAppStart();
        Logger.w("initUmeng");
    }
}
