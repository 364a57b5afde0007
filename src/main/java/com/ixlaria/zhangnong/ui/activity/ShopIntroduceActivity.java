/*
 * Shows a shop's introduction text, passed in the "shop_introduce" extra, and shows tips_no_text
 * when that extra is empty or missing. initView looks up the views and hides the back control, and
 * loadData then sets the title and text, so loadData needs the views to have been found first.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.R;

/**
 * 店铺介绍
 */
public class ShopIntroduceActivity extends BaseSwipeBackActivity {
    private View backView;
    private TextView titleView;
    private TextView introduceView;
    @Override
    protected void registerActivity() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_introduce;
    }

    @Override
    protected void loadData() {
        titleView.setText(R.string.shop_introduce);
        Intent intent = getIntent();
        if (intent != null) {
            String introduce = intent.getStringExtra("shop_introduce");
            // An empty or missing extra shows tips_no_text. With no intent at all, the text view
            // keeps the content from its layout.
            if (TextUtils.isEmpty(introduce)) {
                introduceView.setText(activity.getResources().getString(R.string.tips_no_text));
            } else {
                introduceView.setText(introduce);
            }
        }
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.back);
        backView.setVisibility(View.GONE);
        titleView = findViewById(R.id.title_text);
        introduceView = findViewById(R.id.introduce_tv);

    }

    @Override
    protected void initListener() {
        // A view set to GONE receives no taps, so this finish handler takes effect only if the
        // back view is shown again.
        backView.setOnClickListener(backClickListener);
    }


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
