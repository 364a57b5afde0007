/*
 * Hosts eight order-list fragments in one container and switches between them. Five tabs cover
 * pages 0 to 4, and a popup menu can pick any page by its integer position. The base class's setup
 * hooks build the views and the fragment list, then initData picks the starting page from the
 * page_index extra, and onNewIntent does the same when the activity is relaunched. Every switch
 * goes through selectTab, which repaints the tab strip, and showFragment, which hides the current
 * page, shows the new one and records it in currentIndex. Leaving through finish always starts
 * MainActivity first.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.fragment.AfterSaleOrderFragment;
import com.ixlaria.zhangnong.fragment.AllOrderFragment;
import com.ixlaria.zhangnong.fragment.ClosedOrderFragment;
import com.ixlaria.zhangnong.fragment.OrderCommentedFragment;
import com.ixlaria.zhangnong.fragment.ToCommentOrderFragment;
import com.ixlaria.zhangnong.fragment.ToPayOrderFragment;
import com.ixlaria.zhangnong.fragment.ToReceiveOrderFragment;
import com.ixlaria.zhangnong.fragment.ToSendOrderFragment;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SortPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有订单界面
 */

public class OrderListActivity extends BaseSwipeBackActivity {

    /**
     * Fields below are assigned in initViews(), which must run before initData() and initListener()
     * dereference them.
     */
    private View backButton;
    private TextView titleText;

    /**
     * View the popup menu is anchored to when shown; it is separate from the more button that
     * opens the popup.
     */
    private View menuAnchor;
    private ImageView moreButton;
    private SortPopupWindow popupMenu;

    private View allTab;
    private TextView allTabText;
    private View allTabIndicator;

    private View payTab;
    private TextView payTabText;
    private View payTabIndicator;

    private View shipTab;
    private TextView shipTabText;
    private View shipTabIndicator;

    private View receiveTab;
    private TextView receiveTabText;
    private View receiveTabIndicator;

    private View commentTab;
    private TextView commentTabText;
    private View commentTabIndicator;

