/*
 * Shows the user's score, grade and points to the next level above two fragment tabs: a score list
 * and a placeholder. initData finds the views, fills the fragment list in tab order and adds the
 * first tab. initListener shows zeros and, for a logged-in user, requests the score. The request
 * body is built by CryptoUtils with a key derived from the request JSON, and the same key decrypts
 * the reply. Tab clicks restyle the tab row, then swap fragments by hiding one and showing the
 * other.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.fragment.PlaceholderFragment;
import com.ixlaria.zhangnong.fragment.ScoreListFragment;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.MyScoreRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.MyScoreResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 【我的积分】
 */
public class IntegralActivity extends BaseSwipeBackActivity {
	private View                backButton;
	private TextView            titleText, scoreText, gradeText, restText;
	private View                firstTab, firstTabIndicator, secondTab, secondTabIndicator;
	private TextView            firstTabText, secondTabText;
	private int                 containerId = R.id.fl_container;
	/**
	 * Index into fragments of the shown tab; 0 matches the fragment addFirstFragment adds.
	 */
	private int                 currentTab  = 0;
	/**
	 * Index 0 is scoreFragment and index 1 the placeholder, in the order initFragments adds them.
	 */
	private List<Fragment>      fragments;
	private ScoreListFragment   scoreFragment;

