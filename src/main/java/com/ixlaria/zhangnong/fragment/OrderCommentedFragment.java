/*
 * Shows the signed-in user's orders with the USER_COMMENTED_TYPE status on top of
 * BaseOrderListFragment, which supplies the adapter, the paging fields and loadOrders. The initial
 * load, pull-to-refresh, load-more and an AppState update message each build an
 * AllOrderRequestEntity from the stored user id and token and pass it to loadOrders with the
 * target page. The update listener is registered in initExtraListeners and removed in onDestroy.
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

/**
 * 已评价订单列表
 */
public class OrderCommentedFragment extends BaseOrderListFragment {

    /**
     * Reacts only to the UPDATE_ORDER_DATA message; with no user it just clears loadingMore. A
     * hidden fragment reloads page 1, a visible one uses the page that lazyInit() returns.
     */
    private StringResultListener orderUpdateListener = new StringResultListener() {
        @Override
        public void onResult(String msg) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_ORDER_DATA.getValue(), msg)) {// 刷新订单数据
                if (AppState.getUserInfo() == null) {
                    loadingMore = false;
                    return;
                }
                System.out.println("FinishOrderFragment mIsHidden :" + hidden);
                AllOrderRequestEntity allOrderRequestEntity = new AllOrderRequestEntity();
                allOrderRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                allOrderRequestEntity.setToken(AppState.getUserInfo().getToken());
                int page = 1;
                if (!hidden) {
                    page = lazyInit();
                }
                System.out.println("IUpdateListener FinishOrderFragment page :" + page);
                allOrderRequestEntity.setPageNum(String.valueOf(page));
                allOrderRequestEntity.setOrder_status(EnumOrderType.USER_COMMENTED_TYPE.getCode() + "");
                loadOrders(allOrderRequestEntity, page);
            }
        }
    };

    @Override
    protected void refreshData(RefreshLayout refreshLayout) {
        // Without a user the refresh ends at once; otherwise page 1 is requested and the refresh
        // animation is closed on a fixed 2000 ms delay rather than on the request's result.
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.error_user_info, Toast.LENGTH_SHORT).show();
            loadingMore = false;
            refreshLayout.finishRefresh();
            return;
        }
        AllOrderRequestEntity allOrderRequestEntity = new AllOrderRequestEntity();
        allOrderRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        allOrderRequestEntity.setToken(AppState.getUserInfo().getToken());
        allOrderRequestEntity.setPageNum("1");
        allOrderRequestEntity.setOrder_status(EnumOrderType.USER_COMMENTED_TYPE.getCode() + "");
        loadOrders(allOrderRequestEntity, 1);
        refreshLayout.finishRefresh(2000);
    }

    @Override
    protected void loadData() {
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.error_user_info, Toast.LENGTH_SHORT).show();
            return;
        }
        // Requests page 1 through loadOrders without setting pageNum on the entity.
        AllOrderRequestEntity allOrderRequestEntity = new AllOrderRequestEntity();
        allOrderRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        allOrderRequestEntity.setToken(AppState.getUserInfo().getToken());
        allOrderRequestEntity.setOrder_status(EnumOrderType.USER_COMMENTED_TYPE.getCode() + "");
        loadOrders(allOrderRequestEntity, 1);
    }

    @Override
    protected void initExtraListeners() {
        AppState.addMessageListener(orderUpdateListener);
    }

    @Override
    protected void loadMore() {
        if (AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.error_user_info, Toast.LENGTH_SHORT).show();
            // Without a user the adapter's load-more state is set to 2 and loadingMore is cleared.
            adapter.setLoadMoreState(2);
            loadingMore = false;
            return;
        }
        AllOrderRequestEntity allOrderRequestEntity = new AllOrderRequestEntity();
        allOrderRequestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        allOrderRequestEntity.setToken(AppState.getUserInfo().getToken());
        // Asks for the page after pageNumber; e.g. with pageNumber 3 both the entity and
        // loadOrders get page 4.
        allOrderRequestEntity.setPageNum((pageNumber + 1) + "");
        allOrderRequestEntity.setOrder_status(EnumOrderType.USER_COMMENTED_TYPE.getCode() + "");
        loadOrders(allOrderRequestEntity, pageNumber + 1);
    }

    @Override
    public void onDestroy() {
        // Pairs with addMessageListener in initExtraListeners so the listener does not outlive the
        // fragment.
        AppState.removeMessageListener(orderUpdateListener);
        super.onDestroy();
    }
}
