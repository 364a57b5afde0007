// Stand-in for Tencent TUIKit (com.tencent.qcloud.tim.uikit, not served), over the in-memory IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMRefreshListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its watchers the logged-in user's total unread count whenever a chat changes. */
public class ConversationManagerKit implements TIMRefreshListener {

    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** Adds the watcher and tells it the current count. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        TIMManager.getInstance().addRefreshListener(this);
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
        watcher.updateUnread(totalUnread());
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    private int totalUnread() {
        int total = 0;
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            total += conversation.getUnreadMessageNum();
        }
        return total;
    }

    @Override
    public void onRefresh() {
        // Every change also comes as onRefreshConversation.
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        int total = totalUnread();
        for (MessageUnreadWatcher watcher : watchers) {
            watcher.updateUnread(total);
        }
    }
}
