// Stand-in for Umeng push (com.umeng.message.PushAgent, not served in a usable form; push is a service that is not
// here): records the app starts and the aliases the app binds, and answers each binding.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private final Map<String, String> aliases = new HashMap<>();
    private int appStarts;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts an app start (the push service's activity statistics). */
    public synchronized void onAppStart() {
        appStarts++;
    }

    public synchronized int getAppStartCount() {
        return appStarts;
    }

    /** Binds alias to this device under the alias type, replacing the type's previous alias. */
    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        String error = bind(alias, type);
        callback.onMessage(error == null, error == null ? "success" : error);
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        String error = bind(alias, type);
        callback.onMessage(error == null, error == null ? "success" : error);
    }

    private synchronized String bind(String alias, String type) {
        if (alias == null || alias.isEmpty() || type == null || type.isEmpty()) {
            return "alias and type must not be empty";
        }
        aliases.put(type, alias);
        return null;
    }

    /** The alias bound under type, null when none. */
    public synchronized String getAlias(String type) {
        return aliases.get(type);
    }
}
