/*
 * Shows the coupon list screen as three tabs, each backed by one fragment in the fragments list
 * and swapped inside a single container by show and hide, plus a link to the coupon center.
 * initData finds the views, builds the three fragments in tab order and adds the first one, after
 * which initView attaches one shared click listener. A tab click first restyles the tab headers
 * with updateTabs and then swaps fragments with switchTab. switchTab adds a fragment lazily on its
 * first selection and keeps currentIndex in step with the fragment on screen.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.fragment.CouponFragment;
import com.ixlaria.zhangnong.fragment.CouponListFragment;
import com.ixlaria.zhangnong.fragment.UnusedCouponFragment;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponActivity extends BaseSwipeBackActivity {
    private View backView;
    private TextView titleView;
    private TextView couponCenterView;

    private View unusedTabView;
    private TextView unusedTabText;
    private View unusedIndicator;

    private View usableTabView;
    private TextView usableTabText;
    private View usableIndicator;

    private View expiredTabView;
    private TextView expiredTabText;
    private View expiredIndicator;

    /**
     * Indexed by tab position, 0 unused, 1 usable and 2 expired, as filled by initFragments;
     * switchTab and the click cases both depend on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int containerId = R.id.frame_content;
    /**
     * Starts at 0 because showDefaultFragment puts the first fragment on screen; switchTab
     * compares against it to ignore a click on the tab already shown.
     */
    private int currentIndex = 0;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the navigation cases set intent; tab cases return early so they never reach
            // startActivity, and back or an id with no case leaves it null so nothing is started.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.tv_right:
                    intent = new Intent(activity, WebViewActivity.class);
                    break;
                case R.id.tv_coupon_center:
                    intent = new Intent(activity, CouponCenterActivity.class);
                    break;
                case R.id.ll_unused_tab:
                    updateTabs(0);
                    switchTab(0);
                    return;
                case R.id.ll_usable_tab:
                    updateTabs(1);
                    switchTab(1);
                    return;
                case R.id.ll_expired_tab:
                    updateTabs(2);
                    switchTab(2);
                    return;
                default:
                    break;
            }

            if (intent == null) {
                return;
            }
            startActivity(intent);
        }
    };

    @SuppressLint("CommitTransaction")
    private void switchTab(int index) {
        // Re-selecting the current tab does nothing, which avoids hiding and reshowing the same
        // fragment.
        if (currentIndex == index) {
            return;
        }
        Fragment curFragment = fragments.get(index);
        if (curFragment == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added only on its first selection; later switches just toggle visibility,
        // so a hidden fragment is kept rather than recreated.
        if (!curFragment.isAdded()) {
            transaction.add(containerId, curFragment);
        }
        // currentIndex still holds the previous tab here, so it has to be read before it is
        // reassigned below.
        Fragment lastFragment = fragments.get(currentIndex);
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        transaction.show(curFragment);
        currentIndex = index;
        // The commit is skipped once the activity is finishing; for example switching from tab 0
        // to tab 2 adds fragment 2 if needed, hides fragment 0, shows fragment 2 and sets
        // currentIndex to 2.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
        hideSoftInput();
    }

    /**
     * 更新tabs
     */
    private void updateTabs(int position) {
        // All three tabs are first set to the unselected colour with hidden indicators, then only
        // the chosen position is highlighted; a position outside 0 to 2 leaves every tab
        // unselected.
        unusedTabText.setTextColor(activity.getResources().getColor(R.color.black_33));
        unusedIndicator.setVisibility(View.INVISIBLE);

        usableTabText.setTextColor(activity.getResources().getColor(R.color.black_33));
        usableIndicator.setVisibility(View.INVISIBLE);

        expiredTabText.setTextColor(activity.getResources().getColor(R.color.black_33));
        expiredIndicator.setVisibility(View.INVISIBLE);

        switch (position) {
            case 0:
                unusedTabText.setTextColor(activity.getResources().getColor(R.color.primary_color));
                unusedIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                usableTabText.setTextColor(activity.getResources().getColor(R.color.primary_color));
                usableIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                expiredTabText.setTextColor(activity.getResources().getColor(R.color.primary_color));
                expiredIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showDefaultFragment() {
        Fragment curFragment = fragments.get(0);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The base class helper receives this same transaction and the container id before the
        // first fragment is added, so both changes are committed together.
        removeRestoredFragments(transaction, containerId);
        if (curFragment != null && !curFragment.isAdded()) {
            transaction.add(containerId, curFragment);
        }
        transaction.commit();
    }

    private void initFragments() {
        UnusedCouponFragment unusedCouponFragment = new UnusedCouponFragment();
        CouponListFragment usableFragment = new CouponListFragment();
        CouponFragment expiredFragment = new CouponFragment();
        fragments.add(unusedCouponFragment);
        fragments.add(usableFragment);
        fragments.add(expiredFragment);
    }

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_coupon_layout;
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.coupon_title);
    }

    @Override
    protected void initData() {
        backView = findViewById(R.id.ll_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        TextView rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setVisibility(View.GONE);
        couponCenterView = (TextView) findViewById(R.id.tv_coupon_center);
        unusedTabView = findViewById(R.id.ll_unused_tab);
        unusedTabText = (TextView) findViewById(R.id.tv_unused_tab);
        unusedIndicator = findViewById(R.id.tv_indicator_line);
        // Only the first tab's text colour is set here, matching the default fragment shown below;
        // the indicators are not touched until a tab click calls updateTabs.
        unusedTabText.setTextColor(activity.getResources().getColor(R.color.primary_color));

        usableTabView = findViewById(R.id.ll_usable_tab);
        usableTabText = (TextView) findViewById(R.id.tv_usable_tab);
        usableIndicator = findViewById(R.id.tv_u_indicator_line);

        expiredTabView = findViewById(R.id.ll_expired_tab);
        expiredTabText = (TextView) findViewById(R.id.tv_expired_tab);
        expiredIndicator = findViewById(R.id.tv_e_indicator_line);

        // The fragments must exist before showDefaultFragment reads index 0.
        initFragments();
        showDefaultFragment();
    }

    @Override
    protected void initView() {
        backView.setOnClickListener(clickListener);
        couponCenterView.setOnClickListener(clickListener);
        unusedTabView.setOnClickListener(clickListener);
        usableTabView.setOnClickListener(clickListener);
        expiredTabView.setOnClickListener(clickListener);
    }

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
}
