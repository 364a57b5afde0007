/*
 * Shows the wallet screen: a balance line above three record tabs (all, charge, pay), each backed
 * by a fragment shown in one shared container. initViews looks up the views, builds or reuses the
 * three fragments by the tags "0", "1" and "2", and shows the first one, or keeps the tab of a
 * fragment the system restored as visible. A tab click restyles the tab row and then swaps
 * fragments, with currentIndex shared between these steps. initData puts "0.00" in the balance
 * line and, when a user is logged in, sends an encrypted balance request. The reply is decrypted
 * with the same key and either fills in the balance or goes to a failure path that shows a toast
 * and, on an expired login, notifies AppState listeners.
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
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.MyMoneyRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.GetInfoByUserIdResponseEntity;
import com.ixlaria.zhangnong.ui.fragment.AllRecordFragment;
import com.ixlaria.zhangnong.ui.fragment.ChargeRecordFragment;
import com.ixlaria.zhangnong.ui.fragment.PayRecordFragment;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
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
 * @description：我的钱包页
 */

public class MyWalletActivity extends BaseSwipeBackActivity {

    private View backLayout;

    private TextView titleText;
    private TextView editValue;
    private TextView formatMoneyText;

    private View allLayout;
    private TextView allRecordText;
    private View allRecordLine;
    private View chargeLayout;
    private TextView chargeRecordText;
    private View chargeRecordLine;
    private View payLayout;
    private TextView payRecordText;
    private View payRecordLine;

    /**
     * List index, tab index and fragment tag are the same number for each tab: 0 all, 1 charge, 2
     * pay.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int fragmentContainerId = R.id.fragment_content;
    /**
     * Index of the fragment now shown; 0 matches the fragment that addFirstFragment adds on a
     * fresh start.
     */
    private int currentIndex = 0;
    // the screen as a Context, under the name the older base class gave it
    private final MyWalletActivity configStore = this;

    @Override
    protected void inject() {
        // Registers this screen with the shared ActivityManager before the views are built.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_my;
    }

    @Override
    protected void initViews() {
        backLayout = findViewById(R.id.back_layout);
        titleText = findViewById(R.id.title_value);
        editValue = findViewById(R.id.edit_value);
        formatMoneyText = findViewById(R.id.format_money_text);

        allLayout = findViewById(R.id.all_layout);
        allRecordText = findViewById(R.id.all_record_text);
        allRecordLine = findViewById(R.id.all_record_line);
        // The "all" tab starts highlighted to match currentIndex 0, since updateTabSelection runs
        // here only when a restored fragment is found.
        allRecordText.setTextColor(configStore.getResources().getColor(R.color.red_text));
        chargeLayout = findViewById(R.id.charge_layout);
        chargeRecordText = findViewById(R.id.charge_record_text);
        chargeRecordLine = findViewById(R.id.charge_record_line);
        payLayout = findViewById(R.id.pay_layout);
        payRecordText = findViewById(R.id.pay_record_text);
        payRecordLine = findViewById(R.id.pay_record_line);

        // initFragments must fill the list before addFirstFragment reads it by index.
        initFragments();
        addFirstFragment();
    }

    @Override
    protected void initListeners() {
        // The back button shares the tab listener; its case only finishes the screen.
        backLayout.setOnClickListener(tabClickListener);

        allLayout.setOnClickListener(tabClickListener);
        chargeLayout.setOnClickListener(tabClickListener);
        payLayout.setOnClickListener(tabClickListener);
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.my_wallet_text);
        editValue.setText(R.string.charge_text);
        // The label is set but the view is hidden, so it takes no space in the title bar.
        editValue.setVisibility(View.GONE);
        //金钱
        formatMoneyText.setText(configStore.getResources().getString(R.string.format_money_text, "0.00"));

