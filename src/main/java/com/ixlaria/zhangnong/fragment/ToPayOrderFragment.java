/*
 * Order list limited to the to-pay status, built on BaseOrderListFragment. The pull-to-refresh,
 * first-load, load-more and update-message paths each check that a user is logged in, then build
 * an AllOrderRequestEntity with the user id, token, TO_PAY_TYPE status and a page, and hand it to
 * loadOrders with that page number. initExtraListeners registers the update listener with AppState
 * and onDestroy removes it, so the two calls must pair up.
 */
package com.ixlaria.zhangnong.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumOrderType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AllOrderRequestEntity;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseOrderListFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ToPayOrderFragment extends BaseOrderListFragment {
    /**
     * Reacts only to UPDATE_ORDER_DATA messages; any other result string is ignored.
     */
    private StringResultListener orderUpdateListener = new StringResultListener() {
        @Override
        public void onResult(String result) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_ORDER_DATA.getValue(), result)) {
                // With no logged-in user, clears loadingMore and sends no request.
                if (AppState.getUserInfo() == null) {
                    loadingMore = false;
                    return;
                }
                System.out.println("ToPayOrderFragment mIsHidden :" + hidden);
                AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
                requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                requestEntity.setToken(AppState.getUserInfo().getToken());
                // Hidden fragments reload from the first page
                int loadPageNum = 1;
                // A visible fragment takes its page from lazyInit instead of page 1.
                if (!hidden) {
                    loadPageNum = lazyInit();
                }
                System.out.println("ToPayOrderFragment page :" + loadPageNum);
                // The page is sent as text, so page 3 becomes "3".
                requestEntity.setPageNum("" + loadPageNum + "");
                requestEntity.setOrder_status("" + EnumOrderType.TO_PAY_TYPE.getCode() + "");
                loadOrders(requestEntity, loadPageNum);
            }
        }
    };

    @Override
    protected void refreshData(final RefreshLayout refreshLayout) {
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.tip_login, Toast.LENGTH_SHORT).show();
            loadingMore = false;
            refreshLayout.finishRefresh();
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // Refresh always restarts at page 1.
        requestEntity.setPageNum("" + 1 + "");
        requestEntity.setOrder_status("" + EnumOrderType.TO_PAY_TYPE.getCode() + "");
        loadOrders(requestEntity, 1);
        // Closes the refresh indicator with a 2000 ms delay, without waiting for loadOrders to
        // finish.
        refreshLayout.finishRefresh(2000);
    }

    @Override
    protected void loadData() {
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.tip_login, Toast.LENGTH_SHORT).show();
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // No page is set on the request on this path, while loadOrders is still told page 1.
        requestEntity.setOrder_status("" + EnumOrderType.TO_PAY_TYPE.getCode() + "");
        loadOrders(requestEntity, 1);
    }

    @Override
    protected void initExtraListeners() {
        AppState.addMessageListener(orderUpdateListener);
    }

    @Override
    protected void loadMore() {
        // Without a user, sets the adapter load state to 2 and clears loadingMore before
        // returning.
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.tip_login, Toast.LENGTH_SHORT).show();
            adapter.setLoadState(2);
            loadingMore = false;
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // Asks for the page after pageNumber, so with pageNumber 2 the request and loadOrders both
        // get page 3.
        requestEntity.setPageNum("" + (pageNumber + 1) + "");
        requestEntity.setOrder_status("" + EnumOrderType.TO_PAY_TYPE.getCode() + "");
        loadOrders(requestEntity, (pageNumber + 1));
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in initExtraListeners before the base teardown, so AppState
        // no longer calls into this fragment.
        AppState.removeMessageListener(orderUpdateListener);
        super.onDestroy();
    }
}
