/*
 * Hosts the app's five-page bottom-tab shell and routes app-wide events into it. Setup is split
 * across the base activity's hooks. initData looks up the views and creates the handler. initView
 * builds the pages, opens an ad link passed in the launch intent, runs the first-start privacy
 * flow and restores the stored user. initListener ties the tabs, the pager and the broadcast
 * receivers together. Shared state lives in AppState (cart count, user info, mourning mode,
 * listener lists); this activity reads it and clears it on destroy. Two encrypted requests, an
 * activity report and an add-to-cart call, use the same key derivation and reply decryption.
 */
package com.ixlaria.zhangnong;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.adapter.CartEmptyAdapter;
import com.ixlaria.zhangnong.adapter.FragmentListPagerAdapter;
import com.ixlaria.zhangnong.adapter.RecommendAdapter3;
import com.ixlaria.zhangnong.thirdparty.UmengInit;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.AppInitializer;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.EntryReportEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumEntryType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.ActiveReportRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.AddShoppingCartRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AddShoppingCartResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AdsItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.fragment.CategoryFragment;
import com.ixlaria.zhangnong.fragment.HomeFragment;
import com.ixlaria.zhangnong.fragment.HomeMessageFragment;
import com.ixlaria.zhangnong.fragment.MineFragment;
import com.ixlaria.zhangnong.fragment.TabHostFragment;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.ConfirmCancelCallback;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.base.BaseMainActivity;
import com.ixlaria.zhangnong.ui.service.IMLoginIntentService;
import com.ixlaria.zhangnong.ui.view.BezierAnimImageView;
import com.ixlaria.zhangnong.ui.view.CustomViewPager;
import com.ixlaria.zhangnong.ui.view.PrivacyPolicyDialog;
import com.ixlaria.zhangnong.ui.view.ToastDialog;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.DeviceUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NotificationUtils;
import com.orhanobut.logger.Logger;
import com.rich.oauth.core.RichAuth;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Tab-to-page mapping used by the click listener, onPageSelected and the theme reset: 0 home, 1
 * category, 2 shop tab (cart badge, TabHostFragment), 3 cart tab (message badge,
 * HomeMessageFragment), 4 mine. The hidden tab has no page and is hidden in initData.
 */
public class MainActivity extends BaseMainActivity {

    /**
     * Badge on the shop tab showing AppState's cart count; it is updated only by the
     * UPDATE_CART_GOODS_COUNT_DATA message.
     */
    private TextView cartBadge;
    /**
     * Badge on the cart tab showing the unread conversation count reported by unreadWatcher.
     */
    private TextView messageBadge;
    private ImageView homeIcon, categoryIcon, cartIcon, shopIcon, mineIcon;
    private TextView homeLabel, categoryLabel, cartLabel, shopLabel, mineLabel;
    private View homeTab, categoryTab, hiddenTab, cartTab, shopTab, mineTab;
    private HomeFragment homeFragment;
    /**
     * Page 2; it receives add-cart taps and is asked to refresh its cart when the network comes
     * back.
     */
    private TabHostFragment shopFragment;

    private CustomViewPager viewPager;
    protected Toast lastToast;
    /**
     * Starts at 0, so the first back press is always more than 3 seconds after it and always shows
     * the quit prompt.
     */
    private long lastBackPressTime = 0;

    private UpdateBroadcastReceiver updateReceiver;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Created in initData and used for the delayed ad launch and the delayed activity report, so
     * initData must run before initView and onResume.
     */
    private Handler handler;
    private RelativeLayout rootLayout;

    /**
     * Formatted time of the first resume; it is sent as the report's start time.
     */
    private String reportStartTime = "";
    /**
     * Makes onResume post the report task at most once per activity instance.
     */
    private boolean reportScheduled = false;
    /**
     * Last page chosen in the pager; the theme reset uses it to re-select the matching tab.
     */
    private int currentPage = 0;
    /**
     * Page 3; its conversation list is set up after privacy consent on first start.
     */
    private HomeMessageFragment cartFragment;

