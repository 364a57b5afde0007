// Stand-in for the carrier one-click login SDK (com.rich.oauth, vendor SDK, sign-in service not here).
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String code);
}
