/*
 * Runs the account-cancellation screen. The user must tick the agreement checkbox before the
 * cancel button is enabled, and the agreement text holds a tappable link that opens the agreement
 * in WebViewActivity. A tap on cancel checks the network and the checkbox again, then shows
 * UserCancleCodeDialog, which handles the rest of the process. When the dialog reports success,
 * the screen announces a logout event and returns to MainActivity.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.UserCancleCodeDialog;

/**
 * 注销用户
 *
 */

public class UserCancleActivity extends BaseSwipeBackActivity {

    private TextView titleView;
    private View backButton;

    private TextView cancelButton;
    private CheckBox agreeCheckBox;
    private TextView agreementTextView;

    /**
     * Created once in initData and reused every time the cancel button shows it.
     */
    private UserCancleCodeDialog cancelDialog;

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_cancle_layout;
    }

    @Override
    protected void initListener() {
        // The plain prefix text goes first and the agreement phrase is appended after it, so only
        // the appended part becomes a link.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(activity.getResources().getString(R.string.message_agree_cancle_agreement));

        String cancleAgreement = activity.getResources().getString(R.string.message_user_cancle_agreement);
        SpannableString span = new SpannableString(cancleAgreement);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The link opens only when ClickUtils.isFastClick returns true; otherwise the tap
                // is ignored.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                //注销用户协议
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("web_url", "http://app.example/res/html/cancelAgreement.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in a fixed color without the default underline. super runs first
                // so the other default link styling is kept.
                ds.setColor(Color.parseColor("#46c601"));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole agreement phrase, from index 0 to its length.
        span.setSpan(clickSpan, 0, cancleAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append(span);
        // ClickableSpan gets no taps unless the TextView uses LinkMovementMethod.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置点击后的高亮颜色
        agreementTextView.setHighlightColor(activity.getResources().getColor(R.color.agreement_highlight));
        agreementTextView.setText(ssb);

        titleView.setText(R.string.user_cancle_title);
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.tv_title);
        agreeCheckBox = findViewById(R.id.btn_check);
        agreementTextView = findViewById(R.id.tv_cancle_agreement);
        cancelButton = findViewById(R.id.btn_cancel);
        // The dialog is built with the activity as its context before initView attaches its
        // listener.
        cancelDialog = new UserCancleCodeDialog(activity);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The button's enabled state and background follow the checkbox. This only reacts
                // to changes, so the state before the first toggle comes from the layout.
                if (isChecked) {
                    cancelButton.setEnabled(true);
                    cancelButton.setBackground(activity.getResources().getDrawable(R.drawable.login_button));
                } else {
                    cancelButton.setEnabled(false);
                    cancelButton.setBackground(activity.getResources().getDrawable(R.drawable.majority_button_false));
                }
            }
        });
        // The cancel and failure callbacks do nothing on this screen. Only success leads anywhere.
        cancelDialog.setOnCancelListener(new UserCancleCodeDialog.CancelDialogListener() {
            @Override
            public void onCancel() {
                //取消注销账户
            }

            // The logout event is sent before MainActivity starts, to the listeners registered
            // at that time.
            @Override
            public void onSuccess() {
                //注销账户成功，跳转MainActivity
                markLogoutUpdate();
                navigateToMain();
            }

            @Override
            public void onRequestFailed() {
                //注销用户失败
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_cancel: {
                    if (NetworkUtils.isNetworkConnected(activity) == false) {
                        Toast.makeText(activity, R.string.message_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The checkbox is checked again here, so a tap that gets through while it is
                    // unticked still shows the agreement reminder.
                    if (agreeCheckBox.isChecked()) {
                        cancelDialog.show();
                    } else {
                        Toast.makeText(activity, getResources().getString(R.string.message_check_cancle_agreement), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Sends the logout event through AppState to the message listeners.
     */
    private void markLogoutUpdate() {
        AppState.notifyMessageListeners(EnumUpdateType.LOGOUT_UPDATE_DATA.getValue());
    }

    private void navigateToMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in the task come to the front and
        // removes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishes this screen as well, so Back does not return to it.
        finish();
    }
}
