// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit, not served), over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {

    private static Context appContext;
    private static TUIKitConfigs configs;

    /** Keeps the application context and starts the IM with the configs' SDK settings. */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        appContext = context.getApplicationContext();
        TUIKit.configs = configs;
        TIMSdkConfig sdkConfig = configs.getSdkConfig();
        TIMManager.getInstance().init(appContext, sdkConfig != null ? sdkConfig : new TIMSdkConfig(sdkAppId));
    }

    public static TUIKitConfigs getConfigs() {
        if (configs == null) {
            configs = new TUIKitConfigs();
        }
        return configs;
    }

    /** The context given to init, null before. */
    public static Context getAppContext() {
        return appContext;
    }
}
