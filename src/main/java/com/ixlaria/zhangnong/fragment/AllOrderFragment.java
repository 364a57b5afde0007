/*
 * Shows all of the signed-in user's orders, sending order-list requests with an empty order_status
 * so that no status filter is set. Pull-to-refresh and the first load ask for page 1. loadMore
 * asks for the page after pageNumber, and an UPDATE_ORDER_DATA message from AppState reloads a
 * page. Each path reads the user id and token from AppState.getUserInfo and gives up when no user
 * is present. updateListener is added in initExtraListeners and removed in onDestroy.
 */
package com.ixlaria.zhangnong.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AllOrderRequestEntity;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseOrderListFragment;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class AllOrderFragment extends BaseOrderListFragment {

    @Override
    protected void refreshData(RefreshLayout refreshLayout) {
        // Without a user, the refresh indicator is closed at once and loadingMore is cleared
        // before returning.
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.error_login_status, Toast.LENGTH_SHORT).show();
            loadingMore = false;
            refreshLayout.finishRefresh();
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setPageNum("1");
//        全部订单，订单状态置空
        requestEntity.setOrder_status("");
        //加载数据
        loadOrders(requestEntity, 1);
        // The indicator closes after a fixed 2000 ms, not when loadOrders' data arrives.
        refreshLayout.finishRefresh(2000);
    }

    @Override
    protected void loadData() {
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.error_login_status, Toast.LENGTH_SHORT).show();
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
//        全部订单，订单状态置空
        requestEntity.setOrder_status("");
        loadOrders(requestEntity, 1);
    }

    @Override
    protected void initExtraListeners() {
        AppState.addMessageListener(updateListener);
    }

    @Override
    protected void loadMore() {
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.error_login_status, Toast.LENGTH_SHORT).show();
            // Without a user, the adapter gets load state 2 and loadingMore is cleared, so another
            // next-page attempt can start.
            adapter.setLoadState(2);
            loadingMore = false;
            return;
        }
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // Requests the next page: pageNumber 2 sends "3" and hands 3 to loadOrders.
        requestEntity.setPageNum("" + (pageNumber + 1));
//        全部订单，订单状态置空
        requestEntity.setOrder_status("");
        loadOrders(requestEntity, pageNumber + 1);

    }

    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String value) {
            // Any message other than UPDATE_ORDER_DATA is ignored.
            if (TextUtils.equals(EnumUpdateType.UPDATE_ORDER_DATA.getValue(), value)) {
                if (AppState.getUserInfo() == null) {
                    loadingMore = false;
                    return;
                }
                AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
                requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                requestEntity.setToken(AppState.getUserInfo().getToken());
                int page = 1;
                if (!hidden) {
//                    显示时才读取当前页码，否则读取第一页
                    page = getCurrentPage();
                }
                requestEntity.setPageNum(String.valueOf(page));
//                全部订单，订单状态置空
                requestEntity.setOrder_status("");
                loadOrders(requestEntity, page);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Removing the listener before super.onDestroy keeps AppState from reaching this fragment
        // after it is destroyed.
        AppState.removeMessageListener(updateListener);
        super.onDestroy();
    }

}
