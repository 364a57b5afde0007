/*
 * Lists the cart grouped by shop, one row per MyCartItem, with each shop's products shown in a
 * nested list run by a new CartAdapter. Selection flows both ways: the shop checkbox selects or
 * clears all of the shop's products, and each child result rechecks whether all of them are
 * selected and updates the shop box. The same child result also updates the cart count in AppState
 * and is passed on to the outer StringCallback. Shops whose product list is empty are dropped when
 * items are set, when products are removed and when selected products are collected.
 */
package com.ixlaria.zhangnong.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductParmItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.MyCartItem;
import com.ixlaria.zhangnong.net.StringCallback;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyCartAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<MyCartItem> cartItems = new ArrayList<>();
    private StringCallback callback;

    public MyCartAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it alter the rows without any
     * notification.
     */
    public List<MyCartItem> getItems() {
        return cartItems;
    }

    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes each cart product whose product id and specs id both match an entry in the argument.
     * Products with no specs are never removed. For example, with entries (7, specs 2) and (9,
     * specs 1), a shop holding 7/2 and 8/2 keeps only 8/2, and a shop holding only 9/1 is removed.
     * Shops that were already empty are removed too.
     */
    public void removeProducts(List<CartProductParmItem> products) {
        if (products == null || products.isEmpty()) return;
        if (cartItems.isEmpty()) return;
        Iterator<MyCartItem> iterator = cartItems.iterator();
        while (iterator.hasNext()) {
            MyCartItem cartItem = iterator.next();
            List<CartProductItem> productItems = cartItem.getProductInfo();
            if (productItems.isEmpty()) {
                iterator.remove();
            } else {
                Iterator<CartProductItem> it = productItems.iterator();
                while (it.hasNext()) {
                    CartProductItem productItem = it.next();
                    for (CartProductParmItem productParmItem : products) {
                        if (productParmItem.getProduct_id() != productItem.getId()) continue;
                        if (productItem.getSpecs() == null) continue;
                        if (productParmItem.getSpecsId() != productItem.getSpecs().getId()) continue;
                        it.remove();
                    }
                }
                if (productItems.isEmpty()) {
                    iterator.remove();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on every shop and every product, and adds each product to or removes it from
     * AppState's cart selection to match. A shop with a null product list still has its own flag
     * set.
     */
    public void selectAll(boolean isChecked) {
        if (cartItems.isEmpty()) return;
        for (MyCartItem item : cartItems) {
            item.setSelect(isChecked);
            List<CartProductItem> products = item.getProductInfo();
            if (products == null) continue;
            if (products.isEmpty()) continue;
            for (CartProductItem product : products) {
                product.setSelect(isChecked);
                if (isChecked) {
                    AppState.addCartItem(product);
                } else {
                    AppState.removeCartItem(product);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts product entries across all shops, e.g. shops with 2 and 3 products give 5. Each entry
     * counts once whatever its quantity.
     */
    public int getProductCount() {
        int count = 0;
        if (cartItems.isEmpty()) return count;
        for (MyCartItem item : cartItems) {
            List<CartProductItem> productInfo = item.getProductInfo();
            if (productInfo == null || productInfo.isEmpty()) continue;
            count += productInfo.size();
        }
        return count;
    }

    /**
     * Empty or null product lists are removed from the caller's list itself before the rest are
     * copied in, so the argument is changed as a side effect.
     */
    public void setItems(List<MyCartItem> items) {
        if (!this.cartItems.isEmpty()) {
            this.cartItems.clear();
        }
        if (items != null && !items.isEmpty()) {
            Iterator<MyCartItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                List<CartProductItem> productInfo = iterator.next().getProductInfo();
                if (productInfo == null || productInfo.isEmpty()) {
                    iterator.remove();
                }
            }
            this.cartItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects selected products in shop order, then in product order. Along the way it drops
     * shops with empty product lists, and it redraws only if at least one was dropped.
     */
    public List<CartProductItem> getSelectedProducts() {
        List<CartProductItem> list = new ArrayList<>();
        boolean removed = false;
        if (cartItems.isEmpty()) return list;
        Iterator<MyCartItem> iterator = cartItems.iterator();
        while (iterator.hasNext()) {
            MyCartItem cartItem = iterator.next();
            List<CartProductItem> productInfo = cartItem.getProductInfo();
            if (productInfo.isEmpty()) {
                iterator.remove();
                removed = true;
                continue;
            }
            for (CartProductItem item : productInfo) {
                if (!item.isSelect()) continue;
                list.add(item);
            }
        }
        if (removed) {
            notifyDataSetChanged();
        }
        return list;
    }

    /**
     * Stops at the first selected product found; shops with null or empty product lists are
     * skipped.
     */
    public boolean hasSelected() {
        if (cartItems.isEmpty()) return false;
        for (MyCartItem cartItem : cartItems) {
            List<CartProductItem> productInfo = cartItem.getProductInfo();
            if (productInfo == null || productInfo.isEmpty()) continue;
            for (CartProductItem item : productInfo) {
                if (item.isSelect()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (cartItems.isEmpty()) return;
        final MyCartItem cartItem = cartItems.get(position);
        if (cartItem == null) return;
        if (cartItem.getProductInfo() == null) return;
        if (cartItem.getProductInfo().isEmpty()) return;
        final CartShopHolder shopHolder = (CartShopHolder) holder;
        shopHolder.shopName.setText(cartItem.getName());
        // The old listener is removed before setChecked, so a recycled holder does not fire the
        // previous shop's handler with this shop's state.
        shopHolder.selectBox.setOnCheckedChangeListener(null);
        shopHolder.selectBox.setChecked(cartItem.isSelect());
        // A new child adapter is made on every bind and works on this shop's product list, which
        // is why the shop's state is read from it in the callbacks below.
        final CartAdapter childAdapter = new CartAdapter(activity);
        childAdapter.setCartItems(cartItem.getProductInfo());
        // Set while the shop box is updated from the children, so the change is not pushed back down
        final boolean[] stateChanged = new boolean[]{false};
        shopHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!stateChanged[0]) {
                    childAdapter.selectAll(isChecked);
                }
                cartItem.setSelect(isChecked);
            }
        });
        childAdapter.setResultCallback(new StringCallback() {
            @Override
            public void onResult(String result) {
                AppState.setCartCount(getProductCount());
                List<CartProductItem> productItems = childAdapter.getCartItems();
                if (productItems != null && !productItems.isEmpty()) {
                    boolean isAllSelected = true;
                    for (CartProductItem productItem : productItems) {
                        // Once one unselected product is found, the flag stays false. For example,
                        // selections true, false, true give false.
                        if (!isAllSelected) continue;
                        isAllSelected = productItem.isSelect();
                    }
                    // setChecked fires the checkbox listener. The flag makes that listener skip
                    // childAdapter.selectAll, so only the shop's own flag is updated.
                    stateChanged[0] = true;
                    shopHolder.selectBox.setChecked(isAllSelected);
                    stateChanged[0] = false;
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
        shopHolder.productList.setAdapter(childAdapter);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_cart_shop, parent, false);
        return new CartShopHolder(rootView);
    }

    /**
     * The nested list's layout manager, scrolling and spacing are set once per holder; only its
     * adapter changes on each bind.
     */
    class CartShopHolder extends RecyclerView.ViewHolder {
        CheckBox selectBox;
        TextView shopName;
        RecyclerView productList;

        public CartShopHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.shop_select_box);
            shopName = itemView.findViewById(R.id.shop_name);
            productList = itemView.findViewById(R.id.rv_product_list);
            productList.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            productList.setLayoutManager(layoutManager);
            productList.addItemDecoration(new SpaceItemDecoration(activity, 0, 0, 1, 0));
        }
    }
}
