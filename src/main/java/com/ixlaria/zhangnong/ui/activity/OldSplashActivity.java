/*
 * Splash screen that waits 2 seconds and then opens MainActivity directly, or first shows a
 * locally cached ad image with a countdown. initParams finishes this screen early when the app is
 * already running and it was started again from the launcher. initData reads the first stored
 * AdsItem and posts the delayed decision on a local handler. The handler also runs
 * countDownRunnable, which updates the label once a second until it reaches zero and then opens
 * the main screen. Tapping an ad that has a link opens MainActivity with the ad as a JSON extra,
 * tapping the counter skips ahead, back presses are ignored, and onDestroy clears every pending
 * post.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.AppInitializer;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.MainHandlerManager;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.responseEntity.item.AdsItem;
import com.ixlaria.zhangnong.ui.base.BaseActivity;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.List;

/**
 * @description：欢迎页
 */

public class OldSplashActivity extends BaseActivity {

    private ImageView adsImage;
    private TextView delayText;

    private AdsItem adsItem;
    /**
     * Seconds shown on the skip label; starts at 3 and counts down in countDownRunnable.
     */
    private int countDown = 3;

    /**
     * Used only for posted runnables; handleMessage adds nothing, and all posts are cleared in
     * onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    @Override
    protected void initParams() {
        // When this screen is not the task root and was started by a launcher MAIN intent, the app
        // already has a running task, so finishing returns the user to it; the registration below
        // is then skipped.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_old;
    }

    @Override
    protected void initView() {
        adsImage = findViewById(R.id.ads_image);
        delayText = findViewById(R.id.delay_text);
    }

    @Override
    protected void initListener() {
        adsImage.setOnClickListener(clickListener);
        delayText.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        // Loads every stored ad but keeps only the first; an empty table leaves adsItem null,
        // which leads straight to the main screen.
        DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity.getApplicationContext());
        if (daoSession.getAdsItemDao() != null) {
            List<AdsItem> list = daoSession.getAdsItemDao().loadAll();
            if (list != null && !list.isEmpty()) {
                adsItem = list.get(0);
            }
        }
        // Waits 2 s, without blocking the calling thread, before choosing between the ad and the
        // main screen.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Initialization is queued on the main handler, so it runs after this runnable
                // returns.
                MainHandlerManager.INSTANCE.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        AppInitializer.initialize(getApplicationContext());
                    }

                });

                // No ad or an empty image URL means there is nothing to show.
                if (adsItem == null || TextUtils.isEmpty(adsItem.getImg())) {
                    goToMain();
                } else {
                    File imageFile = new File(adsItem.getLocalImagePath());
                    // The ad is shown only if its cached file exists and is non-empty; otherwise
                    // the screen goes straight to the main screen.
                    if (imageFile.exists() && imageFile.length() > 0) {
                        delayText.setText(activity.getResources().getString(R.string.format_count_down_home_text, countDown));
                        Glide.with(activity).load(adsItem.getLocalImagePath()).into(adsImage);
                        // The first tick runs at once and shows 3 again, then reposts itself every
                        // second.
                        handler.post(countDownRunnable);
                    } else {
                        goToMain();
                    }
                }
            }

        }, 2000);
    }

    /**
     * The splash cannot be left with the back key; it exits only by countdown, skip or ad tap.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post, including the 2 second decision and countdown
        // ticks, so nothing navigates after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ads_image:
                    // Without a link, tapping the ad is ignored and the countdown keeps running.
                    if (adsItem == null || TextUtils.isEmpty(adsItem.getLink())) {
                        return;
                    }

                    // The pending tick is removed so the countdown cannot also call goToMain.
                    handler.removeCallbacks(countDownRunnable);
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("ads_item", adsItem.toJsonString());
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    break;
                case R.id.delay_text:
                    handler.removeCallbacks(countDownRunnable);
                    goToMain();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Trace from countDown 3: ticks show 3, 2 and 1 one second apart; on the fourth tick the value
     * is 0, so it shows 0, resets the field to 3 and opens the main screen.
     */
    private Runnable countDownRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.w("倒计时：" + countDown);
            if (countDown <= 0) {
                delayText.setText(activity.getResources().getString(R.string.format_count_down_home_text, countDown));
                countDown = 3;
                goToMain();
            } else {
                delayText.setText(activity.getResources().getString(R.string.format_count_down_home_text, countDown));
                handler.postDelayed(this, 1000);
            }
            if (countDown > 0) {
                countDown--;
            }
        }

    };

    /**
     * Finishes the splash so it is not left under MainActivity, and fades between the two screens.
     */
    private void goToMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
