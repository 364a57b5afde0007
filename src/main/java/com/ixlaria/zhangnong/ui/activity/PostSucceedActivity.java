/*
 * Confirmation screen shown after a submission, registered with ActivityManager when it starts.
 * The back button only closes it. The confirm button sets RESULT_OK first, so a caller that
 * started this screen for a result can tell the two apart. initListener sets the title and uses a
 * view that initData assigns, so initData must run first.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

/**
 * 提交成功
 */
public class PostSucceedActivity extends BaseSwipeBackActivity {

	private View backButton;
	private TextView titleText;
	private View confirmButton;

	@Override
	protected void initParams() {
		ActivityManager.INSTANCE.addActivity(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_post_succeed;
	}

	@Override
	protected void initListener() {
		titleText.setText(R.string.text_post_succeed);
	}
	
	@Override
	protected void initData() {
		backButton = findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.title_text);
		confirmButton = findViewById(R.id.confirm_button);
	}

	@Override
	protected void initView() {
		backButton.setOnClickListener(clickListener);
		confirmButton.setOnClickListener(clickListener);
	}
	
	/*
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_button:
					finish();
					break;
				case R.id.confirm_button:
					// Must come before finish so the result reaches the caller.
					setResult(RESULT_OK);
					finish();
					break;
				default:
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
