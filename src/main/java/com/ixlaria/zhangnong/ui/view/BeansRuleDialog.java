/*
 * Shows a full-width, cancelable rule dialog with a transparent background, whose text is
 * formatted with a beans count and which a confirm button closes. setBeansCount reformats the text
 * after construction.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;

public class BeansRuleDialog extends Dialog {

    private Activity activity;
    private TextView contentText;

    @SuppressLint("InflateParams")
    public BeansRuleDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_beans_rule, null);
        setContentView(contentView);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(params);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        // The text starts with the count "0" until setBeansCount is called.
        contentText.setText(this.activity.getResources().getString(R.string.dialog_beans_rule_content, String.valueOf(0)));
        View btnOk = contentView.findViewById(R.id.tv_confirm);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached only to the view found by tv_confirm, so this branch is
                // the one taken.
                switch (v.getId()) {
                    case R.id.tv_confirm: {
                        dismiss();
                        break;
                    }
                }
            }
        });
    }

    /**
     * The double is formatted with String.valueOf, so 12 shows as "12.0" and 1.5 as "1.5".
     * contentText is set in the constructor, so this may be called any time afterwards.
     */
    public void setBeansCount(double beansCount) {
        contentText.setText(activity.getResources().getString(R.string.dialog_beans_rule_content, String.valueOf(beansCount)));
    }
}
