// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit, not served), over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {

    /** Shows the message in a long toast on the main thread, from any thread. */
    public static void toastLongMessage(final String message) {
        if (TUIKit.getAppContext() == null) {
            Log.w("ToastUtil", "TUIKit not initialised, no toast: " + message);
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_LONG).show());
    }
}