    @Override
    protected void initParams() {
        // Registers the activity so that finishAll in onDestroy closes it along with the other
        // tracked activities.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        // The push SDK start is skipped until the privacy_agreement flag is set, which happens in
        // the first-start dialog or the consent back-fill in initView.
        if (isPrivacyAgreed()) {
            PushAgent.getInstance(activity).onAppStart();
        }
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Mourning mode gives all five tabs the *_active drawables, the shop_number_bg badge
        // background and the default text colour. The broadcast_receiver_task_action branch of
        // UpdateBroadcastReceiver reverses this. initAlarm and scheduleDailyAlarm are called only
        // in this mode.
        if (AppState.isMourningMode()) {
            homeIcon.setBackground(activity.getResources().getDrawable(R.drawable.home_active));
            homeLabel.setTextColor(activity.getResources().getColorStateList(R.color.text_default_color));

            categoryIcon.setBackground(activity.getResources().getDrawable(R.drawable.category_active));
            categoryLabel.setTextColor(activity.getResources().getColorStateList(R.color.text_default_color));

            shopIcon.setBackground(activity.getResources().getDrawable(R.drawable.shop_active));
            cartBadge.setBackground(activity.getResources().getDrawable(R.drawable.shop_number_bg));
            shopLabel.setTextColor(activity.getResources().getColorStateList(R.color.text_default_color));

            cartIcon.setBackground(activity.getResources().getDrawable(R.drawable.cart_active));
            messageBadge.setBackground(activity.getResources().getDrawable(R.drawable.shop_number_bg));
            cartLabel.setTextColor(activity.getResources().getColorStateList(R.color.text_default_color));

            mineIcon.setBackground(activity.getResources().getDrawable(R.drawable.mine_active));
            mineLabel.setTextColor(activity.getResources().getColorStateList(R.color.text_default_color));

            initAlarm();
            scheduleDailyAlarm();
        }

        // The order of the adds fixes the page indices 0 to 4 that the tab listener,
        // onPageSelected and the theme reset all assume.
        List<Fragment> fragmentList = new ArrayList<>();
        homeFragment = new HomeFragment();
        homeFragment.setItemListener(new RecommendAdapter3.OnItemActionListener() {
            @Override
            public void onAddToCart(View view, HomeRecommendItem item) {
                // Both item listeners fly a copy of the tapped view to the shop icon inside
                // rootLayout and send the add request only in onEnd. A tap with no logged-in user
                // still animates, but addToCart then returns without a request.
                BezierAnimImageView animationManager = new BezierAnimImageView(MainActivity.this);
                animationManager.startFlyAnimation(view, rootLayout, shopIcon, new BezierAnimImageView.AnimationCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd() {
                        addToCart(item);
                    }
                });
            }
        });
        shopFragment = new TabHostFragment();
        shopFragment.setSelectListener(new CartEmptyAdapter.OnAddCartListener() {
            @Override
            public void onAddCart(View view, HomeRecommendItem item) {
                BezierAnimImageView animationManager = new BezierAnimImageView(MainActivity.this);
                animationManager.startFlyAnimation(view, rootLayout, shopIcon, new BezierAnimImageView.AnimationCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd() {
                        addToCart(item);
                    }
                });
            }
        });
        fragmentList.add(homeFragment);
        fragmentList.add(new CategoryFragment());
        fragmentList.add(shopFragment);
        cartFragment = new HomeMessageFragment();
        fragmentList.add(cartFragment);
        fragmentList.add(new MineFragment());

        FragmentListPagerAdapter fragmentListPagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentListPagerAdapter);
        // A limit equal to the page count (5) keeps every page attached instead of letting the
        // pager destroy pages that are off-screen.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        // Sets the initial highlight directly; the other tabs start unselected, so selectTab isn't
        // needed here.
        homeTab.setSelected(true);
        
        
        // 处理广告点击跳转
        if (getIntent() != null) {
            // The launch intent may carry an AdsItem as JSON under ads_item; an empty extra,
            // unparsable JSON or an empty link skips the whole branch.
            String adsJson = getIntent().getStringExtra("ads_item");
            if (!TextUtils.isEmpty(adsJson)) {
                final AdsItem adsItem = GsonUtils.fromJson(adsJson, AdsItem.class);
                if (adsItem != null && !TextUtils.isEmpty(adsItem.getLink())) {
                    // Tips and update prompts are put on hold in AppState before the ad page
                    // opens.
                    AppState.setTipsOnHold(true);
                    AppState.setUpdateOnHold(true);
                    
                    // After 200 ms a web view opens on the ad link, with sharing disabled and the
                    // ad's link type passed through in the ShareItem.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ShareItem shareItem = new ShareItem();
                            shareItem.setShareUrl(adsItem.getLink());
                            shareItem.setCanShare(false);
                            shareItem.setLinkType(adsItem.getLinkType());

                            Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
                            intent.putExtra("share_entity", shareItem);
                            startActivity(intent);
                        }
                    }, 200);
                }
            }

        }

        // The frist_start flag is false until the dialog records consent, so only the first
        // launch, or a launch after declining, shows the privacy dialog.
        if (!cacheManager.getBoolean("frist_start")) {
            final PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(activity);
            privacyPolicyDialog.setListener(new ConfirmCancelCallback() {
                @Override
                public void onConfirm() {
                    // The dialog's confirm callback closes the activity without storing any flag,
                    // so the dialog shows again on the next launch.
                    finish();
                }

                @Override
                public void onCancel() {
                    // The cancel callback records consent. It sets both flags, so later launches
                    // take the else branch and getLayoutId starts push, and it then initialises
                    // the Umeng, IM, TUIKit, one-tap login and conversation components in this
                    // order.
                    cacheManager.putBoolean("frist_start", true);
                    cacheManager.putBoolean("privacy_agreement", true);
                    UmengInit.initUmeng(activity);

                    initImSdk();
                    initTuiKit();

                    initImUserConfig();
                    RichAuth.getInstance().init(getApplicationContext(), ZhangNongApplication.richAuthAppId);
                    ConversationManagerKit.getInstance().addUnreadWatcher(unreadWatcher);
                    cartFragment.initConversation();

                    // With notifications off, a settings prompt is shown only below Android 11
                    // (R), and the update check is skipped on this first run. With notifications
                    // on, the update check runs.
                    if (!NotificationUtils.isNotificationEnabled(activity)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            ToastDialog toastDialog = new ToastDialog(activity);
                            toastDialog.setMessage(activity.getResources().getString(R.string.txt_notification_enabled_tip));
                            toastDialog.setConfirmText(activity.getResources().getString(R.string.txt_setting_tips));
                            toastDialog.setListener(new ConfirmCancelCallback() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                    // This dialog's cancel callback is the one that opens the
                                    // notification settings; confirm only dismisses.
                                    NotificationUtils.openNotificationSettings(activity);
                                }
                            });
                            toastDialog.show();
                        }
                    } else {
                        checkAppUpdate();
                    }
                }
            });
            privacyPolicyDialog.show();
        } else {
            // Returning users get the IM config, the unread watcher and an update check at once.
            // The consent flag is back-filled when frist_start is set but privacy_agreement isn't,
            // and Umeng is started then.
            initImUserConfig();
            ConversationManagerKit.getInstance().addUnreadWatcher(unreadWatcher);
            checkAppUpdate();

            if (!isPrivacyAgreed()) {
                cacheManager.putBoolean("privacy_agreement", true);
                UmengInit.initUmeng(activity);
            }
        }
        
        // The badge starts hidden with a count of 0 until an UPDATE_CART_GOODS_COUNT_DATA message
        // reports otherwise.
        AppState.setCartCount(0);
        cartBadge.setVisibility(View.GONE);
        DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity.getApplicationContext());
        // Only the first stored user row is restored into AppState; with two rows, the second is
        // ignored.
        if (daoSession.getUserInfoItemDao() != null) {
            List<UserInfoItem> userInfoItems = daoSession.getUserInfoItemDao().loadAll();
            if (userInfoItems != null && !userInfoItems.isEmpty()) {
                AppState.setUserInfo(userInfoItems.get(0));
            }
        }
        // A restored user starts the IM login service and registers a push alias. The alias is the
        // user's getId value as a string under the alias type "zhangnong", and the callback result
        // is ignored.
        if (AppState.getUserInfo() != null) {
            IMLoginIntentService.start(getApplicationContext());
            PushAgent.getInstance(getApplicationContext()).setAlias(String.valueOf(AppState.getUserInfo().getId()), "zhangnong", new UPushAliasCallback() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Every view that initView and initListener touch is looked up here, so these calls fail
        // with null views if this method hasn't run first.
        handler = new Handler();
        rootLayout = findViewById(R.id.rootLayout);
        viewPager = findViewById(R.id.viewpager);

        homeTab = findViewById(R.id.hometab);
        homeIcon = findViewById(R.id.homeIconView);
        homeLabel = findViewById(R.id.homeLabel);

        categoryTab = findViewById(R.id.categoryTab);
        categoryIcon = findViewById(R.id.categoryIconView);
        categoryLabel = findViewById(R.id.categoryLabel);

        hiddenTab = findViewById(R.id.hiddenTab);
        // The hidden tab is removed from layout and has no case in the click switch, so it never
        // changes the page.
        hiddenTab.setVisibility(View.GONE);

        shopTab = findViewById(R.id.shopTab);
        cartBadge = findViewById(R.id.shopBadge);
        shopIcon = findViewById(R.id.shopIcon);
        shopLabel = findViewById(R.id.shopLabel);

        cartTab = findViewById(R.id.cartTab);
        messageBadge = findViewById(R.id.tab_conversation_badge);
        cartIcon = findViewById(R.id.cartIcon);
        cartLabel = findViewById(R.id.cartLabel);

        mineTab = findViewById(R.id.mineTab);
        mineIcon = findViewById(R.id.mineIcon);
        mineLabel = findViewById(R.id.mineLabel);
    }

    /**
     * Loads the home tips when the update flow reports a decline. The null check covers a call
     * that arrives before initView has created the fragment.
     */
    @Override
    public void onUpdateDeclined() {
        if (homeFragment != null) {
            homeFragment.loadAppTips();
        }
    }

    @Override
    protected void initListener() {
        // Tab taps move the pager, and pager swipes fire onPageSelected. Both paths end in
        // selectTab, so the highlight always follows the visible page.
        viewPager.addOnPageChangeListener(pageChangeListener);
        homeTab.setOnClickListener(tabClickListener);
        categoryTab.setOnClickListener(tabClickListener);
        hiddenTab.setOnClickListener(tabClickListener);
        shopTab.setOnClickListener(tabClickListener);
        cartTab.setOnClickListener(tabClickListener);
        mineTab.setOnClickListener(tabClickListener);

        updateReceiver = new UpdateBroadcastReceiver();
        networkReceiver = new NetworkChangeReceiver();
        // A single receiver handles page switching, app close and the theme reset. It is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_page_action");
        filter.addAction("android.location.PROVIDERS_CHANGED");
        filter.addAction("close_app_action");
        filter.addAction("broadcast_receiver_task_action");
        registerReceiver(updateReceiver, filter);

        IntentFilter netWordFilter = new IntentFilter();
        // The connectivity broadcast triggers a reload of empty pages once a network is available
        // again.
        netWordFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, netWordFilter);

        AppState.addMessageListener(new StringResultListener() {
            @Override
            public void onResult(String result) {
                // The cart badge shows the real count with "+" appended above 99: 150 shows
                // "150+", 42 shows "42", and 0 or less hides the badge.
                if (TextUtils.equals(EnumUpdateType.UPDATE_CART_GOODS_COUNT_DATA.getValue(), result)) {
                    if (AppState.getCartCount() > 0) {
                        cartBadge.setVisibility(View.VISIBLE);
                        if (AppState.getCartCount() > 99) {
                            cartBadge.setText(String.valueOf(AppState.getCartCount()).concat("+"));
                        } else {
                            cartBadge.setText(String.valueOf(AppState.getCartCount()));
                        }
                    } else {
                        cartBadge.setVisibility(View.GONE);
                    }
                }
                // A logout or expired session clears the in-memory user, deletes all stored user
                // rows and hides both badges. The same message is raised by addToCart's failure
                // path when the server reports an expired login.
                if (TextUtils.equals(EnumUpdateType.LOGOUT_UPDATE_DATA.getValue(), result) || TextUtils.equals(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue(), result)) {
                    AppState.setUserInfo(null);
                    DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity);
                    if (daoSession.getUserInfoItemDao() != null) {
                        daoSession.getUserInfoItemDao().deleteAll();
                    }
                    messageBadge.setVisibility(View.GONE);
                    cartBadge.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Maps each tab view id to its page index. The pager change then calls selectTab again through
     * onPageSelected, which is harmless because selectTab is idempotent.
     */
    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.hometab:
                    // A second tap within 300 ms is handed to the home fragment instead of switching pages
                    long now = SystemClock.uptimeMillis();
                    // The timestamp only advances on a tap that switches pages. With taps at 0,
                    // 200 and 250 ms, both later taps call lazyInit; a tap at 400 ms switches
                    // pages again and resets the window.
                    if (now - lastTabClickTime < 300) {
                        homeFragment.lazyInit();
                        return;
                    }
                    lastTabClickTime = now;
                    viewPager.setCurrentItem(0);
                    selectTab(homeTab);
                    break;
                case R.id.categoryTab:
                    viewPager.setCurrentItem(1);
                    selectTab(categoryTab);
                    break;
                case R.id.shopTab:
                    viewPager.setCurrentItem(2);
                    selectTab(shopTab);
                    break;
                case R.id.cartTab:
                    viewPager.setCurrentItem(3);
                    selectTab(cartTab);
                    break;
                case R.id.mineTab:
                    viewPager.setCurrentItem(4);
                    selectTab(mineTab);
                    break;
            }
        }
    };

    /**
     * Clears the selected state on all six tab views, including the hidden one, then sets it on
     * the given view, so exactly one tab is selected.
     */
    private void selectTab(View selectedTab) {
        homeTab.setSelected(false);
        hiddenTab.setSelected(false);
        categoryTab.setSelected(false);
        shopTab.setSelected(false);
        cartTab.setSelected(false);
        mineTab.setSelected(false);
        selectedTab.setSelected(true);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Remembered so the theme reset in UpdateBroadcastReceiver can re-select the current
            // tab after swapping drawables.
            currentPage = i;
            switch (i) {
                case 0:
                    selectTab(homeTab);
                    break;
                case 1:
                    selectTab(categoryTab);
                    break;
                case 2:
                    selectTab(shopTab);
                    break;
                case 3:
                    selectTab(cartTab);
                    break;
                case 4:
                    selectTab(mineTab);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Shows the unread conversation count on the cart tab: 0 or less hides the badge, 1 to 99
     * shows the number, and anything above 99 shows the chat_unread_more string. It is registered
     * in both initView branches and removed in onDestroy.
     */
    private final ConversationManagerKit.MessageUnreadWatcher unreadWatcher = new ConversationManagerKit.MessageUnreadWatcher() {
        @Override
        public void updateUnread(int count) {
            if (count > 0) {
                messageBadge.setVisibility(View.VISIBLE);
                messageBadge.setText(String.valueOf(count));
                if (count > 99) {
                    messageBadge.setText(R.string.chat_unread_more);
                } else {
                    messageBadge.setText(String.valueOf(count));
                }
            } else {
                messageBadge.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Based on SystemClock.uptimeMillis, so wall-clock changes don't affect the 300 ms double-tap
     * window.
     */
    private long lastTabClickTime = 0;

    @Override
    public void onBackPressed() {
        // super isn't called, so back never finishes the activity directly; cancelAlarm decides
        // between the prompt and finish.
        cancelAlarm();
    }

    @Override
    public void onDestroy() {
        // Teardown order: release the initializer, stop watching unread counts, unregister both
        // receivers and clear the report flag so a new instance can report again. It then finishes
        // every tracked activity and empties the shared listener lists, entry reports and user.
        // super runs last.
        AppInitializer.from(activity).release();
        ConversationManagerKit.getInstance().removeUnreadWatcher(unreadWatcher);

        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        AppState.setEntryReportSent(false);
        ActivityManager.INSTANCE.finishAll();
        AppState.getMessageListeners().clear();
        AppState.getRefreshListeners().clear();
        AppState.getErrorListeners().clear();
        AppState.getEntryReports().clear();
        AppState.setUserInfo(null);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored state always lands on the home page with the home tab selected, whatever page
        // was showing before.
        viewPager.setCurrentItem(0);
        selectTab(homeTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume schedules the report. The 40000 ms delay means the report covers
        // roughly the first 40 seconds from that resume.
        if (reportScheduled) {
            return;
        }
        reportScheduled = true;
        reportStartTime = DateUtils.formatDateTime(System.currentTimeMillis());
        handler.postDelayed(activeReportTask, 40000);
    }

    private final Runnable activeReportTask = new Runnable() {
        @Override
        public void run() {
            // With no user, or with a report already sent, the flag is still set. A guest session
            // therefore never reports later in this activity's life, because only onDestroy clears
            // the flag.
            if (AppState.getUserInfo() == null || AppState.isEntryReportSent()) {
                AppState.setEntryReportSent(true);
                return;
            }
            AppState.setEntryReportSent(true);
            String endTime = DateUtils.formatDateTime(System.currentTimeMillis());
            ActiveReportRequestEntity requestEntity = new ActiveReportRequestEntity();
            requestEntity.setStime(reportStartTime);
            requestEntity.setEtime(endTime);
            requestEntity.setUserId(AppState.getUserInfo().getUser_id());
            // HarmonyOS devices send the platform version and set both client fields to harmonyOS.
            // Other devices send only the OS version and leave those client fields unset.
            if (DeviceUtils.isHarmonyOs()) {
                requestEntity.setSys_version(DeviceUtils.getPlatformVersion());
                requestEntity.setClient_source("harmonyOS");
                requestEntity.setClient_system("harmonyOS");
            } else {
                requestEntity.setSys_version(DeviceUtils.getOsVersion());
            }
            requestEntity.setManufacturer(DeviceUtils.getBrand());
            requestEntity.setModel(DeviceUtils.getModel());
            requestEntity.setClient_version(MainActivity.this.getVersionName());

            List<EntryReportEntity> reportList = AppState.getEntryReports();
            // No recorded entries means the report is sent with only the timing and device fields.
            if (reportList == null || reportList.isEmpty()) {
                requestActiveReport(requestEntity);
                return;
            }
            StringBuilder searchBuilder = new StringBuilder();
            StringBuilder rotationBuilder = new StringBuilder();
            StringBuilder classifyBuilder = new StringBuilder();
            StringBuilder homeRecommendBuilder = new StringBuilder();
            StringBuilder cartBuilder = new StringBuilder();
            StringBuilder msgBuilder = new StringBuilder();
            // Groups product ids by entry type into comma-separated lists. For example, SEARCH 5,
            // CART 3 and SEARCH 9 give search "5,9" and cart "3", and the other four lists are
            // empty strings. Entries with any other type are dropped.
            for (EntryReportEntity entity : reportList) {
                if (entity.getEntryType() == EnumEntryType.SEARCH.getCode()) {
                    if (!TextUtils.isEmpty(searchBuilder.toString())) {
                        searchBuilder.append(",");
                    }
                    searchBuilder.append(entity.getProductId());
                } else if (entity.getEntryType() == EnumEntryType.ROTATION.getCode()) {
                    if (!TextUtils.isEmpty(rotationBuilder.toString())) {
                        rotationBuilder.append(",");
                    }
                    rotationBuilder.append(entity.getProductId());
                } else if (entity.getEntryType() == EnumEntryType.CLASSIFY.getCode()) {
                    if (!TextUtils.isEmpty(classifyBuilder.toString())) {
                        classifyBuilder.append(",");
                    }
                    classifyBuilder.append(entity.getProductId());
                } else if (entity.getEntryType() == EnumEntryType.HOME_RECOMMEND.getCode()) {
                    if (!TextUtils.isEmpty(homeRecommendBuilder.toString())) {
                        homeRecommendBuilder.append(",");
                    }
                    homeRecommendBuilder.append(entity.getProductId());
                } else if (entity.getEntryType() == EnumEntryType.CART.getCode()) {
                    if (!TextUtils.isEmpty(cartBuilder.toString())) {
                        cartBuilder.append(",");
                    }
                    cartBuilder.append(entity.getProductId());
                } else if (entity.getEntryType() == EnumEntryType.MESSAGE.getCode()) {
                    if (!TextUtils.isEmpty(msgBuilder.toString())) {
                        msgBuilder.append(",");
                    }
                    msgBuilder.append(entity.getProductId());
                }
            }
            requestEntity.setSearch(searchBuilder.toString());
            requestEntity.setRotation(rotationBuilder.toString());
            requestEntity.setClassify(classifyBuilder.toString());
            requestEntity.setHomeRecommend(homeRecommendBuilder.toString());
            requestEntity.setCart(cartBuilder.toString());
            requestEntity.setMsg(msgBuilder.toString());
            requestActiveReport(requestEntity);
        }
    };

    /**
     * Serialises the report, encrypts it with a key derived from the app id and the JSON, posts it
     * and decrypts the reply with the same key bytes. Every outcome is only logged; nothing is
     * retried or shown to the user.
     */
    private void requestActiveReport(ActiveReportRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }
        String json = requestEntity.toJsonString();
        String appId = "YOUR_APP_ID";
        // The key for encrypting the request and decrypting the reply is derived from the app id and the JSON body
        byte[] md5 = CryptoUtils.sha256(appId.concat(json));
        String encryptedResult = CryptoUtils.buildRequestParams(md5, json);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, encryptedResult);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        // Bound until DESTROY, so no callback runs after the activity is destroyed.
        apiService.reportActive(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        Logger.w("requestActiveReportt onSuccess");
                        // An empty decryption, an unparsable body and a non-success code are all
                        // logged as failures with the decrypted text.
                        String decrypted = CryptoUtils.decrypt(md5, result);
                        if (TextUtils.isEmpty(decrypted)) {
                            reportFailure(decrypted);
                            return;
                        }
                        BaseResponseEntity response = GsonUtils.fromJson(decrypted, BaseResponseEntity.class);
                        if (response == null) {
                            reportFailure(decrypted);
                            return;
                        }
                        if (response.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            reportFailure(decrypted);
                            return;
                        }
                        Logger.w("requestActiveReportt onSuccess:" + decrypted);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are logged with the throwable, then reported with an
                        // empty message.
                        Logger.e(e, "zhangnong");
                        reportFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void reportFailure(String error) {
                        Logger.w("requestActiveReportt onFailed:" + error);
                    }
                });
    }

    /**
     * Adds one unit of the item to the server cart, then mirrors it in the local cart held by
     * AppState. A null item or a missing user returns quietly with no request and no feedback.
     */
    private void addToCart(final HomeRecommendItem item) {
        if (item == null) {
            return;
        }
        if (AppState.getUserInfo() == null) {
            return;
        }
        final AddShoppingCartRequestEntity requestEntity = new AddShoppingCartRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        requestEntity.setProduct_id(String.valueOf(item.getId()));
        requestEntity.setSpecsId(item.getSpecsId());
        // The quantity is always 1 and the source id is always 0, whichever page the tap came
        // from.
        requestEntity.setNum(1);
        requestEntity.setSource_id(0);
        String json = requestEntity.toJsonString();
        String appId = "YOUR_APP_ID";
        // Uses the same key derivation as the activity report. These key bytes are captured by the
        // observer to decrypt the reply.
        byte[] md5 = CryptoUtils.sha256(appId.concat(json));
        String encryptedResult = CryptoUtils.buildRequestParams(md5, json);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, encryptedResult);
        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        apiService.addShoppingCart(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String result) {
                        Logger.w("requestAddShoppingCart onSuccess");
                        // Unlike the report, an empty decryption isn't checked separately. It
                        // reaches fromJson, and a null result goes to reportFailure.
                        String decrypted = CryptoUtils.decrypt(md5, result);
                        AddShoppingCartResponseEntity response = GsonUtils.fromJson(decrypted, AddShoppingCartResponseEntity.class);
                        if (response == null) {
                            reportFailure(decrypted);
                            return;
                        }
                        if (response.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            reportFailure(decrypted);
                            return;
                        }
                        try {
                            // Update local cart
                            CartProductItem cartItem = new CartProductItem();
                            // The product id was built from String.valueOf(item.getId()), so it
                            // normally parses back. On a parse failure the local item is skipped,
                            // but listeners are still notified.
                            cartItem.setId(Long.parseLong(requestEntity.getProduct_id()));
                            // The local entry is marked selected and carries the spec id in both
                            // spec fields, with the current time as its update time.
                            cartItem.setSelect(true);
                            cartItem.setSpecs_id(requestEntity.getSpecsId());
                            cartItem.setSpecsId(requestEntity.getSpecsId());
                            cartItem.setLastUpdateTime(System.currentTimeMillis());
                            AppState.addCartItem(cartItem);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Notify listeners
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Passing an empty body sends a transport error to the generic
                        // unknown-error toast whenever fromJson yields null for it.
                        reportFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Turns a failed reply into user feedback. An expired-login code shows the
                    // server message or a default expiry text, then broadcasts
                    // LOGIN_EXPIRED_UPDATE_DATA, which clears the user and both badges. Any other
                    // parsed code shows the server message or the unknown-error text. An
                    // unparsable body shows the unknown-error text.
                    private void reportFailure(String error) {
                        Logger.w("requestAddShoppingCart onFailed:" + error);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(error, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                Toast toast;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.txt_login_expired_tips, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                Toast toast;
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.unkown_error, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                            }
                        } else {
                            Toast toast = Toast.makeText(activity, R.string.unkown_error, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Handles app-internal broadcasts. update_page_action moves the pager to display_page (default
     * 0), and onPageSelected then updates the tab highlight. close_app_action finishes the
     * activity. broadcast_receiver_task_action leaves mourning mode.
     */
    public class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals("update_page_action", action)) {
                int page = intent.getIntExtra("display_page", 0);
                viewPager.setCurrentItem(page);
            } else if (TextUtils.equals("close_app_action", action)) {
                finish();
            } else if (TextUtils.equals("broadcast_receiver_task_action", action)) {
                // Undoes the mourning-mode styling from initView: *_unactive drawables, the
                // shop_unnumber_bg badge background and text_select_color2 on every tab.
                AppState.setMourningMode(false);
                homeIcon.setBackground(MainActivity.this.activity.getResources().getDrawable(R.drawable.home_unactive));
                homeLabel.setTextColor(MainActivity.this.activity.getResources().getColorStateList(R.color.text_select_color2));

                categoryIcon.setBackground(MainActivity.this.activity.getResources().getDrawable(R.drawable.category_unactive));
                categoryLabel.setTextColor(MainActivity.this.activity.getResources().getColorStateList(R.color.text_select_color2));

                shopIcon.setBackground(MainActivity.this.activity.getResources().getDrawable(R.drawable.shop_unactive));
                cartBadge.setBackground(MainActivity.this.activity.getResources().getDrawable(R.drawable.shop_unnumber_bg));
                shopLabel.setTextColor(MainActivity.this.activity.getResources().getColorStateList(R.color.text_select_color2));

                cartIcon.setBackground(MainActivity.this.activity.getResources().getDrawable(R.drawable.cart_unactive));
                messageBadge.setBackground(MainActivity.this.activity.getResources().getDrawable(R.drawable.shop_unnumber_bg));
                cartLabel.setTextColor(MainActivity.this.activity.getResources().getColorStateList(R.color.text_select_color2));

                mineIcon.setBackground(MainActivity.this.activity.getResources().getDrawable(R.drawable.mine_unactive));
                mineLabel.setTextColor(MainActivity.this.activity.getResources().getColorStateList(R.color.text_select_color2));

                // Re-applies the highlight for the page last reported by onPageSelected once the
                // drawables have been swapped; home is then told the theme changed.
                switch (currentPage) {
                    case 0:
                        selectTab(homeTab);
                        break;
                    case 1:
                        selectTab(categoryTab);
                        break;
                    case 2:
                        selectTab(shopTab);
                        break;
                    case 3:
                        selectTab(cartTab);
                        break;
                    case 4:
                        selectTab(mineTab);
                        break;
                }
                homeFragment.onThemeChanged();
            }
        }
    }

    /**
     * Reacts to connectivity changes only when an active network is available. On a lost
     * connection nothing happens.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (!TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                return;
            }
            // A missing service or a missing or unavailable active network returns early, so the
            // refresh calls below run only with a usable connection.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                return;
            }
            if (homeFragment != null) {
                // The null checks cover a broadcast that arrives before initView has created the
                // fragments.
                homeFragment.reloadIfEmpty();
            }
            if (shopFragment != null) {
                shopFragment.refreshCart();
            }
        }
    }

    /**
     * Implements double-press-to-exit. A press more than 3000 ms after the last prompt shows the
     * quit prompt, reusing one Toast instance, and records the time. A press within 3000 ms
     * cancels the prompt and finishes.
     */
    @SuppressLint("ShowToast")
    protected void cancelAlarm() {
        long curTime = System.currentTimeMillis();
        // For example, a press at t = 10000 shows the prompt. A press at 11500 is 1500 ms later,
        // so it finishes. A press at 14000 instead would be 4000 ms later and would show the
        // prompt again.
        if ((curTime - lastBackPressTime) > (3 * 1000)) {
            if (lastToast == null) {
                lastToast = Toast.makeText(activity, R.string.h_txt_quit_prompt, Toast.LENGTH_SHORT);
            } else {
                lastToast.setText(R.string.h_txt_quit_prompt);
            }
            lastToast.show();
            lastBackPressTime = curTime;
        } else {
            if (lastToast != null) {
                lastToast.cancel();
            }
            finish();
        }

    }

    /**
     * True once the user has agreed in the privacy dialog or had consent back-filled on a later
     * launch. It gates the push start in getLayoutId and the back-fill in initView.
     */
    private boolean isPrivacyAgreed() {
        return cacheManager.getBoolean("privacy_agreement");
    }
}
