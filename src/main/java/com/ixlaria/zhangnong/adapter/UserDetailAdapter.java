/*
 * Lists invited users as rows showing each user's registration time and masked account. addItems
 * appends a batch, setItems replaces all rows, and both then refresh the whole list. Each row is
 * inflated once and bound from the item at its position.
 */
package com.ixlaria.zhangnong.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserDetailItem;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDetailAdapter extends RecyclerView.Adapter {

    private final List<UserDetailItem> items = new ArrayList<>();
    public UserDetailAdapter(Context context) {}

    /**
     * Appends a further batch. A null or empty argument does nothing and skips the refresh, unlike
     * setItems.
     */
    public void addItems(List<UserDetailItem> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the list before copying; null or empty input leaves it empty, and the refresh still
     * runs.
     */
    public void setItems(List<UserDetailItem> items) {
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null entry counts as a row but binds nothing.
        UserDetailItem entity = items.get(position);
        if (entity == null) {
            return;
        }
        UserViewHolder userHolder = (UserViewHolder) holder;
        userHolder.regTimeView.setText(entity.getRegTime());
        // The account is passed through StringUtils.maskPhone before display, so only the masked
        // form is set on the view.
        String account = StringUtils.maskPhone(entity.getAccount());
        userHolder.accountView.setText(account);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_user, parent, false);
        return new UserViewHolder(v);
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView accountView;
        TextView regTimeView;

        /**
         * Looks up the two text views once per holder for reuse in every bind.
         */
        UserViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.container);
            accountView = itemView.findViewById(R.id.account);
            regTimeView = itemView.findViewById(R.id.reg_time);
        }
    }

}
