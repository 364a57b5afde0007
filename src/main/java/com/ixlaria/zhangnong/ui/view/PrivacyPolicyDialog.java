/*
 * Shows a privacy consent dialog that can't be cancelled. Its message holds two tappable links,
 * and its confirm and cancel buttons report to a ConfirmCancelCallback. The constructor inflates
 * the layout, sizes the window, wires both buttons to one listener and builds the message through
 * setupMessage. Both links open WebViewActivity, but only the second passes a URL. The listener is
 * read at click time, so setListener can be called after construction as long as it happens before
 * the user taps.
 */
package com.ixlaria.zhangnong.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.ui.activity.WebViewActivity;
import com.ixlaria.zhangnong.util.ClickUtils;

public class PrivacyPolicyDialog extends Dialog {

    private Activity activity;
    private TextView policyText;
    private ConfirmCancelCallback listener;

    public PrivacyPolicyDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;

        // Back presses and outside touches can't dismiss it, so the two buttons are the only ways
        // out.
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_policy, null);
        setContentView(view);

        // Makes the window full width with a transparent background so the layout's own background
        // shows.
        if (getWindow() != null) {
            Window window = getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView mConfirm = view.findViewById(R.id.tv_confirm);
        TextView mCancel = view.findViewById(R.id.tv_cancel);
        policyText = view.findViewById(R.id.tv_policy);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the listener. If no listener is set, the tap only
                // dismisses.
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                        break;
                    case R.id.tv_confirm:
                        dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        break;
                }
            }
        };

        mConfirm.setOnClickListener(clickListener);
        mCancel.setOnClickListener(clickListener);
        setupMessage();
    }

    private void setupMessage() {
        // The message is built in this order: prefix, terms link, joining text, policy link,
        // closing text. Each link's span covers its whole substring.
        SpannableStringBuilder spannableStr = new SpannableStringBuilder();
        spannableStr.append(activity.getResources().getString(R.string.Policy_dialog_pre));
        String serviceTerms = activity.getResources().getString(R.string.Policy_dialog_two);
        SpannableString spannableString1 = new SpannableString(serviceTerms);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Taps are ignored whenever ClickUtils.canClick() returns false.
                if (!ClickUtils.canClick()) {
                    return;
                }
                // Opens WebViewActivity without any web_url extra.
                Intent intent = new Intent(activity, WebViewActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in a fixed colour with no underline.
                ds.setColor(Color.parseColor("#46c601"));
                ds.setUnderlineText(false);
            }
        };
        // The span runs from index 0 to the string's length, marked INCLUSIVE_EXCLUSIVE.
        spannableString1.setSpan(clickableSpan1, 0, serviceTerms.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStr.append(spannableString1);

        spannableStr.append(activity.getResources().getString(R.string.Policy_dialog_and));
        String privacyPolicy = activity.getResources().getString(R.string.Policy_dialog_one);
        SpannableString spannableString2 = new SpannableString(privacyPolicy);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!ClickUtils.canClick()) {
                    return;
                }
                Intent intent = new Intent(activity, WebViewActivity.class);
                // This link passes AppState.privacyPolicyUrl as web_url, reading the value at the
                // moment of the tap.
                intent.putExtra("web_url", AppState.privacyPolicyUrl);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#46c601"));
                ds.setUnderlineText(false);
            }
        };
        spannableString2.setSpan(clickableSpan2, 0, privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStr.append(spannableString2);

        spannableStr.append(activity.getResources().getString(R.string.Policy_dialog_final));

        // ClickableSpan taps only reach onClick when LinkMovementMethod is set. The highlight
        // colour tints the link while it is pressed.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setHighlightColor(activity.getResources().getColor(R.color.policy_text_highlight));
        policyText.setText(spannableStr);

    }

    public void setListener(ConfirmCancelCallback listener) {
        this.listener = listener;
    }
}
