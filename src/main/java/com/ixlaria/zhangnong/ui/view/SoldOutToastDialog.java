/*
 * Shows a dialog that lists sold-out items in one horizontal row and offers cancel and confirm
 * buttons. The item list is bound once in the constructor through SoldOutItemAdapter. Both buttons
 * close the dialog and then report to the single ConfirmCancelCallback, if one is set. Button
 * visibility can be changed after construction with setConfirmHidden and setCancelHidden.
 */
package com.ixlaria.zhangnong.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.SoldOutItemAdapter;
import com.ixlaria.zhangnong.entity.bean.SoldOutItemEntity;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;

import java.util.List;

public class SoldOutToastDialog extends Dialog {

    private TextView confirmButton;

    /**
     * Visibility flag for the confirm button; it is read in the constructor and again on each
     * setConfirmHidden call.
     */
    private boolean confirmHidden;

    /**
     * One callback for both buttons; all three setters store it here, so the last call wins.
     */
    private ConfirmCancelCallback listener;

    /**
     * itemList goes straight to the adapter and is shown once; no method here replaces it later.
     */
    public SoldOutToastDialog(@NonNull Context context, List<SoldOutItemEntity> itemList) {
        super(context);

        this.setCancelable(true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View content = LayoutInflater.from(context).inflate(R.layout.dialog_sold_out_toast, null);

        this.setContentView(content);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        }

        TextView cancelButton = content.findViewById(R.id.cancel_button);
        confirmButton = content.findViewById(R.id.confirm_button);

        RecyclerView itemListView = content.findViewById(R.id.sold_out_item_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Horizontal orientation lays the items side by side in one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        itemListView.setLayoutManager(layoutManager);
        itemListView.addItemDecoration(new SpaceItemDecoration(context, 0.0F, 10.0F, 0.0F, 0.0F));

        SoldOutItemAdapter itemAdapter = new SoldOutItemAdapter(context);

        itemAdapter.setItems(itemList);

        itemListView.setAdapter(itemAdapter);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId()) {

                    // dismiss runs before the callback, so the dialog is already closing when the
                    // callback runs.
                    case R.id.cancel_button:

                        dismiss();

                        if (listener != null) {

                            listener.onCancel();
                        }

                        break;

                    case R.id.confirm_button:

                        dismiss();

                        if (listener != null) {

                            listener.onConfirm();
                        }

                        break;
                }

            }
        };

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // No setter can run before the constructor ends, so the flag is still false here and the
        // button starts visible; setConfirmHidden changes it afterwards.
        if (confirmHidden) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ConfirmCancelCallback listener) {
        this.listener = listener;
    }

    /**
     * This and setConfirmCallback are aliases of setListener; each replaces the one stored
     * callback.
     */
    public void setCallback(ConfirmCancelCallback listener) {
        setListener(listener);
    }

    public void setConfirmCallback(ConfirmCancelCallback listener) {
        setListener(listener);
    }

    /** Hides the cancel button, whose onCancel carries the callers' buy-again request. */
    public void setCancelHidden(boolean cancelHidden) {
        // Looks the button up by id on each call; this works once the constructor has set the
        // content view.
        findViewById(R.id.cancel_button).setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
    }

    /** With every item sold out nothing is left to buy again, so the cancel button is hidden. */
    public void setAllSoldOut(boolean allSoldOut) {
        setCancelHidden(allSoldOut);
    }

    /**
     * Stores the flag and, when the button exists, applies it at once.
     */
    public void setConfirmHidden(boolean confirmHidden) {
        this.confirmHidden = confirmHidden;

        if (confirmButton != null) {

            confirmButton.setVisibility(confirmHidden ? View.GONE : View.VISIBLE);
        }
    }
}
