/*
 * Lists the user's orders filtered to the to-comment status, using the paging and loading
 * behaviour inherited from BaseOrderListFragment. refreshData and loadData request page 1 and
 * loadMore requests pageNumber + 1. Each builds the request from the stored user's id and token
 * before calling loadOrders. An order-update message arriving through AppState reloads the list;
 * that listener is registered in initExtraListeners and removed in onDestroy.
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

public class ToCommentOrderFragment extends BaseOrderListFragment{
    
    /**
     * With no user it clears loadingMore and ends the refresh indicator, so the pull gesture does
     * not stay pending.
     */
    @Override
    protected void refreshData(RefreshLayout refreshLayout) {
        if(AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.login_expired, Toast.LENGTH_SHORT).show();
            loadingMore = false;
            refreshLayout.finishRefresh();
            return;
        }
        
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setPageNum("1");
        requestEntity.setOrder_status("" + EnumOrderType.TO_COMMENT_TYPE.getCode());
        loadOrders(requestEntity, 1);
        // The indicator closes after a fixed two-second delay rather than when loadOrders
        // finishes.
        refreshLayout.finishRefresh(2000);
    }
    
    @Override
    protected void loadData() {
        if(AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.login_expired, Toast.LENGTH_SHORT).show();
            return;
        }
        
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setOrder_status("" + EnumOrderType.TO_COMMENT_TYPE.getCode());
        loadOrders(requestEntity, 1);
    }
    
    @Override
    protected void initExtraListeners() {
        AppState.addMessageListener(updateListener);
    }
    
    /**
     * Asks for the page after pageNumber, and the same number is written into the request and
     * passed to loadOrders.
     */
    @Override
    protected void loadMore() {
        if(AppState.getUserInfo() == null) {
            Toast.makeText(activity, R.string.login_expired, Toast.LENGTH_SHORT).show();
            adapter.setLoadState(2);
            loadingMore = false;
            return;
        }
        
        AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setPageNum("" + (pageNumber + 1));
        requestEntity.setOrder_status("" + EnumOrderType.TO_COMMENT_TYPE.getCode());
        loadOrders(requestEntity, pageNumber + 1);
    }
    
    /**
     * Only a message equal to the UPDATE_ORDER_DATA value triggers a reload; any other message is
     * ignored.
     */
    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String message) {
            if(TextUtils.equals(EnumUpdateType.UPDATE_ORDER_DATA.getValue(), message)) {
                if(AppState.getUserInfo() == null) {
                    loadingMore = false;
                    return;
                }
                
                System.out.println("ToCommentOrderFragment mIsHidden :" + mIsHidden);
                
                AllOrderRequestEntity requestEntity = new AllOrderRequestEntity();
                requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
                requestEntity.setToken(AppState.getUserInfo().getToken());
                // A hidden fragment reloads page 1, while a visible one uses the page returned by
                // lazyInit, and that page goes into both the request and loadOrders.
                int page = mIsHidden ? 1 : lazyInit();
                System.out.println("ToCommentOrderFragment page :" + page);
                requestEntity.setPageNum(String.valueOf(page));
                requestEntity.setOrder_status("" + EnumOrderType.TO_COMMENT_TYPE.getCode());
                loadOrders(requestEntity, page);
            }
        }
    };
    
    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so AppState stops calling into this fragment once
        // it is destroyed.
        AppState.removeMessageListener(updateListener);
        super.onDestroy();
    }
}
