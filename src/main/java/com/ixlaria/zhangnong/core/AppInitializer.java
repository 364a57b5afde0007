package com.ixlaria.zhangnong.core;

import android.app.Activity;
import android.content.Context;

import com.ixlaria.zhangnong.ZhangNongApplication;
import com.orhanobut.logger.Logger;
import com.rich.oauth.core.RichAuth;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * Start-up of the SDKs that may run only after the user agreed to the privacy policy: IM, TUIKit
 * and the carrier sign-in. On the start where the user agrees, MainActivity does it; on later starts
 * SplashActivity calls initialize(). Umeng push is started by MainActivity on every start.
 */
public class AppInitializer {

    // Tencent IM SDK app id, as in BaseMainActivity
    private static final int SDK_APP_ID = 0;

    private static boolean initialized = false;

    public static void initialize(Context context) {
        if (initialized || !ServiceCache.getService("zhangnong", context).getBoolean("privacy_agreement")) {
            return;
        }
        initialized = true;
        TIMSdkConfig config = new TIMSdkConfig(SDK_APP_ID)
                .enableLogPrint(true)
                .setLogLevel(0);
        boolean ret = TIMManager.getInstance().init(context, config);
        Logger.w("initIMsdk" + ret);

        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new TIMSdkConfig(SDK_APP_ID));
        TUIKit.init(context, SDK_APP_ID, configs);

        RichAuth.getInstance().init(context, ZhangNongApplication.richAuthAppId);
    }

    /** The start-up as seen from the main screen, which releases it when it goes. */
    public static AppInitializer from(Activity activity) {
        return new AppInitializer();
    }

    /**
     * Called when the main screen is destroyed, which ends the app's session: the next start runs
     * the start-up again.
     */
    public void release() {
        initialized = false;
    }
}
