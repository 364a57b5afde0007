/*
 * Confirms that feedback was sent: sets a fixed title, registers with ActivityManager, and lets
 * both the title bar's back view and the in-page button finish the screen, returning to the screen
 * beneath.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

/**
 * 反馈成功: thanks the user after feedback was sent; back and the button close it.
 */
public class FeedbackSucceedActivity extends BaseSwipeBackActivity {

    private View backView;
    private TextView titleView;
    private View backButton;

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_activity_feedback_succeed;
    }

    @Override
    protected void initData() {
        backView = findViewById(R.id.ui_back);
        titleView = findViewById(R.id.ui_title);
        backButton = findViewById(R.id.ui_feedback_back);
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.ui_feedback_succeed_title);
    }

    @Override
    protected void initListener() {
        // One listener serves both views, so the two exits behave the same; neither sets a result
        // before finishing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        backView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }
}
