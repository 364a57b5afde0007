/*
 * Shows the current user's saved search keywords as tags and stores new ones in a local greenDAO
 * table, keyed by the user's id, or by -1 when no user info exists. lazyInit reads that user's
 * rows ordered by _id descending, and showHistory rebuilds the tag layout from them. Tapping a tag
 * passes its trimmed keyword to the listener given to setTagSelectListener. The public
 * saveHistoryTag writes the table without refreshing the tags. The clear button opens a
 * ToastDialog, and the dialog's cancel callback deletes the user's rows and empties the layout.
 */
package com.ixlaria.zhangnong.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.green.HistoryTagItemDao;
import com.ixlaria.zhangnong.entity.responseEntity.item.HistoryTagItem;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.net.IndexStringCallback;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.ixlaria.zhangnong.ui.view.FlowLayout;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryFragment extends BaseLazyInputFragment {


    /**
     * May be null; tag taps are ignored for the callback until a listener is set.
     */
    private IndexStringCallback tagSelectListener;
    private ToastDialog historyDialog;

    // 点击事件
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clearHistoryButton:
                    historyDialog.show();
                    break;
            }
        }
    };

    /**
     * Clearing runs from onCancel; onConfirm does nothing.
     */
    private ConfirmCancelCallback dialogListener = new ConfirmCancelCallback() {
        @Override
        public void onConfirm() {

        }

        @Override
        public void onCancel() {
            clearHistory();
        }
    };

    /**
     * 展示历史记录
     */
    private void showHistory(List<HistoryTagItem> lst) {
        // 清空旧标签
        tagLayout.removeAllViews();
        // The layout is emptied before the null or empty check, so showHistory(null) is how
        // clearHistory blanks the tags.
        if (lst == null || lst.isEmpty()) return;

        for (HistoryTagItem item : lst) {
            // Rows with an empty keyword get no tag.
            if (TextUtils.isEmpty(item.getKeyword())) continue;

            TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.layout_search_tag, tagLayout, false);
            tagView.setText(item.getKeyword());
            // The keyword is trimmed once here. A keyword made only of spaces gives a tag whose
            // tap shows the input hint instead of reaching the listener.
            final String keyword = tagView.getText().toString().trim();

            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(activity, R.string.search_input_hint, Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (tagSelectListener != null) {
                        tagSelectListener.onSelectText(keyword);
                    }
                }
            });

            tagLayout.addView(tagView);
        }
    }

    /**
     * 清空历史记录
     */
    private void clearHistory() {
        try {
            DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity);
            HistoryTagItemDao historyTagItemDao = daoSession.getHistoryTagItemDao();
            // Deletes only the rows of the current user id, or of -1 when no user info exists, so
            // other users' history stays in the table.
            if (historyTagItemDao == null) return;

            long userId = -1;
            if (AppState.getUserInfo() != null) {
                userId = AppState.getUserInfo().getId();
            }

            // executeDeleteWithoutDetachingEntities deletes in the database without clearing
            // greenDAO's cached entities.
            historyTagItemDao.queryBuilder()
                    .where(HistoryTagItemDao.Properties.User_id.eq(userId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            // 刷新历史记录
            showHistory(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    /**
     * 设置listener
     */
    public void setTagSelectListener(IndexStringCallback tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    /**
     * 保存关键字
     */
    public void saveHistoryTag(String keyword) {
        // An empty keyword is never stored. Any database error is printed and ignored, so a failed
        // save does not reach the caller.
        if (TextUtils.isEmpty(keyword)) return;

        try {
            DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity);
            HistoryTagItemDao historyTagItemDao = daoSession.getHistoryTagItemDao();
            if (historyTagItemDao == null) return;

            long userId = -1;
            if (AppState.getUserInfo() != null) {
                userId = AppState.getUserInfo().getId();
            }

            // 插入新标签
            HistoryTagItem tagItem = new HistoryTagItem();
            tagItem.setUser_id(userId);
            tagItem.setKeyword(keyword);
            tagItem.setCreate_time(System.currentTimeMillis());
            tagItem.setUpdate_time(System.currentTimeMillis());

            // 先删除
            historyTagItemDao.queryBuilder()
                    .where(HistoryTagItemDao.Properties.User_id.eq(userId), HistoryTagItemDao.Properties.Keyword.eq(keyword))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

            // 后插入
            historyTagItemDao.insertOrReplace(tagItem);

            // 只保存20条记录
            List<HistoryTagItem> lst = historyTagItemDao.queryBuilder()
                    .where(HistoryTagItemDao.Properties.User_id.eq(userId))
                    .orderDesc(HistoryTagItemDao.Properties._id)
                    .list();
            // The rows are ordered by _id descending, so the last element has the smallest _id and
            // is the one removed. Each call removes at most one row, which holds a list of 20 at
            // 20 when a new keyword is added.
            if (lst != null && lst.size() > 20) {
                HistoryTagItem lastTagItem = lst.get(lst.size() - 1);
                historyTagItemDao.delete(lastTagItem);
                lst.remove(lastTagItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // The initial tags come from the same query as a later lazyInit call.
        lazyInit();
    }

    @Override
    protected void initView() {
        // clearButton and tagLayout are declared further down; both are set here before
        // initListener and showHistory use them.
        clearButton = rootView.findViewById(R.id.clearHistoryButton);
        tagLayout = rootView.findViewById(R.id.tagLayout);
        historyDialog = new ToastDialog(activity);
        historyDialog.setTitle(activity.getResources().getString(R.string.delete_search_history));
    }

    @Override
    protected void initListener() {
        clearButton.setOnClickListener(clearClickListener);

        historyDialog.setConfirmCancelCallback(dialogListener);
    }


    private View clearButton;
    private FlowLayout tagLayout;

    /**
     * Public so the tags can be reloaded from the table. It uses the same user-id rule as the save
     * and clear paths, with -1 when no user info exists.
     */
    public void lazyInit() {
        // 展示历史搜索记录
        try {
            DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity);
            HistoryTagItemDao historyTagItemDao = daoSession.getHistoryTagItemDao();
            if (historyTagItemDao == null) return;

            long userId = -1;
            if (AppState.getUserInfo() != null) {
                userId = AppState.getUserInfo().getId();
            }

            List<HistoryTagItem> lst = historyTagItemDao.queryBuilder()
                    .where(HistoryTagItemDao.Properties.User_id.eq(userId))
                    .orderDesc(HistoryTagItemDao.Properties._id)
                    .list();
            showHistory(lst);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