	/**
	 * Choosing the shown tab does nothing. Otherwise one transaction adds the fragment on first
	 * use, hides the current one and shows the chosen one. The commit allows state loss and is
	 * skipped while finishing, but currentTab changes either way, and the soft keyboard is hidden.
	 */
	@SuppressLint("CommitTransaction")
	private void switchTab(int page) {
		if (currentTab == page) {
			return;
		}
		Fragment fragment = fragments.get(page);
		if (fragment == null) {
			return;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (!fragment.isAdded()) {
			ft.add(containerId, fragment);
		}

		Fragment lastFragment = fragments.get(currentTab);
		if (lastFragment != null) {
			ft.hide(lastFragment);
		}

		ft.show(fragment);
		currentTab = page;
		if (!isFinishing()) {
			ft.commitAllowingStateLoss();
		}

		hideSoftInput();
	}

	/**
	 * A null entity sends nothing. The key is a SHA-256 over a fixed prefix plus the request JSON,
	 * so it differs per request; it is final so onNext can decrypt the reply with it.
	 */
	private void requestMyScore(MyScoreRequestEntity requestEntity) {
		if (requestEntity == null) {
			return;
		}
		String params = requestEntity.toJsonString();

		final byte[] secretKey = CryptoUtils.sha256("YOUR_SECRET_KEY".concat(params));
		String mString = CryptoUtils.buildRequestParams(secretKey, params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mString);
		// Work runs on the io scheduler and results arrive on the main thread. The subscription
		// ends at DESTROY, so no callback touches views after that.
		RetrofitClient.getInstance().createService(ApiService.class).getMyScore(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(String responseString) {
				Logger.w("requestMyScore onSuccess");
				String responseData = CryptoUtils.decrypt(secretKey, responseString);
				MyScoreResponseEntity responseEntity = GsonUtils.fromJson(responseData, MyScoreResponseEntity.class);
				Logger.d("【requestMyScore】onSuccess------" + responseString);
				// Only the success code updates the views; score and rest are turned into strings
				// for their formats, grade is passed as is.
				if (responseEntity != null && responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
					scoreText.setText(activity.getResources().getString(R.string.format_score_text, "" + responseEntity.getScore()));
					gradeText.setText(activity.getResources().getString(R.string.format_level_text, responseEntity.getGrade()));
					restText.setText(activity.getResources().getString(R.string.format_upgrade_text, "" + responseEntity.getRest()));

					scoreFragment.setScores(responseEntity.getList());
				} else {
					handleFailure(responseData);
				}
			}

			@Override
			public void onError(Throwable t) {
				Logger.e(t, "shop");
				// Errors with no reply are logged, then handled like a failed reply.
				handleFailure("");
			}

			@Override
			public void onComplete() {

			}

			// For an expired-login code it toasts the server message, or the default expired text,
			// and broadcasts LOGIN_EXPIRED_UPDATE_DATA to AppState's listeners. Other codes toast
			// only a non-empty message, and a null parse shows nothing.
			private void handleFailure(String responseMessage) {
				Logger.w("requestMyScore onFailed:" + responseMessage);

				BaseResponseEntity responseEntity = GsonUtils.fromJson(responseMessage, BaseResponseEntity.class);
				if (responseEntity != null) {
					if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
						Toast toast;
						if (!TextUtils.isEmpty(responseEntity.getMsg())) {
							toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
						} else {
							toast = Toast.makeText(activity, R.string.login_expired_text, Toast.LENGTH_SHORT);
						}
						toast.show();

						AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
					} else {
						if (!TextUtils.isEmpty(responseEntity.getMsg())) {
							Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	/**
	 * Resets both tabs to the normal colour with hidden indicators, then highlights only page 0 or
	 * 1.
	 */
	private void updateTabStyle(int page) {
		firstTabText.setTextColor(activity.getResources().getColor(R.color.integral_tab_text_normal));
		firstTabIndicator.setVisibility(View.INVISIBLE);
		secondTabText.setTextColor(activity.getResources().getColor(R.color.integral_tab_text_normal));
		secondTabIndicator.setVisibility(View.INVISIBLE);

		switch (page) {
			case 0:
				firstTabText.setTextColor(activity.getResources().getColor(R.color.integral_tab_text_selected));
				firstTabIndicator.setVisibility(View.VISIBLE);
				break;
			case 1:
				secondTabText.setTextColor(activity.getResources().getColor(R.color.integral_tab_text_selected));
				secondTabIndicator.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_toolbar_back:
					finish();
					break;
				// The style changes before the switch, so it updates even when switchTab returns
				// early.
				case R.id.ll_first_tab:
					updateTabStyle(0);
					switchTab(0);
					break;
				case R.id.ll_second_tab:
					updateTabStyle(1);
					switchTab(1);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Adds tab 0 only if it is not added yet, calling removeRestoredFragments for the container in
	 * the same transaction; uses plain commit, unlike switchTab.
	 */
	private void addFirstFragment() {
		Fragment fragment = fragments.get(0);

		if (fragment != null && !fragment.isAdded()) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			removeRestoredFragments(ft, containerId);
			ft.add(containerId, fragment);
			ft.commit();
		}
	}

	/**
	 * Creation order sets the tab indices; scoreFragment stays in a field so requestMyScore can
	 * hand it the list.
	 */
	private void initFragments() {
		scoreFragment = new ScoreListFragment();
		PlaceholderFragment placeholderFragment = new PlaceholderFragment();

		fragments.add(scoreFragment);
		fragments.add(placeholderFragment);
	}

	@Override
	protected void initParams() {
		ActivityManager.INSTANCE.addActivity(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_integral;
	}

	@Override
	protected void initListener() {
		titleText.setText(R.string.integral_text);

		// The zeros remain if no user is logged in, since no request is sent then.
		scoreText.setText(activity.getResources().getString(R.string.format_score_text, "0"));
		gradeText.setText(activity.getResources().getString(R.string.format_level_text, 0));
		restText.setText(activity.getResources().getString(R.string.format_upgrade_text, "0"));

		UserInfoItem userInfo = AppState.getUserInfo();
		if (userInfo != null) {
			MyScoreRequestEntity requestEntity = new MyScoreRequestEntity();
			requestEntity.setUser_id(userInfo.getUser_id());
			requestEntity.setToken(userInfo.getToken());

			requestMyScore(requestEntity);
		}
	}

	@Override
	protected void initData() {
		backButton = findViewById(R.id.iv_toolbar_back);
		titleText = findViewById(R.id.tv_toolbar_title);
		scoreText = findViewById(R.id.tv_integral_score);
		gradeText = findViewById(R.id.tv_integral_grade);
		restText = findViewById(R.id.tv_integral_rest);

		firstTab = findViewById(R.id.ll_first_tab);
		firstTabText = findViewById(R.id.tv_first_tab);
		firstTabIndicator = findViewById(R.id.v_first_tab_indicator);

		secondTab = findViewById(R.id.ll_second_tab);
		secondTabText = findViewById(R.id.tv_second_tab);
		secondTabIndicator = findViewById(R.id.v_second_tab_indicator);

		// The list must exist before initFragments fills it and addFirstFragment reads index 0.
		fragments = new ArrayList<>();
		initFragments();
		addFirstFragment();
	}

	@Override
	protected void initView() {
		backButton.setOnClickListener(clickListener);
		firstTab.setOnClickListener(clickListener);
		secondTab.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
