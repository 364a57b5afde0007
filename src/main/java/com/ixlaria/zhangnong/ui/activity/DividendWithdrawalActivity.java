/*
 * Shows the user's dividend total and withdrawable amount from an encrypted income request, with
 * two tabs of record fragments swapped in one container. initData finds the views and builds the
 * fragment list, initView attaches the shared click listener and registers for app messages, and
 * initListener sets the title, starts the first request and selects the dividend tab. Results from
 * requestIncome fill the amount views and store the withdrawable amount and rules link that the
 * click handler later passes on. A balance-update message received while the activity is alive
 * triggers the same request again.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.IncomeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.IncomeResponseEntity;
import com.ixlaria.zhangnong.fragment.SalesRecordFragment;
import com.ixlaria.zhangnong.fragment.ShareRecordFragment;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 类描述：分红提现
 */
public class DividendWithdrawalActivity extends BaseSwipeBackActivity {

    /**
     * 返回按钮
     */
    private View backButton;
    /**
     * 标题名称
     */
    private TextView titleView;

    /**
     * 提现规则
     */
    private TextView protocolView;

    /**
     * 分红金额
     */
    private TextView totalAmountView;

    /**
     * 可提现金额
     */
    private TextView extractableAmountView;

    /**
     * 提现按钮
     */
    private TextView withdrawButton;

    // 分红tab
    private View dividendTab;
    private TextView dividendTabText;
    private View dividendTabIndicator;

    // 提现记录tab
    private View withdrawalTab;
    private TextView withdrawalTabText;
    private View withdrawalTabIndicator;

    /**
     * Holds the tab fragments by position: index 0 is the dividend tab's SalesRecordFragment and
     * index 1 is the withdrawal-record tab's ShareRecordFragment. switchTab reads it by index, so
     * the order here must match the indices passed from the click handler.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    // 当前显示的fragment index
    private int currentTabIndex = -1;

    // 提现规则链接
    private String protocolUrl = "";

    // 可提现金额
    private double extractableAmount;

    /**
     * Blocks overlapping income requests; it is set before the network call and cleared on
     * success, on the expired code, or inside showResponseMessage for every other outcome.
     */
    private boolean isRequesting;

