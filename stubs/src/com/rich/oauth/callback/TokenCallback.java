// Stand-in for the carrier one-click login SDK (com.rich.oauth, vendor SDK, sign-in service not here).
package com.rich.oauth.callback;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String returnCode);

    void onTokenFailureResult(String code);

    void onOtherLoginWayResult();
}
