// Stand-in for the Tencent IM SDK (com.tencent.imsdk, 5.1.62 needs its native library): part of a small in-memory IM.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM: every user's one-to-one chats are held in this process. Answers are posted to the main
 * thread, as the SDK does.
 */
public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** owner id -> (peer id -> chat) */
    private final Map<String, Map<String, TIMConversation>> chats = new LinkedHashMap<>();
    private final List<TIMRefreshListener> extraRefreshListeners = new CopyOnWriteArrayList<>();
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        synchronized (this) {
            sdkConfig = config;
        }
        log("init, sdkAppId " + config.getSdkAppId());
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        synchronized (this) {
            userConfig = config;
        }
    }

    /** The signature is taken as the caller got it from the app's server; an empty one is refused. */
    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        final TIMConnListener connListener;
        synchronized (this) {
            if (sdkConfig == null) {
                post(() -> callBack.onError(6013, "sdk not initialized"));
                return;
            }
            if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
                post(() -> callBack.onError(6017, "invalid identifier or userSig"));
                return;
            }
            loginUser = identifier;
            TIMFriendshipManager.getInstance().known(identifier);
            connListener = userConfig == null ? null : userConfig.connectionListener;
        }
        log("login " + identifier);
        post(() -> {
            if (connListener != null) {
                connListener.onConnected();
            }
            callBack.onSuccess();
        });
        changed(null, false);
    }

    public void logout(final TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
        }
        log("logout");
        if (callBack != null) {
            post(callBack::onSuccess);
        }
        changed(null, false);
    }

    /** The logged-in user's id, "" when nobody is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's chat with peer, made on first use; null when nobody is logged in. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        if (loginUser.isEmpty() || type != TIMConversationType.C2C || peer == null || peer.isEmpty()) {
            return null;
        }
        return conversation(loginUser, peer);
    }

    /** The logged-in user's chats, in the order they were opened. */
    public synchronized List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> mine = chats.get(loginUser);
        return mine == null ? new ArrayList<>() : new ArrayList<>(mine.values());
    }

    /** Lets TUIKit watch every change beside the user config's refresh listener. */
    public void addRefreshListener(TIMRefreshListener listener) {
        if (!extraRefreshListeners.contains(listener)) {
            extraRefreshListeners.add(listener);
        }
    }

    /**
     * Test hook: peer sends message to the logged-in user. It lands unread in their chat, and the
     * refresh listeners hear of it.
     */
    public static void deliverMessageForTest(String peer, TIMMessage message) {
        TIMConversation chat;
        synchronized (INSTANCE) {
            if (INSTANCE.loginUser.isEmpty()) {
                throw new IllegalStateException("nobody is logged in");
            }
            message.stamp(peer);
            TIMFriendshipManager.getInstance().known(peer);
            INSTANCE.conversation(peer, INSTANCE.loginUser).keep(message);
            chat = INSTANCE.conversation(INSTANCE.loginUser, peer);
            chat.receive(message);
        }
        INSTANCE.changed(chat, true);
    }

    /**
     * Test hook: the IM ends the logged-in user's session, as when another device logs in
     * (forceOffline) or the user sig runs out; the user status listener hears of it.
     */
    public static void endSessionForTest(boolean forceOffline) {
        final TIMUserStatusListener listener;
        synchronized (INSTANCE) {
            INSTANCE.loginUser = "";
            listener = INSTANCE.userConfig == null ? null : INSTANCE.userConfig.userStatusListener;
        }
        if (listener != null) {
            INSTANCE.post(forceOffline ? listener::onForceOffline : listener::onUserSigExpired);
        }
    }

    synchronized TIMConversation conversation(String owner, String peer) {
        Map<String, TIMConversation> mine = chats.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            chats.put(owner, mine);
        }
        TIMConversation chat = mine.get(peer);
        if (chat == null) {
            chat = new TIMConversation(owner, peer);
            mine.put(peer, chat);
        }
        return chat;
    }

    /** Tells the refresh listeners that chat (or, when null, the whole list) changed. */
    void changed(TIMConversation chat, final boolean newMessages) {
        final List<TIMRefreshListener> listeners = new ArrayList<>(extraRefreshListeners);
        synchronized (this) {
            if (userConfig != null && userConfig.refreshListener != null) {
                listeners.add(0, userConfig.refreshListener);
            }
        }
        final List<TIMConversation> changed = chat == null ? getConversationList() : Collections.singletonList(chat);
        post(() -> {
            for (TIMRefreshListener listener : listeners) {
                if (newMessages) {
                    listener.onRefresh();
                }
                listener.onRefreshConversation(changed);
            }
        });
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void log(String text) {
        TIMSdkConfig config;
        synchronized (this) {
            config = sdkConfig;
        }
        if (config != null && config.isLogPrint()) {
            Log.i("TIMManager", text);
        }
    }
}
