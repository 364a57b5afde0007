/*
 * Shows a full-width remark dialog that opens with a bottom animation style and hands the trimmed
 * text to a RemarkCallback on submit. setRemarkText pre-fills the field. The callback is read at
 * click time, so setCallback works any time before submit.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixlaria.zhangnong.R;

public class RemarkDialog extends Dialog {

    private final EditText editText;

    public RemarkDialog(Activity activity) {
        super(activity);

        // Back presses and outside touches dismiss it without calling the callback.
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_remark, null);

        setContentView(view);

        // Sets the width to match the parent, makes the window background transparent and applies
        // the anim_bottom_pop window animations.
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setWindowAnimations(R.style.anim_bottom_pop);
        }

        View cancel = view.findViewById(R.id.tv_cancel);
        View submit = view.findViewById(R.id.tv_submit);
        editText = view.findViewById(R.id.et_remark);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                    case R.id.tv_close:
                        dismiss();
                        break;
                    case R.id.tv_submit:
                        // The text is trimmed, so input made only of whitespace reaches the
                        // callback as an empty string. The callback runs before the dialog is
                        // dismissed.
                        String remark = editText.getText().toString().trim();
                        if (callback != null) {
                            callback.onSubmit(remark);
                        }
                        dismiss();
                        break;
                }
            }
        };

        cancel.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);
    }

    public interface RemarkCallback {
        void onSubmit(String remark);
    }

    private RemarkCallback callback;

    public void setCallback(RemarkCallback callback) {
        this.callback = callback;
    }

    public void setRemarkText(String remark) {
        // Null or empty input clears the field. Otherwise the text is set and the cursor moves to
        // its end.
        if (TextUtils.isEmpty(remark)) {
            editText.setText("");
        } else {
            editText.setText(remark);
            editText.setSelection(editText.length());
        }
    }
}