        // Without user info no request is sent and the "0.00" placeholder stays.
        if (AppState.getUserInfo() != null) {
            MyMoneyRequestEntity requestEntity = new MyMoneyRequestEntity();
            requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
            requestEntity.setToken(AppState.getUserInfo().getToken());
            requestMyMoney(requestEntity);
        }
    }

    /**
     * Each tab case restyles the row first and then swaps fragments with the same index; for
     * example, tapping charge_layout turns the charge tab red and shows fragments.get(1).
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_layout:
                    finish();
                    break;

                case R.id.all_layout:
                    updateTabSelection(0);
                    showFragment(0);
                    break;
                case R.id.charge_layout:
                    updateTabSelection(1);
                    showFragment(1);
                    break;
                case R.id.pay_layout:
                    updateTabSelection(2);
                    showFragment(2);
                    break;
                case R.id.edit_value:
                    Intent intent = new Intent(configStore, ChargeActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
     * The lint warning is suppressed because the transaction is committed only when the screen is
     * not finishing.
     */
    @SuppressLint("CommitTransaction")
    private void showFragment(int index) {
        // Tapping the tab that is already active does nothing, so no empty transaction is built.
        if (this.currentIndex == index) {
            return;
        }

        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // A tab's fragment is added the first time it is shown, tagged with its index so
        // initFragments can find it again after recreation.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(fragmentContainerId, fragment, String.valueOf(index));
        }

        // The old fragment is hidden rather than removed, so its view and state stay in place for
        // the next switch back.
        Fragment currentFragment = fragments.get(currentIndex);
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        fragmentTransaction.show(fragment);
        currentIndex = index;

        if (!isFinishing()) {
            // commitAllowingStateLoss does not throw when the state has already been saved; the
            // change is then simply not part of the saved state.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Any open keyboard is closed on each tab switch.
        hideSoftInput();
    }

    /***
     * 获取我的余额
     *
     * @param requestEntity 请求参数
     */
    private void requestMyMoney(MyMoneyRequestEntity requestEntity) {
        // A null request is ignored and the balance keeps its placeholder.
        if (requestEntity == null) {
            return;
        }
        // The key comes from a fixed prefix joined with this request's JSON, so it differs per
        // request; it is held final so the callback can decrypt the reply with the same key.
        String jsonContent = requestEntity.toJsonString();
        String token = "YOUR_APP_ID".concat(jsonContent);
        final byte[] key = CryptoUtils.generateKey(token);
        String encryJsonContent = CryptoUtils.encrypt(key, jsonContent);

        // The body holds the encrypted text, sent with a JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryJsonContent);

        // The call runs on the IO scheduler and delivers on the main thread;
        // bindUntilEvent(DESTROY) ends the subscription when the screen is destroyed, so no
        // callback touches views after that.
        RetrofitClient.getInstance().createService(ApiService.class)
                .getUserInfoByUserId(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        // The emitted value is treated as the encrypted reply string.
                        handleResponse((String) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Transport errors take the same failure path as server errors, but with
                        // no decrypted body to read.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleResponse(String response) {
                        Logger.w("requestMyMoney onSuccess");

                        // Decrypts with the key created for this request.
                        String result = CryptoUtils.decrypt(key, response);

                        GetInfoByUserIdResponseEntity responseEntity = GsonUtils.fromJson(result, GetInfoByUserIdResponseEntity.class);
                        // Success needs both a parsed entity and the SUCCEED_TYPE code; any other
                        // outcome passes the decrypted text on to handleFailure.
                        if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            //正常
                            formatMoneyText.setText(configStore.getResources().getString(R.string.format_money_text, responseEntity.getUser_money()));
                        } else {
                            handleFailure(result);
                        }
                    }

                    // Three outcomes: an expired code shows the server message (or
                    // login_expired_text) and broadcasts LOGIN_EXPIRED_UPDATE_DATA; any other code
                    // shows the server message or find_money_failed_text; an unparsed body shows
                    // find_money_failed_text.
                    private void handleFailure(String result) {
                        Logger.w("requestMyMoney onFailed:" + result);

                        Toast toast = null;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                //登录过期
                                toast = TextUtils.isEmpty(responseEntity.getMsg()) ? Toast.makeText(configStore, R.string.login_expired_text, Toast.LENGTH_SHORT) : Toast.makeText(configStore, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                toast.show();
                                //通知登录已过期
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                toast = TextUtils.isEmpty(responseEntity.getMsg()) ? Toast.makeText(configStore, R.string.find_money_failed_text, Toast.LENGTH_SHORT) : Toast.makeText(configStore, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            toast = Toast.makeText(configStore, R.string.find_money_failed_text, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }


                });
    }

    /**
     * Resets all three tabs to grey with their underlines hidden, then highlights one; an index
     * outside 0 to 2 leaves every tab grey.
     */
    private void updateTabSelection(int index) {
        //默认状态
        allRecordText.setTextColor(configStore.getResources().getColor(R.color.text_989898));
        allRecordLine.setVisibility(View.INVISIBLE);
        chargeRecordText.setTextColor(configStore.getResources().getColor(R.color.text_989898));
        chargeRecordLine.setVisibility(View.INVISIBLE);
        payRecordText.setTextColor(configStore.getResources().getColor(R.color.text_989898));
        payRecordLine.setVisibility(View.INVISIBLE);

        switch (index) {
            case 0:
                allRecordText.setTextColor(configStore.getResources().getColor(R.color.red_text));
                allRecordLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                chargeRecordText.setTextColor(configStore.getResources().getColor(R.color.red_text));
                chargeRecordLine.setVisibility(View.VISIBLE);
                break;
            case 2:
                payRecordText.setTextColor(configStore.getResources().getColor(R.color.red_text));
                payRecordLine.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }

    /**
     * Tags "0", "1" and "2" are the same ones used by showFragment and addFirstFragment.
     */
    private void initFragments() {
        // Fragments restored by the fragment manager after recreation are reused by tag.
        Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(String.valueOf(0));
        if (fragment1 == null) {
            fragment1 = new AllRecordFragment();
        }
        Fragment fragment2 = getSupportFragmentManager().findFragmentByTag(String.valueOf(1));
        if (fragment2 == null) {
            fragment2 = new ChargeRecordFragment();
        }
        Fragment fragment3 = getSupportFragmentManager().findFragmentByTag(String.valueOf(2));
        if (fragment3 == null) {
            fragment3 = new PayRecordFragment();
        }

        // Explicit positions keep list index equal to tab index, which showFragment and
        // updateTabSelection rely on.
        fragments.add(0, fragment1);
        fragments.add(1, fragment2);
        fragments.add(2, fragment3);
    }

    private void addFirstFragment() {
        // After recreation the restored visible fragment keeps its tab.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).isAdded() && !fragments.get(i).isHidden()) {
                currentIndex = i;
                // Restores the highlight for the restored tab, replacing the default red set on
                // the "all" tab in initViews.
                updateTabSelection(i);
                return;
            }
        }
        // On a fresh start only the "all" fragment is added; the other tabs are added on first
        // click by showFragment.
        Fragment fragment = fragments.get(0);
        // The isAdded check keeps a restored "all" fragment from being added a second time.
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(fragmentContainerId, fragment, String.valueOf(0));
            fragmentTransaction.commit();
        }
    }
}
