/*
 * Runs the shopping-cart screen by swapping two fragments in one container, the cart list at index
 * 0 and a recommendation fragment at index 1, using hide and show rather than replace. initData
 * finds the title-bar views, builds the fragment list and adds the cart fragment. initView then
 * wires the clicks and three callbacks, so it must run after initData. The cart fragment's state
 * callback decides which fragment is visible. The recommendation fragment's refresh callback and
 * app-wide update messages both go through refreshCart. currentIndex and selectAllChecked are
 * shared by all of these paths.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.fragment.HomeRecommendFragment;
import com.ixlaria.zhangnong.fragment.ShoppingCartFragment;
import com.ixlaria.zhangnong.net.IndexStringCallback;
import com.ixlaria.zhangnong.net.StringCallback;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseSwipeBackActivity {
    private View backButton;
    private TextView titleView;
    private TextView actionView;

    /**
     * True while the cart is in edit mode. The action button toggles it, and selecting index 0
     * through cartCallback resets it to false.
     */
    private boolean selectAllChecked = false;

    /**
     * Order matters: index 0 is the cart fragment and index 1 is the recommendation fragment,
     * matching the indices used by switchFragment and the callbacks.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int fragmentContainerId = R.id.frameLayout;

    private ShoppingCartFragment cartFragment;
    private HomeRecommendFragment tabFragment;

    /**
     * Starts at 0 because addInitialFragment makes the cart fragment the first one shown.
     */
    private int currentIndex = 0;

    /**
     * Index must be 0 or 1, since fragments.get throws outside that range. The target is added on
     * first use, the current fragment is hidden and the target is shown in one transaction. The
     * commit is skipped while the activity is finishing, yet currentIndex still moves to the new
     * index.
     */
    @SuppressLint("CommitTransaction")
    private void switchFragment(int index) {
        // Asking for the fragment already shown does nothing, so no empty transaction is built.
        if (currentIndex == index) {
            return;
        }

        Fragment fragment = fragments.get(index);
        if (fragment == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(fragmentContainerId, fragment);
        }

        Fragment currentFragment = fragments.get(currentIndex);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        currentIndex = index;
        transaction.show(fragment);
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Only acts when the cart fragment is not yet added. Before adding it, the transaction goes
     * through removeRestoredFragments for the same container, so the cart ends up the only
     * fragment added there.
     */
    private void addInitialFragment() {
        Fragment fragment = fragments.get(0);
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            removeRestoredFragments(transaction, fragmentContainerId);
            transaction.add(fragmentContainerId, fragment);
            transaction.commit();
        }
    }

    private void initFragments() {
        cartFragment = new ShoppingCartFragment();
        tabFragment = new HomeRecommendFragment();

        fragments.add(cartFragment);
        fragments.add(tabFragment);
    }

    /**
     * Does not reload anything itself. It re-registers cartCallback on the cart fragment and is
     * silently skipped if initFragments has not run yet.
     */
    private void refreshCart() {
        if (cartFragment == null) {
            return;
        }
        cartFragment.setCountListener(cartCallback);
    }

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void initListener() {
        // Needs titleView and actionView from initData, so this must run after it.
        titleView.setText(R.string.shopping_cart);
        actionView.setText(R.string.edit);
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.backButton);
        titleView = findViewById(R.id.mTitlebarTextView);
        actionView = findViewById(R.id.rightActionButton);
        // Hidden until the cart fragment reports its state and the cart is chosen.
        actionView.setVisibility(View.GONE);

        initFragments();
        addInitialFragment();
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        actionView.setOnClickListener(clickListener);

        cartFragment.setStateListener(new StringCallback() {
            @Override
            public void onResult(String result) {
                // "0" shows the cart with the edit button. Any other number, for example "3", or
                // an empty result shows the recommendations and hides the button. Non-numeric text
                // makes Integer.parseInt throw.
                if (!TextUtils.isEmpty(result)) {
                    if (Integer.parseInt(result) == 0) {
                        switchFragment(0);
                        actionView.setVisibility(View.VISIBLE);
                    } else {
                        switchFragment(1);
                        actionView.setVisibility(View.GONE);
                    }
                } else {
                    switchFragment(1);
                    actionView.setVisibility(View.GONE);
                }
            }
        });

        tabFragment.setRefreshListener(new StringCallback() {
            @Override
            public void onResult(String type) {
                refreshCart();
            }
        });

        // Removed again in onDestroy before super runs, so AppState stops calling into this
        // activity once it is destroyed.
        AppState.addMessageListener(updateListener);
    }

    @Override
    protected void onDestroy() {
        AppState.removeMessageListener(updateListener);
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rightActionButton:
                    // Edit mode only toggles while the cart is visible. Each tap flips between
                    // "edit" and "done" and passes the new mode to the fragment.
                    if (currentIndex != 0) {
                        return;
                    }
                    selectAllChecked = !selectAllChecked;
                    if (selectAllChecked) {
                        actionView.setText(R.string.done);
                    } else {
                        actionView.setText(R.string.edit);
                    }
                    cartFragment.setEditMode(selectAllChecked);
                    break;
                case R.id.backButton:
                    finish();
                    break;
            }
        }
    };

    /**
     * Only the index callback matters; selecting 0 also forces edit mode off and puts the button
     * text back to "edit", so a freshly shown cart never starts in edit mode.
     */
    private IndexStringCallback cartCallback = new IndexStringCallback() {
        @Override
        public void onSelectText(String text) {
        }

        @Override
        public void onSelectIndex(int index) {
            switchFragment(index);
            if (index == 0) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(R.string.edit);
                selectAllChecked = false;
                cartFragment.setEditMode(selectAllChecked);
            } else {
                actionView.setVisibility(View.GONE);
            }
        }
    };

    private StringResultListener updateListener = new StringResultListener() {
        @Override
        public void onResult(String dataType) {
            // Either a general data update or a cart-specific update triggers refreshCart; other
            // types are ignored.
            if (TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(), dataType) || TextUtils.equals(EnumUpdateType.UPDATE_CART_DATA.getValue(), dataType)) {
                refreshCart();
            }
        }
    };
}
