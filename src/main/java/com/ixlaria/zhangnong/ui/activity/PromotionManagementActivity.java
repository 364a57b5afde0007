/*
 * Menu screen with two entries, promotion user statistics and sales share, registered with
 * ActivityManager when it starts. Both entries do nothing unless a user is cached in AppState. The
 * sales entry picks its target screen by the user's account type. initListener sets the title and
 * uses a view that initData assigns, so initData must run first.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

public class PromotionManagementActivity extends BaseSwipeBackActivity {

	private View backButton;
	private TextView titleText;
	private View expandButton;
	private View salesButton;

	@Override
	protected void initParams() {
		ActivityManager.INSTANCE.addActivity(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_promotion_management;
	}

	@Override
	protected void initListener() {
		titleText.setText(R.string.text_promotion_management);
	}

	@Override
	protected void initData() {
		backButton = findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.title_text);
		expandButton = findViewById(R.id.expand_button);
		salesButton = findViewById(R.id.sales_button);
	}

	@Override
	protected void initView() {
		backButton.setOnClickListener(clickListener);
		expandButton.setOnClickListener(clickListener);
		salesButton.setOnClickListener(clickListener);
	}

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Back closes the screen. Every other click builds an intent, or returns without one.
			if (v.getId() == R.id.back_button) {
				finish();
			} else {
				Intent intent = null;
				if (v.getId() == R.id.expand_button) {
					// 推广用户统计
					if (AppState.getUserInfo() == null) return;
					intent = new Intent(activity, ExpandUserStatisticsActivity.class);
				} else if (v.getId() == R.id.sales_button) {
					// 销售分成
					if (AppState.getUserInfo() == null) return;
					// Account type 2 opens DividendWithdrawalActivity; every other type opens
					// SalesShareActivity.
					if (AppState.getUserInfo().getAccountType() == 2) {
						// 跳转到分红提现
						intent = new Intent(activity, DividendWithdrawalActivity.class);
					} else {
						// 跳转到销售分成
						intent = new Intent(activity, SalesShareActivity.class);
					}
				}
				// Null when the click came from a view other than the two entries, so nothing
				// starts.
				if (intent == null) return;
				startActivity(intent);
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
