/*
 * Shows a cancelable two-button dialog. Confirm opens the phone dialer prefilled with the number
 * from the service_phone_text string, and both buttons then close the dialog. ACTION_DIAL only
 * fills in the number, so the user still places the call from the dialer.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;

public class CallDialog {

    private Dialog dialog;

    private Activity activity;

    @SuppressLint("InflateParams")
    public CallDialog(Activity activity) {
        // Kept because the confirm handler needs it to read the number string, launch the dialer
        // and override the transition.
        this.activity = activity;

        dialog = new Dialog(this.activity);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_service, null);
        dialog.setContentView(contentView);

        if (null != dialog.getWindow()) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        TextView cancelButton = contentView.findViewById(R.id.cancel);
        TextView confirmButton = contentView.findViewById(R.id.confirm);

        // clickListener is a field initializer, which runs before this constructor body, so it is
        // already non-null when it is registered here.
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    break;
                case R.id.confirm: {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // The tel: scheme plus the resource text forms the dial URI; a string of 12345
                    // gives tel:12345.
                    Uri data = Uri.parse("tel:" + activity.getString(R.string.service_phone_text));
                    intent.setData(data);
                    activity.startActivity(intent);

                    // 不使用界面切换动画
                    activity.overridePendingTransition(0, 0);

                    break;
                }
                default:
                    // Views with other ids return here without dismissing; both handled cases
                    // break out to the dismissal below.
                    return;
            }

            dismissDialog();
        }
    };

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.show();
    }
}
