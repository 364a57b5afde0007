/*
 * Hosts a list of fragments in the commission_empty_fragment container and switches between them
 * by index, keeping the visible one in currentIndex. initView fills the list with a single
 * CommissionOpenFragment, and loadData sets the title and shows index 0.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.fragment.CommissionOpenFragment;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：分享佣金页面
 */
public class ShareCommissionActivity extends BaseSwipeBackActivity {

    /**
     * 用于处理碎片切换
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * 当前显示的碎片索引值
     */
    private int currentIndex = -1;

    /**
     * 标题栏返回按钮
     */
    private View backButton;

    /**
     * 标题栏标题
     */
    private TextView titleView;

    /**
     * 标题栏右按钮
     */
    private TextView rightButton;

    /**
     * 初始化碎片
     */
    private void initFragments() {
        CommissionOpenFragment openFragment = new CommissionOpenFragment();
        // Index 0 is the index loadData passes to showFragment.
        fragments.add(0, openFragment);
    }

    @Override
    protected void registerActivity() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    /**
     * 显示碎片
     * @param index 碎片索引值
     */
    @SuppressLint("CommitTransaction")
    public void showFragment(int index) {
        if (index < 0) {
            return;
        }
        // currentIndex starts at -1, so the first call always gets past this check.
        if (currentIndex == index) { //已经显示了相同的碎片
            return;
        }
        // ArrayList.get throws IndexOutOfBoundsException for an index at or past the list size,
        // which is 1 here.
        Fragment showFragment = fragments.get(index);
        if (showFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment is added only once; later calls just show it again.
        if (!showFragment.isAdded()) {
            fragmentTransaction.add(R.id.commission_empty_fragment, showFragment);
        }
        if (currentIndex >= 0) {
            Fragment hideFragment = fragments.get(currentIndex);
            if (hideFragment != null) {
                fragmentTransaction.hide(hideFragment);
            }
        } else {
            // On the first show there is nothing to hide, so the container id is handed to
            // removeRestoredFragments instead.
            removeRestoredFragments(fragmentTransaction, R.id.commission_empty_fragment);
        }
        fragmentTransaction.show(showFragment);
        // Index 0 hides the right title button; no other index changes it.
        if (index == 0) { //碎片1
            rightButton.setVisibility(View.GONE);
        }
        // currentIndex is updated before the commit check, so it moves to the new index even when
        // the activity is finishing and nothing is committed.
        currentIndex = index;
        if (!isFinishing()) {
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // at the cost of the change being lost if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_commission_layout;
    }

    @Override
    protected void loadData() {
        titleView.setText(R.string.share_commission);
        // Needs initView first, which finds titleView and rightButton and fills the fragment list.
        showFragment(0);
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.back_button);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title_text);
        rightButton = (TextView) findViewById(R.id.share_commission_right_button_text);
        rightButton.setVisibility(View.GONE);
        initFragments();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
