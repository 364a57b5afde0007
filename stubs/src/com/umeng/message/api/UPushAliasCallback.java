// Stand-in for Umeng push (com.umeng.message.api.UPushAliasCallback, not served): answer of PushAgent.setAlias.
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
