/*
 * Shows a payment-success screen whose three buttons leave it for either the main screen or the
 * order list. Back and home send a broadcast asking the main screen for page 0, then start
 * MainActivity. The order button opens OrderListActivity on page 2. Each of these paths then
 * finishes this screen.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 支付成功界面
 */

public class PaySucceedActivity extends BaseSwipeBackActivity {

    private View backButton;
    private TextView titleText;

    private View viewOrderButton;

    private View homeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_pay_succeed;
    }

    @Override
    protected void registerActivity() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected void initViews() {
        // 设置状态栏字体颜色及颜色
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
        } else if (Build.VERSION.SDK_INT >= 21) {// Android 5.0 及以上
            getWindow().setStatusBarColor(Color.parseColor(activity.getResources().getString(R.string.color_mainActivityBg)));
        }

        backButton = findViewById(R.id.back_image_view);
        titleText = findViewById(R.id.title_text_view);

        viewOrderButton = findViewById(R.id.view_order_button);
        homeButton = findViewById(R.id.home_button);
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.pay_succeed);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);
        viewOrderButton.setOnClickListener(clickListener);
        homeButton.setOnClickListener(clickListener);
    }

    /**
     * Back and home share one case. An unmatched id leaves intent null and returns before
     * startActivity and finish, so the screen stays open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()){
                case R.id.back_image_view:
                case R.id.home_button: {
                    sendUpdatePageBroadcast();
                    intent = new Intent(activity, MainActivity.class);
                    break;
                }
                case R.id.view_order_button:{
                    intent = new Intent(activity, OrderListActivity.class);
                    // Page 2 is the ToSendOrderFragment page in OrderListActivity's fragment list,
                    // with the ship tab highlighted.
                    intent.putExtra("page_index", 2);
                    break;
                }
            }

            if(intent == null){
                return;
            }

            startActivity(intent);

            finish();
        }
    };

    /**
     * Sends a broadcast with action update_page_action and extra display_page set to 0; receivers
     * registered for that action decide how to use it.
     */
    private void sendUpdatePageBroadcast(){
        Intent intent = new Intent();
        intent.setAction("update_page_action");
        intent.putExtra("display_page", 0); // 更新主动界面
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
