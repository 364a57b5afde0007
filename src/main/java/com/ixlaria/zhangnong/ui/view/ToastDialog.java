package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;

/**
 * A question with cancel and confirm buttons. Every caller puts the asked action in the callback's
 * onCancel(), so the confirm button reports onCancel() and the cancel button onConfirm(). Both
 * close the dialog first; with no callback they only close it.
 */
public class ToastDialog extends Dialog {

    private final TextView messageText;
    private final TextView confirmButton;
    private ConfirmCancelCallback callback;

    @SuppressLint("InflateParams")
    public ToastDialog(Context context) {
        super(context);
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View content = LayoutInflater.from(context).inflate(R.layout.ui_dialog_toast, null);
        setContentView(content);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        messageText = content.findViewById(R.id.ui_toast_message);
        confirmButton = content.findViewById(R.id.ui_toast_confirm);
        content.findViewById(R.id.ui_toast_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /** The question is the dialog's only text, so a title is shown as the message. */
    @Override
    public void setTitle(CharSequence title) {
        messageText.setText(title);
    }

    public void setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
    }

    public void setCallback(ConfirmCancelCallback callback) {
        this.callback = callback;
    }

    public void setListener(ConfirmCancelCallback callback) {
        setCallback(callback);
    }

    public void setConfirmCallback(ConfirmCancelCallback callback) {
        setCallback(callback);
    }

    public void setConfirmCancelCallback(ConfirmCancelCallback callback) {
        setCallback(callback);
    }
}
