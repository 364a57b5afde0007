/*
 * Hosts two child fragments in one container, the shopping cart at index 0 and a recommendation
 * list at index 1, and switches between them with hide and show transactions. initListener finds
 * the title views, creates both children and adds the cart. initData wires the cart's state
 * callback, the recommendation list's refresh callback and an AppState message listener, and these
 * lead either to refreshCart or to showFragment. The edit button is shown only while the cart is
 * visible, and it toggles the cart's edit mode. The AppState listener is registered in initData
 * and removed in onDestroy.
 */
package com.ixlaria.zhangnong.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.adapter.CartEmptyAdapter.OnAddCartListener;
import com.ixlaria.zhangnong.net.IndexStringCallback;
import com.ixlaria.zhangnong.net.StringCallback;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.base.BaseImmersionFragment;

import java.util.ArrayList;
import java.util.List;

public class TabHostFragment extends BaseImmersionFragment {
    /**
     * Edit toggle state, which is pushed to cartFragment.setEditMode. The count callback resets it
     * to false when it reports index 0.
     */
    private boolean isEditing = false;
    /**
     * Index 0 is the cart and index 1 the recommendation fragment, in the order initFragments adds
     * them.
     */
    private List<Fragment> fragments = new ArrayList<>();
    protected FragmentManager childFragmentManager;
    private int containerId = R.id.container_frame;
    /**
     * Index of the child on screen. It starts at 0 because addDefaultFragment adds the cart first.
     */
    private int currentIndex = 0;
    private TextView titleView;
    private TextView editButton;
    private ShoppingCartFragment cartFragment;
    private HomeRecommendFragment categoryFragment;
    private OnAddCartListener selectListener;

    public TabHostFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_host;
    }

    public void setSelectListener(OnAddCartListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void initView() {
        // titleView and editButton are assigned in initListener, so this only works if
        // initListener has run before initView.
        titleView.setText(R.string.title_shopping_cart);
        editButton.setText(R.string.edit);
    }

    @Override
    protected void initListener() {
        // Besides listeners, this sets up the views and child fragments that initView and initData
        // read.
        childFragmentManager = getChildFragmentManager();
        rootView.findViewById(R.id.top_cover).setVisibility(View.GONE);
        titleView = rootView.findViewById(R.id.title_tv);
        editButton = rootView.findViewById(R.id.edit_tv);
        editButton.setVisibility(View.GONE);
        initFragments();
        addDefaultFragment();
    }


    @Override
    protected void initData() {
        editButton.setOnClickListener(editClickListener);
        // The cart reports its state as a string. "0" keeps the cart on screen and shows the edit
        // button. Any other integer, or an empty or null string, switches to index 1 and loads
        // that list if it is empty. A non-empty value must be a decimal integer, because parseInt
        // throws on anything else.
        cartFragment.setStateListener(new StringCallback() {
            @Override
            public void onResult(String content) {
                if (!TextUtils.isEmpty(content)) {
                    if (Integer.parseInt(content) == 0) {
                        showFragment(0);
                        editButton.setVisibility(View.VISIBLE);
                    } else {
                        showFragment(1);
                        editButton.setVisibility(View.GONE);
                        categoryFragment.loadIfEmpty();

                    }
                } else {
                    showFragment(1);
                    editButton.setVisibility(View.GONE);
                    categoryFragment.loadIfEmpty();

                }
            }
        });
        // A refresh from the recommendation list calls refreshCart, which hands the count listener
        // to the cart again.
        categoryFragment.setRefreshListener(new StringCallback() {
            @Override
            public void onResult(String s) {
                refreshCart();
            }
        });
        categoryFragment.setItemListener(selectListener);
        AppState.addMessageListener(updateListener);
    }

    @Override
    public void onDestroy() {
        AppState.removeMessageListener(updateListener);
        super.onDestroy();
    }

    /**
     * Index 0 shows the cart, turns edit mode off and sets the button back to Edit. Any other
     * index hides the button and loads the recommendations if they are empty.
     */
    private IndexStringCallback cartCountListener = new IndexStringCallback() {
        @Override
        public void onSelectIndex(int index) {
            showFragment(index);
            if (index == 0) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setText(R.string.edit);
                isEditing = false;
                cartFragment.setEditMode(false);
            } else {
                editButton.setVisibility(View.GONE);
                categoryFragment.loadIfEmpty();
            }
        }

        @Override
        public void onSelectText(String type) {
        }
    };

    /**
     * Does nothing before initFragments has run. Otherwise it hands cartCountListener to the cart
     * fragment again, and the index that comes back picks the visible child.
     */
    public void refreshCart() {
        if (cartFragment == null) {
            return;
        }
        cartFragment.setCountListener(cartCountListener);
    }

    private void initFragments() {
        cartFragment = new ShoppingCartFragment();
        categoryFragment = new HomeRecommendFragment();
        fragments.add(cartFragment);
        fragments.add(categoryFragment);
    }

    @SuppressLint("CommitTransaction")
    private void showFragment(int index) {
        // Asking for the current index does nothing. For a switch from 0 to 1, the recommendation
        // fragment is added on first use, the cart is hidden, index 1 is shown and currentIndex
        // becomes 1. The commit is skipped while the activity is finishing, but currentIndex has
        // already changed by then.
        if (currentIndex == index) {
            return;
        }
        Fragment targetFragment = fragments.get(index);
        if (targetFragment == null) {
            return;
        }
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(containerId, targetFragment);
        }
        Fragment lastFragment = fragments.get(currentIndex);
        if (lastFragment != null && lastFragment.isAdded()) {
            transaction.hide(lastFragment);

        }
        currentIndex = index;
        transaction.show(targetFragment);
        if (!activity.isFinishing()) {
            // commitAllowingStateLoss lets the switch go through even after the state has been
            // saved, but the change may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }


    }

    /**
     * Adds only the cart, with no hide or show, so on first display it is the only child in the
     * container.
     */
    private void addDefaultFragment() {
        Fragment defaultFragment = fragments.get(0);
        if (defaultFragment == null) {
            return;
        }
        if (!defaultFragment.isAdded()) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(containerId, defaultFragment);
            transaction.commit();
        }
    }

    /**
     * Taps are ignored unless the cart is shown. Each tap flips isEditing, labels the button
     * Submit while editing and Edit otherwise, and passes the mode on to the cart.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.edit_tv) {
                if (currentIndex != 0) {
                    return;
                }
                isEditing = !isEditing;
                if (isEditing) {
                    editButton.setText(R.string.submit);
                } else {
                    editButton.setText(R.string.edit);
                }
                cartFragment.setEditMode(isEditing);
            }
        }
    };

    private StringResultListener updateListener=new StringResultListener() {
        @Override
        public void onResult(String state) {
            // General data, cart and cart-fragment updates all just call refreshCart.
            if(TextUtils.equals(EnumUpdateType.UPDATE_DATA.getValue(),state)
                    ||TextUtils.equals(EnumUpdateType.UPDATE_CART_DATA.getValue(),state)
                    ||TextUtils.equals(EnumUpdateType.UPDATE_CART_FRAGMENT_DATA.getValue(),state)){
                refreshCart();
            }
            // On logout or expired login, the view leaves the cart for index 1 and the cart count
            // is reset to 0. Other listeners are then told to update the cart goods count.
            if(TextUtils.equals(EnumUpdateType.LOGOUT_UPDATE_DATA.getValue(),state)
                    ||TextUtils.equals(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue(),state)){
                showFragment(1);
                editButton.setVisibility(View.GONE);
                AppState.setCartCount(0);
                AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_GOODS_COUNT_DATA.getValue());
            }
        }
    };

}
