package com.ixlaria.zhangnong.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;

/**
 * Shows a telephone number and, on "call", opens the dialer with it. ACTION_DIAL only fills in the
 * dialer and needs no CALL_PHONE permission.
 */
public class TelephoneDialog extends ToastDialog {

    private String telephone;

    public TelephoneDialog(final Activity activity) {
        super(activity);
        setConfirmText(activity.getString(R.string.ui_call));
        // ToastDialog reports its confirm button as onCancel().
        setCallback(new ConfirmCancelCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                if (TextUtils.isEmpty(telephone)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone));
                activity.startActivity(intent);
            }
        });
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
        setMessage(telephone);
    }

    public void showDialog() {
        show();
    }
}