    /**
     * Routes every click by view id, so any view added to this listener needs its own case here or
     * its clicks do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;

                case R.id.tv_protocol:
                    // The rules page opens only when ClickUtils.isFastClick returns true and a
                    // link from a successful income response is present.
                    if (!ClickUtils.isFastClick()) {
                        return;
                    }
                    if (TextUtils.isEmpty(protocolUrl)) {
                        return;
                    }
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("web_url", protocolUrl);
                    startActivity(intent);
                    break;

                case R.id.tv_withdrawal:
                    intent = new Intent(activity, WithdrawActivity.class);
                    // The amount is sent as the text of a double, so 12.5 becomes "12.5", and
                    // before any successful response it is "0.0".
                    intent.putExtra("withdrawn_money", String.valueOf(extractableAmount));
                    intent.putExtra("withdrawn_page", 1);
                    startActivity(intent);
                    break;

                case R.id.ll_dividend:
                    // Styling and switching always take the same index so the highlighted tab and
                    // the visible fragment stay in step.
                    updateTabStyle(0);
                    switchTab(0);
                    break;

                case R.id.ll_withdrawal:
                    updateTabStyle(1);
                    switchTab(1);
                    break;

            }
        }
    };

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dividend_withdrawal;
    }

    @Override
    protected void initListener() {
        // Uses titleView and the tab views, so it depends on initData having already found them.
        titleView.setText(R.string.divide_withdrawal);
        // 请求收益接口
        requestIncome();
        updateTabStyle(0);
        switchTab(0);
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.iv_back);
        backButton.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.tv_title_name);
        protocolView = findViewById(R.id.tv_protocol);
        totalAmountView = findViewById(R.id.tv_total_amount);
        extractableAmountView = findViewById(R.id.tv_extractable_amount);
        withdrawButton = findViewById(R.id.tv_withdrawal);
        dividendTab = findViewById(R.id.ll_dividend);
        dividendTabText = findViewById(R.id.tv_dividend);
        dividendTabIndicator = findViewById(R.id.view_dividend_indicator);
        withdrawalTab = findViewById(R.id.ll_withdrawal);
        withdrawalTabText = findViewById(R.id.tv_withdrawal_tab);
        withdrawalTabIndicator = findViewById(R.id.view_withdrawal_indicator);
        initFragments();
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        protocolView.setOnClickListener(clickListener);
        withdrawButton.setOnClickListener(clickListener);
        dividendTab.setOnClickListener(clickListener);
        withdrawalTab.setOnClickListener(clickListener);
        // Paired with the removal in onDestroy; without it the listener would keep calling
        // requestIncome on a destroyed activity.
        AppState.addMessageListener(balanceUpdateListener);
    }

    @Override
    protected void onDestroy() {
        // 移除消息监听
        AppState.removeMessageListener(balanceUpdateListener);
        super.onDestroy();
    }

    /**
     * Shows the fragment at index and hides the previous one, adding it to the container on first
     * use so later switches keep each fragment's state. For example, the first call with 0 sees
     * currentTabIndex at -1, clears restored fragments, adds and shows fragment 0; a later call
     * with 1 adds fragment 1 and hides fragment 0.
     */
    @SuppressLint("CommitTransaction")
    private void switchTab(int index) {
        if (index < 0) {
            return;
        }
        // Re-tapping the selected tab returns here, so no empty transaction is built.
        if (currentTabIndex == index) {
            return;
        }
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.fl_container, fragment);
        }
        if (currentTabIndex >= 0) {
            Fragment hideFragment = fragments.get(currentTabIndex);
            if (hideFragment != null) {
                transaction.hide(hideFragment);
            }
        } else {
            // Only runs on the first switch, when no tab has been shown yet, so fragments left in
            // the container from a restored state are cleared before the new one is shown.
            removeRestoredFragments(transaction, R.id.fl_container);
        }
        transaction.show(fragment);
        currentTabIndex = index;
        // The commit is skipped while finishing; commitAllowingStateLoss also lets the switch go
        // through after the state has been saved.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
        hideSoftInput();
    }

    /**
     * Resets both tabs to the unselected colour and hidden indicator, then highlights the chosen
     * one; an index other than 0 or 1 leaves both unselected.
     */
    private void updateTabStyle(int index) {
        // 未选择时
        dividendTabText.setTextColor(activity.getResources().getColor(R.color.holo_color_titles));
        dividendTabIndicator.setVisibility(View.INVISIBLE);
        withdrawalTabText.setTextColor(activity.getResources().getColor(R.color.holo_color_titles));
        withdrawalTabIndicator.setVisibility(View.INVISIBLE);

        switch (index) {
            case 0:
                dividendTabText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                dividendTabIndicator.setVisibility(View.VISIBLE);

                break;
            case 1:
                withdrawalTabText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                withdrawalTabIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 初始化fragment数据
    private void initFragments() {
        SalesRecordFragment dividendFragment = new SalesRecordFragment();
        ShareRecordFragment withdrawalFragment = new ShareRecordFragment();
        fragments.add(0, dividendFragment);
        fragments.add(1, withdrawalFragment);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 请求收益接口
     */
    private void requestIncome() {
        // With no network only a toast is shown and isRequesting is left unchanged.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        IncomeRequestEntity requestEntity = new IncomeRequestEntity();
        // An empty user id is sent as 0; otherwise the id text is parsed as an int, which throws
        // NumberFormatException for non-numeric text.
        requestEntity.setUser_id(TextUtils.isEmpty(AppState.getUserInfo().getUser_id()) ? 0 : Integer.parseInt(AppState.getUserInfo().getUser_id()));
        requestEntity.setToken(AppState.getUserInfo().getToken());
        String jsonStr = requestEntity.toJsonString();
        // The key is the SHA-256 of a fixed prefix joined with this request's JSON, so it changes
        // with every request; it is kept final so onNext can decrypt the reply with the same key.
        final byte[] key = CryptoUtils.sha256("API_SECRET_PLACEHOLDER".concat(jsonStr));
        String aesDataStr = CryptoUtils.buildRequestParams(key, jsonStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), aesDataStr);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        // The call runs on the IO scheduler, results arrive on the main thread for view updates,
        // and bindUntilEvent ends the subscription when the activity is destroyed.
        apiService.getIncome(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(String encryptMsg) {
                        String decryptMsg = CryptoUtils.decrypt(key, encryptMsg);
                        IncomeResponseEntity responseEntity = GsonUtils.fromJson(decryptMsg, IncomeResponseEntity.class);
                        if (responseEntity == null) {
                            showResponseMessage("");
                            return;
                        }
                        // An expired session only clears the flag here, with no toast.
                        if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            isRequesting = false;
                            return;
                        }
                        // For other non-success codes the decrypted body is passed on so its
                        // message can be shown.
                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            showResponseMessage(decryptMsg);
                            return;
                        }
                        String totalAmountStr = StringUtils.formatPrice(String.valueOf(responseEntity.getTotal_amount()));
                        totalAmountView.setText(activity.getResources().getString(R.string.dividend_money, totalAmountStr));
                        // Stored for the withdraw button, which sends this value to
                        // WithdrawActivity.
                        extractableAmount = (responseEntity.getExtractable_amount());
                        String extractableAmountStr = StringUtils.formatPrice(String.valueOf(extractableAmount));
                        extractableAmountView.setText(activity.getResources().getString(R.string.dividend_money, extractableAmountStr));
                        // 获取提现规则链接
                        protocolUrl = responseEntity.getProtocol_rules();
                        isRequesting = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Clears isRequesting through showResponseMessage, so a failed call does
                        // not block later requests.
                        showResponseMessage("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 解析错误信息
     *
     * @param decrypt 解密后的字符串
     */
    private void showResponseMessage(String decrypt) {
        // Cleared first so every error path, including ones where parsing yields null, allows the
        // next request.
        isRequesting = false;
        BaseResponseEntity entity = GsonUtils.fromJson(decrypt, BaseResponseEntity.class);
        if (entity != null) {
            // For an expired session a default message is shown when the server sends none; for
            // other codes a toast appears only if the server sent text.
            if (entity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                if (TextUtils.isEmpty(entity.getMsg())) {
                    Toast.makeText(activity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!TextUtils.isEmpty(entity.getMsg())) {
                    Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reacts only to the dividend balance update value and ignores every other message string; the
     * request it starts is still subject to the network and in-flight checks.
     */
    private final StringResultListener balanceUpdateListener = new StringResultListener()  {
        @Override
        public void onResult(String str) {
            if (TextUtils.equals(EnumUpdateType.UPDATE_DIVIDEND_BALANCE_DATA.getValue(), str)) {
                // 请求收益接口
                requestIncome();
            }
        }
    };
}
