/*
 * Lists the signed-in user's orders with the closed status, using the paging and loading provided
 * by BaseOrderListFragment. Every request carries the user id, token and the closed status code.
 * Initial load, pull-refresh and load-more each build a request and pass it to loadOrders with the
 * page number expected. A message listener registered with AppState reloads the list when an
 * order-update message is broadcast, and it is removed again in onDestroy.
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

public class ClosedOrderFragment extends BaseOrderListFragment {
    /**
     * Reacts only to the UPDATE_ORDER_DATA message and ignores others. A visible page reloads its
     * current page, for example page 3 stays on 3; a hidden page reloads from page 1. With no
     * signed-in user it only clears loadingMore.
     */
    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String result) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_ORDER_DATA.getValue(), result)) {
                if (AppState.getUserInfo() == null) {
                    loadingMore = false;
                    return;
                }
                System.out.println("ClosedOrderFragment mIsHidden :" + pageHidden);
                AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
                requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                requestEntity.setToken(AppState.getUserInfo().getToken());
                int index = 1;
                if (!pageHidden) {
                    index = getCurrentPage();
                }
                System.out.println("ClosedOrderFragment page :" + index);
                requestEntity.setPageNum(String.valueOf(index));
                requestEntity.setOrder_status("" + EnumOrderType.CLOSE_TYPE.getCode());
                loadOrders(requestEntity, index);
            }
        }
    };

    @Override
    protected void refreshData(RefreshLayout refreshLayout) {
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.error_account_expired, Toast.LENGTH_SHORT).show();
            loadingMore = false;
            refreshLayout.finishRefresh();
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setPageNum("1");
        requestEntity.setOrder_status("" + EnumOrderType.CLOSE_TYPE.getCode());
        loadOrders(requestEntity, 1);
        // The refresh indicator closes after 2000 ms regardless of when the request completes.
        refreshLayout.finishRefresh(2000);
    }

    @Override
    protected void loadData() {
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.error_account_expired, Toast.LENGTH_SHORT).show();
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setOrder_status("" + EnumOrderType.CLOSE_TYPE.getCode());
        // The initial load sends no page number but tells loadOrders it is page 1.
        loadOrders(requestEntity, 1);
    }

    @Override
    protected void initExtraListeners() {
        AppState.addMessageListener(updateListener);
    }

    @Override
    protected void loadMore() {
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.error_account_expired, Toast.LENGTH_SHORT).show();
            adapter.setLoadState(2);
            loadingMore = false;
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // Asks for the page after the last loaded one; with pageNumber 2 the request carries "3"
        // and loadOrders is told 3.
        requestEntity.setPageNum("" + (pageNumber + 1));
        requestEntity.setOrder_status("" + EnumOrderType.CLOSE_TYPE.getCode());
        loadOrders(requestEntity, pageNumber + 1);
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in initExtraListeners so update messages no longer reach this
        // fragment once it is destroyed.
        AppState.removeMessageListener(updateListener);
        super.onDestroy();
    }
}
