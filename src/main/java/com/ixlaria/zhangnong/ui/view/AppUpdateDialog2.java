/*
 * Builds an upgrade prompt from the dialog_version layout and reports the user's choice through a
 * ConfirmCancelCallback. The isForce flag fixed at construction decides the behaviour: a forced
 * prompt hides the cancel button, ignores the back key, and sends onCancel whenever it is
 * dismissed. Callers set the listener and the update details with setUpdateInfo, then call
 * showDialog. The listener is read when each event happens, so it can be set or replaced while the
 * dialog is open.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.AppUpdateResponseEntity;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;

/*
 包含显示提交框和取消框的升级弹框
 */
public class AppUpdateDialog2 {

    private Dialog dialog;
    private TextView descText;
    private TextView versionNameText;

    /**
     * Holds the latest entity passed to setUpdateInfo; it is still null while the constructor
     * runs.
     */
    private AppUpdateResponseEntity updateInfo;
    /**
     * Read at click, cancel and dismiss time, so a listener set after construction still gets
     * every event; when it is null, events are dropped.
     */
    private ConfirmCancelCallback listener;

    @SuppressLint("InflateParams")
    public AppUpdateDialog2(Context context, boolean isForce) {
        dialog = new Dialog(context);
        // A forced prompt ignores the back key, and with its cancel button hidden below, confirm
        // is the only visible way to close it.
        dialog.setCancelable(!isForce);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_version, null);
        dialog.setContentView(contentView);

        if (null != dialog.getWindow()) {
            // The window spans the screen width at content height, and ColorDrawable(0) is fully
            // transparent, so only the layout's own background is drawn.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        TextView confirmButton = contentView.findViewById(R.id.confirm);
        TextView cancelButton = contentView.findViewById(R.id.cancel);
        versionNameText = contentView.findViewById(R.id.dialog_app_update_version_name);
        descText = contentView.findViewById(R.id.dialog_app_update_desc);

        if (isForce) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // updateInfo is not assigned before this point in the constructor, so the else path runs
        // and the version label starts hidden until setUpdateInfo supplies a name.
        if (null != updateInfo) {
            if (!TextUtils.isEmpty(updateInfo.getVersion_desc())) {
                descText.setText(updateInfo.getVersion_desc());
            }

            if (!TextUtils.isEmpty(updateInfo.getVersion_name())) {
                versionNameText.setVisibility(View.VISIBLE);
                versionNameText.setText("V ".concat(updateInfo.getVersion_name()));
            } else {
                versionNameText.setVisibility(View.GONE);
            }
        } else {
            versionNameText.setVisibility(View.GONE);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm: {
                        // Only onConfirm is delivered, except that a forced dialog's dismissal
                        // also sends onCancel (see below).
                        dismissDialog();
                        if (null != listener) {
                            listener.onConfirm();
                        }

                        break;
                    }
                    case R.id.cancel: {
                        // onCancel arrives once here, directly (the button is hidden when forced).
                        dismissDialog();
                        if (null != listener) {
                            listener.onCancel();
                        }

                        break;
                    }
                    default:
                        break;
                }
            }
        };
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // The back key and outside taps call onCancel; the buttons report their own result.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
        if (isForce) {
            // A forced dialog closes only through confirm, and its dismissal still starts the
            // update through onCancel.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != listener) {
                        listener.onCancel();
                    }
                }
            });
        }
    }

    /**
     * Dismisses only when visible; in forced mode each actual dismissal runs the dismiss listener
     * and so sends onCancel.
     */
    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(ConfirmCancelCallback listener) {
        this.listener = listener;
    }

    /**
     * Writes straight to the views, so it works before or after showDialog. An empty or null
     * description leaves the text already in descText unchanged, while an empty name hides the
     * label; a name of 2.1.0 is shown as V 2.1.0. Passing null hides the label but keeps the
     * previous description.
     */
    public void setUpdateInfo(AppUpdateResponseEntity updateInfo) {
        this.updateInfo = updateInfo;

        if (null != this.updateInfo) {
            if (!TextUtils.isEmpty(this.updateInfo.getVersion_desc())) {
                if (null != descText) {
                    descText.setText(this.updateInfo.getVersion_desc());
                }
            }

            if (!TextUtils.isEmpty(this.updateInfo.getVersion_name())) {
                if (null != versionNameText) {
                    versionNameText.setVisibility(View.VISIBLE);
                    versionNameText.setText("V ".concat(this.updateInfo.getVersion_name()));
                }

            } else {
                versionNameText.setVisibility(View.GONE);
            }
        } else {
            versionNameText.setVisibility(View.GONE);
        }
    }

    public void showDialog() {
        // Re-showing while visible dismisses first (sending onCancel only when forced).
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.show();
    }
}
