// Stand-in for the carrier one-click login SDK (com.rich.oauth.core.RichAuth, vendor SDK): the carrier's sign-in
// service is not here, so pre-login and login answer that one-click login is unavailable and the app falls
// back to its own login page.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

public class RichAuth {

    /** The answer code: no carrier sign-in service can be reached. */
    public static final String CODE_UNAVAILABLE = "200010";

    private static final RichAuth INSTANCE = new RichAuth();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public void preLogin(Activity activity, final PreLoginCallback callback) {
        mainHandler.post(() -> callback.onPreLoginFailure(CODE_UNAVAILABLE));
    }

    public void login(Activity activity, final TokenCallback callback, UIConfigBuild config) {
        mainHandler.post(() -> callback.onTokenFailureResult(CODE_UNAVAILABLE));
    }

    /** No authorisation page is ever open, so there is none to close. */
    public void closeOauthPage(int type) {
    }
}
