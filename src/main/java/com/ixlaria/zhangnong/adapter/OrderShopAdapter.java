/*
 * Shows an order grouped by shop. Each row is one OrderProductItem holding a shop name and its
 * products, and each row gets a nested OrderAdapter listing those products and a shop total
 * computed here from unit price and quantity.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.OrderProductItem;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderShopAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<OrderProductItem> items = new ArrayList<>();

    public OrderShopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<OrderProductItem> getItems() {
        return items;
    }

    /**
     * Replaces all rows. A null or empty argument leaves the list empty and still redraws.
     */
    public void setItems(List<OrderProductItem> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (items.isEmpty()) return;
        OrderProductItem item = items.get(position);
        if (item == null) return;
        ShopHolder shopHolder = (ShopHolder) holder;
        shopHolder.shopName.setText(item.getShop_name());

        // The shop total is the sum of then_price times num. For example, 12.5×2 + 3×1 = 28.0
        // before formatting. With no products the total text is cleared.
        if (item.getProducts() != null && !item.getProducts().isEmpty()) {
            double total = 0;
            for (OrderItem goodsItem : item.getProducts()) {
                total += goodsItem.getThen_price() * goodsItem.getNum();
            }
            String price = StringUtils.formatPrice(total + "");
            shopHolder.totalPrice.setText(context.getResources().getString(R.string.expression_rmb, price));
        } else {
            shopHolder.totalPrice.setText("");
        }
        shopHolder.shopName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A new vertical layout manager and a new OrderAdapter are set on every bind, so a
        // recycled row never keeps the previous shop's products.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        shopHolder.productList.setLayoutManager(layoutManager);

        OrderAdapter adapter = new OrderAdapter(context, item.getProducts());
        shopHolder.productList.setAdapter(adapter);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_not_pay_shop, parent, false);
        return new ShopHolder(rootView);
    }

    class ShopHolder extends RecyclerView.ViewHolder {
        TextView shopName;
        TextView enterShopBtn;
        RecyclerView productList;
        TextView totalPrice;
        TextView editBtn;

        /**
         * Nested scrolling is turned off and the spacing decoration is added once here. Adding the
         * decoration at bind time would stack one more on each rebind.
         */
        public ShopHolder(View itemView) {
            super(itemView);
            shopName = itemView.findViewById(R.id.shop_name);
            enterShopBtn = itemView.findViewById(R.id.tv_enter_shop);
            productList = itemView.findViewById(R.id.rv_product_list);
            productList.setNestedScrollingEnabled(false);
            productList.addItemDecoration(new SpaceItemDecoration(context, 0, 0, 1, 0));
            totalPrice = itemView.findViewById(R.id.tv_price);
            editBtn = itemView.findViewById(R.id.btn_edit);
        }
    }
}
