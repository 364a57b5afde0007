// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent, not served): QQ is an app that is not installed here,
// so a share answers the listener's onError saying so.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** The SDK's code for QQ missing on the device. */
    public static final int ERROR_QQ_NOT_INSTALLED = -15;

    private final String appId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final UiError error = new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", "app " + appId);
        if (listener != null) {
            mainHandler.post(() -> listener.onError(error));
        }
    }

    /**
     * Hands QQ's activity result to the listener; QQ never answers here, so there is never such a
     * result and this returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