    /**
     * Pages in the order initFragments adds them: AllOrderFragment, ToPayOrderFragment,
     * ToSendOrderFragment, ToReceiveOrderFragment, ToCommentOrderFragment, OrderCommentedFragment,
     * AfterSaleOrderFragment, ClosedOrderFragment. A page's position is also its fragment tag, so
     * the order must stay in step with the tags used in showFragment and initFragments.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Position of the page currently shown, or -1 before the first switch; showFragment reads -1
     * as the signal to hide every other added page.
     */
    private int currentIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_order_list;
    }

    @Override
    protected void registerActivity() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.back_image_view);
        titleText = findViewById(R.id.title_text_view);

        menuAnchor = findViewById(R.id.menu_anchor);

        allTab = findViewById(R.id.all_tab_layout);
        allTabText = findViewById(R.id.all_tab_text_view);
        allTabIndicator = findViewById(R.id.all_tab_indicator_view);

        payTab = findViewById(R.id.pay_tab_layout);
        payTabText = findViewById(R.id.pay_tab_text_view);
        payTabIndicator = findViewById(R.id.pay_tab_indicator_view);

        shipTab = findViewById(R.id.ship_tab_layout);
        shipTabText = findViewById(R.id.ship_tab_text_view);
        shipTabIndicator = findViewById(R.id.ship_tab_indicator_view);

        receiveTab = findViewById(R.id.receive_tab_layout);
        receiveTabText = findViewById(R.id.receive_tab_text_view);
        receiveTabIndicator = findViewById(R.id.receive_tab_indicator_view);

        commentTab = findViewById(R.id.comment_tab_layout);
        commentTabText = findViewById(R.id.comment_tab_text_view);
        commentTabIndicator = findViewById(R.id.comment_tab_indicator_view);

        moreButton = findViewById(R.id.more_image_view);
        // Built here so that initListener, which runs later, can attach its callbacks; it uses the
        // base class's activity context.
        popupMenu = new SortPopupWindow(activity);

        initFragments();
    }

    /**
     * Builds the eight pages in a fixed order. The positions used here are what the tabs, the
     * popup options and the page_index extra all refer to.
     */
    private void initFragments() {
        AllOrderFragment allOrderFragment = new AllOrderFragment();
        ToPayOrderFragment toPayOrderFragment = new ToPayOrderFragment();
        ToSendOrderFragment toSendOrderFragment = new ToSendOrderFragment();
        ToReceiveOrderFragment toReceiveOrderFragment = new ToReceiveOrderFragment();
        ToCommentOrderFragment toCommentOrderFragment = new ToCommentOrderFragment();
        OrderCommentedFragment orderCommentedFragment = new OrderCommentedFragment();
        AfterSaleOrderFragment afterSaleOrderFragment = new AfterSaleOrderFragment();
        ClosedOrderFragment closedOrderFragment = new ClosedOrderFragment();

        fragments.add(0, allOrderFragment);
        fragments.add(1, toPayOrderFragment);
        fragments.add(2, toSendOrderFragment);
        fragments.add(3, toReceiveOrderFragment);
        fragments.add(4, toCommentOrderFragment);
        fragments.add(5, orderCommentedFragment);
        fragments.add(6, afterSaleOrderFragment);
        fragments.add(7, closedOrderFragment);

        // After recreation the fragment manager has already restored the added pages, so those
        // instances are used instead of the fresh ones.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup works because showFragment adds each page under String.valueOf of its
        // position, e.g. page 3 is stored under tag "3".
        for (int i = 0; i < fragments.size(); i++) {
            Fragment restored = fragmentManager.findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                fragments.set(i, restored);
            }
        }
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.my_order_list);

        Intent intent = getIntent();
        // With no intent or no extra, page 0 opens. PaySucceedActivity passes 2 to open the
        // ToSendOrderFragment page.
        int selectedIndex = 0;
        if (intent != null) {
            selectedIndex = intent.getIntExtra("page_index", 0);
        }

        // selectTab only repaints the strip, and showFragment does the actual switch. An index
        // from 5 to 7 shows a page with no tab highlighted, and an index above 7 makes
        // fragments.get throw.
        selectTab(selectedIndex);
        showFragment(selectedIndex);
    }

    @Override
    protected void initListener() {
        // The back button shares the tab listener; its case calls the overridden finish, which
        // returns to MainActivity.
        backButton.setOnClickListener(tabClickListener);

        allTab.setOnClickListener(tabClickListener);
        payTab.setOnClickListener(tabClickListener);
        shipTab.setOnClickListener(tabClickListener);
        receiveTab.setOnClickListener(tabClickListener);
        commentTab.setOnClickListener(tabClickListener);
        moreButton.setOnClickListener(tabClickListener);

        // Popup options carry an Integer page position that may point to pages 5 to 7, which have
        // no tab; selectTab then leaves every tab unhighlighted.
        popupMenu.setCallback(new SortPopupWindow.OptionCallback() {
            @Override
            public void onOptionSelected(Object option) {
                int position = (Integer) option;
                selectTab(position);
                showFragment(position);
            }
        });

        // On confirm, the more button gets its red-dot icon back; opening the popup swaps it to
        // the plain icon.
        popupMenu.setListener(new ConfirmCancelCallback() {
            @Override
            public void onConfirm() {
                moreButton.setImageResource(R.drawable.icon_more_dot_red);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Assigned in a field initializer, so it already exists when initListener hands it to the
     * views.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image_view:
                    finish();
                    break;
                case R.id.all_tab_layout:
                    selectTab(0);
                    showFragment(0);
                    // Each tab switch clears the popup's option colours; the more-button case does
                    // not.
                    popupMenu.resetOptionColors();
                    break;
                case R.id.pay_tab_layout:
                    selectTab(1);
                    showFragment(1);
                    popupMenu.resetOptionColors();
                    break;
                case R.id.ship_tab_layout:
                    selectTab(2);
                    showFragment(2);
                    popupMenu.resetOptionColors();
                    break;
                case R.id.receive_tab_layout:
                    selectTab(3);
                    showFragment(3);
                    popupMenu.resetOptionColors();
                    break;
                case R.id.comment_tab_layout:
                    selectTab(4);
                    showFragment(4);
                    popupMenu.resetOptionColors();
                    break;
                case R.id.more_image_view:
                    popupMenu.show(menuAnchor);
                    moreButton.setImageResource(R.drawable.icon_more_dot_no_red);
                    break;
            }
        }
    };

    /**
     * Switches the container to the page at index in one transaction. A negative index, the page
     * already shown, or a null slot does nothing; an index above 7 throws from fragments.get.
     */
    @SuppressLint("CommitTransaction")
    private void showFragment(int index){
        if(index < 0){
            return;
        }

        if(currentIndex == index){
            return;
        }

        Fragment switchFragment = fragments.get(index);
        if(switchFragment == null){
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // On first display the page is added under its position as its tag, e.g. index 4 gets tag
        // "4", which initFragments looks up after recreation.
        if(!switchFragment.isAdded()) {
            transaction.add(R.id.fragment_container_layout, switchFragment, String.valueOf(index));
        }

        // Normally only the previous page is hidden. While currentIndex is still -1, no page is
        // known to be visible, so every other page already added, such as ones restored after
        // recreation, is hidden to leave just one on screen.
        if(currentIndex >= 0){
            Fragment currentFragment = fragments.get(currentIndex);
            if(currentFragment != null){
                transaction.hide(currentFragment);
            }
        } else {
            for (Fragment fragment : fragments) {
                if (fragment != switchFragment && fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }
        }

        transaction.show(switchFragment);

        // Recorded before the commit, so it changes even when the commit below is skipped.
        currentIndex = index;

        // A finishing activity skips the commit. commitAllowingStateLoss lets the switch happen
        // after state has been saved, but the switch is then not kept in that saved state.
        if(!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }

        // Closes any open soft keyboard after each real switch; the early returns above skip this.
        hideSoftInput();
    }

    /**
     * Resets all five tabs to the primary text colour with hidden indicators, then marks only the
     * tab at index. Any index outside 0 to 4 leaves no tab marked.
     */
    private void selectTab(int index){
        allTabText.setTextColor(activity.getResources().getColor(R.color.color_textPrimary));
        allTabIndicator.setVisibility(View.INVISIBLE);

        payTabText.setTextColor(activity.getResources().getColor(R.color.color_textPrimary));
        payTabIndicator.setVisibility(View.INVISIBLE);

        shipTabText.setTextColor(activity.getResources().getColor(R.color.color_textPrimary));
        shipTabIndicator.setVisibility(View.INVISIBLE);

        receiveTabText.setTextColor(activity.getResources().getColor(R.color.color_textPrimary));
        receiveTabIndicator.setVisibility(View.INVISIBLE);

        commentTabText.setTextColor(activity.getResources().getColor(R.color.color_textPrimary));
        commentTabIndicator.setVisibility(View.INVISIBLE);

        switch (index){
            case 0:
                allTabText.setTextColor(activity.getResources().getColor(R.color.color_secondary));
                allTabIndicator.setVisibility(View.VISIBLE);
                break;
            case 1:
                payTabText.setTextColor(activity.getResources().getColor(R.color.color_secondary));
                payTabIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                shipTabText.setTextColor(activity.getResources().getColor(R.color.color_secondary));
                shipTabIndicator.setVisibility(View.VISIBLE);
                break;
            case 3:
                receiveTabText.setTextColor(activity.getResources().getColor(R.color.color_secondary));
                receiveTabIndicator.setVisibility(View.VISIBLE);
                break;
            case 4:
                commentTabText.setTextColor(activity.getResources().getColor(R.color.color_secondary));
                commentTabIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When a relaunch reaches this existing instance, page_index is read from the new intent
        // with the same default of 0. If that page is already shown, showFragment returns early
        // and only the tab strip is repainted.
        int selectedIndex = 0;
        if (intent != null) {
            selectedIndex = intent.getIntExtra("page_index", 0);
        }

        selectTab(selectedIndex);
        showFragment(selectedIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every exit, including the back button, starts MainActivity first. FLAG_ACTIVITY_CLEAR_TOP
     * closes the activities above an existing MainActivity in the task instead of stacking a new
     * screen on top.
     */
    @Override
    public void finish() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.finish();
    }
}
