/*
 * Shows a bidding business's profile from data handed over by the launching screen, with no
 * network call. initData finds the views. initListener reads a serialized TenderBusinessBean from
 * the "tender_business" intent extra and copies its name, time, score and description into the
 * views, alongside a fixed default image. initView attaches the shared click listener. Without the
 * extra, only the title is set.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.entity.bean.TenderBusinessBean;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

/**
 * 采购详情信息界面
 */
public class PurchaseInfoActivity extends BaseSwipeBackActivity {
    private View backButton;
    private TextView titleView;
    private ImageView imageView;
    private TextView nameView;
    private TextView timeView;
    private RatingBar ratingBar;
    private TextView descriptionView;
    private View firstClickView;
    private View secondClickView;
    // 点击监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Only back_layout has a case. The two extra click views are attached to this listener
        // too, but their ids match no case, so clicks on them leave the screen unchanged.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_layout:  //返回
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initParams() {
        // Registers this screen with the shared ActivityManager.INSTANCE registry.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_purchase_info;
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.back_layout);
        titleView = (TextView) findViewById(R.id.title_tv);
        imageView = (ImageView) findViewById(R.id.business_image_view);
        nameView = (TextView) findViewById(R.id.business_name_tv);
        timeView = (TextView) findViewById(R.id.date_tv);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        descriptionView = (TextView) findViewById(R.id.note_tv);
        firstClickView = findViewById(R.id.first_click_tv);
        secondClickView = findViewById(R.id.second_click_tv);
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.str_purchase_info);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The sender must put a TenderBusinessBean under this key. A null result leaves the views
        // at their layout defaults.
        TenderBusinessBean businessBean = (TenderBusinessBean) intent.getSerializableExtra("tender_business");
        if (businessBean != null) {
            imageView.setImageResource(R.mipmap.ic_purchase_detail_default);
            nameView.setText(businessBean.getName());
            timeView.setText(businessBean.getTime());
            // The bean's score is passed straight to the rating bar.
            ratingBar.setRating(businessBean.getScore());
            descriptionView.setText(businessBean.getDescription());
        }
    }

    @Override
    protected void initView() {
        // These views come from initData, which must run first.
        backButton.setOnClickListener(clickListener);

        firstClickView.setOnClickListener(clickListener);
        secondClickView.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the superclass.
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
