/*
 * Hosts a three-step password recovery in one container: phone entry, code entry, then
 * new-password entry. initFragments builds the three fragments once, and their positions in the
 * list are the step indices. attachFirstFragment then adds step 0. The two step callbacks store
 * mobile and code and request a step through switchFragment, which passes those values to steps 1
 * and 2 as arguments and hides the current fragment while showing the target. Back moves one step
 * back until step 0, where it leaves the screen.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.fragment.VerificationCodeFragment;
import com.ixlaria.zhangnong.fragment.VerificationCodeFragment2;
import com.ixlaria.zhangnong.fragment.UpdatePasswordFragment;
import com.ixlaria.zhangnong.net.IndexStringCallback;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码或忘记密码界面
 *
 */

public class FindPasswordActivity extends BaseSwipeBackActivity {

    private View backButton;
    private TextView titleView;

    /**
     * The order of this list defines the step indices 0, 1 and 2 used by the callbacks and by
     * onBackPressed.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private int fragmentContainerId = R.id.fl_authentication_container;
    /**
     * Index of the fragment currently shown. switchFragment compares against it to skip redundant
     * switches and reads it to know which fragment to hide.
     */
    private int currentIndex = 0;

    /**
     * Filled in by the step callbacks and read each time the screen switches to step 1 or 2.
     */
    private String mobile;
    private String code;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.iv_back:
                    finish();
                    break;

            }
        }
    };

    /**
     * The phone step may report the phone alone or the phone and code together.
     */
    private IndexStringCallback phoneStepCallback = new IndexStringCallback() {
        @Override
        public void onSelectIndex(int index) {
            switchFragment(index);
        }

        @Override
        public void onSelectText(String text) {
            if (TextUtils.isEmpty(text)){
                return;
            }

            // 文本可能是 "手机号,验证码" 的形式
            if (text.contains(",")){
                String[] array = text.split(",");
                if (array.length > 1){
                    mobile = array[0];
                    code = array[1];
                    return;
                }
            }
            mobile = text;
        }
    };

    /**
     * The code step reports only the code; mobile is kept from the phone step.
     */
    private IndexStringCallback codeStepCallback = new IndexStringCallback() {
        @Override
        public void onSelectIndex(int index) {
            switchFragment(index);
        }

        @Override
        public void onSelectText(String text) {
            code = text;
        }
    };

    @SuppressLint("CommitTransaction")
    private void switchFragment(int index) {
        // Switching to the step already shown does nothing.
        if (currentIndex == index) {
            return;
        }
        // The index must be 0 to 2; any other value makes ArrayList.get throw.
        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            return;
        }

        // Arguments are replaced on every switch, so the target step sees the latest mobile and
        // code.
        if (index ==1){
            Bundle bundle = new Bundle();
            bundle.putString("mobile",mobile);
            fragment.setArguments(bundle);
        }
        if (index ==2){
            Bundle bundle = new Bundle();
            bundle.putString("mobile",mobile);
            bundle.putString("code",code);
            fragment.setArguments(bundle);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Each fragment is added once and afterwards only hidden or shown, so its views and input
        // survive moving between steps.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(fragmentContainerId, fragment);
        }
        Fragment currentFragment = fragments.get(currentIndex);
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        fragmentTransaction.show(fragment);
        currentIndex = index;

        // The transaction is not committed while the activity is finishing, and
        // commitAllowingStateLoss tolerates a commit after state has been saved.
        if (!isFinishing()) {
            fragmentTransaction.commitAllowingStateLoss();
        }
        hideSoftInput();
    }

    /**
     * Adds step 0 only if it is not already attached. The transaction is first passed to
     * removeRestoredFragments for the container.
     */
    private void attachFirstFragment() {
        Fragment fragment = fragments.get(0);
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            removeRestoredFragments(fragmentTransaction, fragmentContainerId);
            fragmentTransaction.add(fragmentContainerId, fragment);
            fragmentTransaction.commit();
        }
    }

    private void initFragments() {
        Fragment phoneStepFragment = new VerificationCodeFragment2();
        Fragment codeStepFragment = new VerificationCodeFragment();
        Fragment passwordUpdateFragment = new UpdatePasswordFragment();

        ((VerificationCodeFragment2) phoneStepFragment).setCallback(phoneStepCallback);
        ((VerificationCodeFragment) codeStepFragment).setListener(codeStepCallback);

        fragments.add(phoneStepFragment);
        fragments.add(codeStepFragment);
        fragments.add(passwordUpdateFragment);
    }


    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initListener() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("update_password_title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                return;
            }
        }
        titleView.setText(R.string.find_password_title_hint);
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        initFragments();
        attachFirstFragment();
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
    }

    /**
     * Back steps from 2 to 1 and from 1 to 0; only at step 0 does it close the activity.
     */
    @Override
    public void onBackPressed() {
        if (currentIndex == 0) {
            super.onBackPressed();
            return;
        }
        switchFragment(currentIndex - 1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
