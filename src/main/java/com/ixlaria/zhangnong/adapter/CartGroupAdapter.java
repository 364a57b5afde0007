/*
 * Shows a cart as a list of store groups, where each row has a store title and a nested vertical
 * list of that group's products. Binding a row builds a new CartProductAdapter over the group's
 * product list. When that inner adapter reports a change, its rows are copied back into the
 * group's list, and then the change is passed on to the callback set here. setItems copies the
 * given list into this adapter's own list, so later changes to the caller's list are not seen
 * until setItems is called again.
 */
package com.ixlaria.zhangnong.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.MyCartItem;
import com.ixlaria.zhangnong.net.StringCallback;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CartGroupAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * getItems returns this same list, whose group items hold the product lists that the inner
     * callback writes back into.
     */
    private List<MyCartItem> items = new ArrayList<>();
    private StringCallback callback;
    public CartGroupAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<MyCartItem> getItems() {
        return items;
    }

    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    public void setItems(List<MyCartItem> list) {
            if (!items.isEmpty()) {
                items.clear();
            }
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
            }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
            if (items.isEmpty()) {
                return;
            }
            final MyCartItem cartItem = items.get(pos);
            if (cartItem == null) {
                return;
            }
            // Only groups with a non-empty product list are bound; for the others, no title is set
            // and no inner list is built.
            if(cartItem.getProductInfo() != null && !cartItem.getProductInfo().isEmpty()){
                GroupHolder groupHolder = (GroupHolder) holder;
                groupHolder.title.setText(cartItem.getName());
                // A new inner adapter is made on every bind. It copies the product list into its
                // own list, so the group item sees inner changes, such as a row removed by a spec
                // change, only through the sync in the callback below.
                CartProductAdapter adapter = new CartProductAdapter(activity);
                adapter.setItems(cartItem.getProductInfo());
                adapter.setCallback(new StringCallback() {
                    @Override
                    public void onResult(String str) {
                        // Clear followed by addAll replaces the group's product list with the
                        // inner adapter's current rows. This works because the inner adapter keeps
                        // its own list, so clearing this one does not empty the source of the
                        // copy.
                        cartItem.getProductInfo().clear();
                        cartItem.getProductInfo().addAll(adapter.getItems());
                        if (callback != null) {
                            callback.onResult(str);
                        }
                    }
                });
                groupHolder.recyclerView.setAdapter(adapter);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cart_item2, parent, false);
            return new GroupHolder(view);
        }

    class GroupHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recyclerView;
        public GroupHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_store_name);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            // Nested scrolling is off so the inner list does not scroll on its own inside the
            // outer cart list.
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0, 0, 1, 0));
        }
    }

}
