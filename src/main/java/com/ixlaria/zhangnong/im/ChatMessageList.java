package com.ixlaria.zhangnong.im;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messages a chat screen shows, oldest first. Entries are matched by message id. Every change
 * redraws the list view, and additions scroll it to the newest message.
 */
public class ChatMessageList {

    private final List<MessageInfo> dataSource = new ArrayList<>();
    private final RecyclerView listView;

    public ChatMessageList(RecyclerView listView) {
        this.listView = listView;
    }

    /** The live list, read-only. */
    public List<MessageInfo> getDataSource() {
        return Collections.unmodifiableList(dataSource);
    }

    public void addMessageList(List<MessageInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        dataSource.addAll(infos);
        changed(true);
    }

    public void addMessageInfo(MessageInfo info) {
        if (info == null) {
            return;
        }
        dataSource.add(info);
        changed(true);
    }

    /** Removes every entry with the id of info. */
    public void removeMessageInfo(MessageInfo info) {
        int i;
        boolean removed = false;
        while (info != null && (i = indexOf(info.getId())) >= 0) {
            dataSource.remove(i);
            removed = true;
        }
        if (removed) {
            changed(false);
        }
    }

    /** Replaces the entry with the id of info; nothing happens when there is none. */
    public void updateMessageInfo(MessageInfo info) {
        int i = info == null ? -1 : indexOf(info.getId());
        if (i >= 0) {
            dataSource.set(i, info);
            changed(false);
        }
    }

    public boolean contains(MessageInfo info) {
        return indexOf(info.getId()) >= 0;
    }

    private int indexOf(String id) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (TextUtils.equals(dataSource.get(i).getId(), id)) {
                return i;
            }
        }
        return -1;
    }

    private void changed(boolean scrollToEnd) {
        RecyclerView.Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (scrollToEnd) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
