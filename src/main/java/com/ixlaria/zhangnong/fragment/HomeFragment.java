/*
 * Builds the home screen: a tips dialog, a carousel, a row of module entry images and a paged
 * product list in a pull-to-refresh layout. refreshData starts all four loads; each is an RxJava
 * request run on the io thread, observed on the main thread and bound until the fragment's DESTROY
 * event. Each load has its own loading flag that drops repeat calls until onNext or onFailed
 * clears it. The tips, module and product requests encrypt the JSON body with a key derived from
 * that same JSON and decrypt the reply with it. The carousel request sends plain JSON. A scroll
 * listener pages the list and shows the back-to-top button, and a toggle swaps between a
 * two-column staggered grid and a single-column list.
 */
package com.ixlaria.zhangnong.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.RecommendAdapter3;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.bean.EntryReportEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumEntryType;
import com.ixlaria.zhangnong.entity.enums.EnumModuleType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.requestEntity.AllModuleRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.AppTipsRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.HomeRecommendRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AllModuleResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AppTipsResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.BannerResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.HomeRecommendResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.BannerItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ModuleItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.StringResultListener;
import com.ixlaria.zhangnong.ui.activity.ActivityCenterWebActivity;
import com.ixlaria.zhangnong.ui.activity.CouponCenterActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.RecommendListActivity;
import com.ixlaria.zhangnong.ui.activity.ScanActivity;
import com.ixlaria.zhangnong.ui.activity.SearchActivity;
import com.ixlaria.zhangnong.ui.activity.ShopDetailActivity;
import com.ixlaria.zhangnong.ui.base.BaseLazyImmersionFragment;
import com.ixlaria.zhangnong.ui.view.AppTipsDialog;
import com.ixlaria.zhangnong.ui.view.ArcView;
import com.ixlaria.zhangnong.ui.view.BannerView;
import com.ixlaria.zhangnong.ui.view.BaseBannerImageLoader;
import com.ixlaria.zhangnong.ui.view.GrayscaleTransformation;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.ui.view.SpacingItemDecoration;
import com.ixlaria.zhangnong.ui.view.WrapContentHeightViewPager;
import com.ixlaria.zhangnong.ui.view.YouthBanner;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.LoginManager;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.ixlaria.zhangnong.util.PreferenceHelper;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 首页的fragment
 */
public class HomeFragment extends BaseLazyImmersionFragment {

  /**
   * 左右布局的管理器
   */
  private LinearLayoutManager linearLayoutManager;
  /**
   * list子项的分隔样式
   */
  private SpaceItemDecoration linearItemDecoration;
  /**
   * 瀑布流布局的管理器
   */
  private StaggeredGridLayoutManager staggeredGridLayoutManager;
  /**
   * gridlatout子项的分隔样式
   */
  private SpacingItemDecoration gridItemDecoration;
  /**
   * 温馨提示弹框
   */
  private AppTipsDialog appTipsDialog;
  /**
   * 轻量级的存储框架
   */
  protected PreferenceHelper preferences;
  /**
   * action的toolbar布局
   */
  private Toolbar toolbar;
  /**
   * Pull-to-refresh header; applyTheme recolours it and swaps its arrow drawable.
   */
  private ClassicsHeader refreshHeader;
  /**
   * Arc-shaped view under the toolbar; applyTheme sets its background colour and then invalidates
   * it so it redraws.
   */
  private ArcView arcView;

  /**
   * Re-entrancy guard for the cover-visibility check in onScrolled, so that check does not run
   * again while it is already running.
   */
  private boolean isCheckingVisible;
  /**
   * 商品项的事件监听
   */
  private RecommendAdapter3.OnItemActionListener itemListener;
  /**
   *扫一扫
   */
  private View scanView;
  /**
   * 搜索文字
   */
  private TextView searchText;
  /**
   * Search box; a click on it opens SearchActivity through clickListener.
   */
  private View searchView;
  /**
   * 刷新布局
   */
  private SmartRefreshLayout refreshLayout;
  /**
   * 轮播图
   */
  private YouthBanner banner;
  /**
   * 模块入口容器
   */
  private LinearLayout moduleContainer;
  /**
   * 轮播图数据
   */
  private List<BannerItem> bannerItems = new ArrayList<>();
  /**
   * 分页控件
   */
  private WrapContentHeightViewPager indicatorPager;
  /**
   * 分页指示器容器
   */
  private LinearLayout indicatorContainer;
  /**
   * 分类
   */
  private View categoryView;
  /**
   * 悬浮按钮中切换列表、集合的view
   */
  private View switchLayoutView;
  /**
   * Icon inside the layout toggle; its image is swapped each time the list changes between grid
   * and list mode.
   */
  private ImageView switchIcon;
  /**
   * 返回头部
   */
  private View backToTopView;
  /**
   * 展示商品的列表
   */
  private RecyclerView recyclerView;
  /**
   * 列表的适配器
   */
  private RecommendAdapter3 productAdapter;

  /**
   * Collapsing header; scrollToTop resets its behaviour offset so the header expands again.
   */
  private AppBarLayout appBarLayout;
  /**
   * 是否正在加载产品列表
   */
  private boolean isRecommendLoading = false;
  /**
   * 是否正在加载轮播图
   */
  private boolean isBannerLoading = false;
  /**
   * 是否正在加载模块入口
   */
  private boolean isModuleLoading = false;
  /**
   * 是否正在加载友情提示
   */
  private boolean isTipsLoading = false;
  /**
   * 是否正在加载更多
   */
  private boolean isLoadingMore = false;

  /**
   * Last page that loaded. It is set on page 1 and advanced only when a later page returns items,
   * so load-more asks for pageNum + 1 and retries the same page after an empty or failed reply.
   */
  private int pageNum = 1;
  /**
   * 布局器的标识，是网格布局还是左右表项布局
   */
  private boolean isGridMode = true;
  /**
   * 第一个可见项的位置
   */
  private int firstVisiblePosition = 0;

  /**
   * Layout inflated by the base fragment before initView looks up its views.
   */
  @Override protected int getLayoutId() {
    return R.layout.fragment_home;
  }

  /**
   * Must be called before initListener runs, because initListener passes the current value to the
   * adapter once; a listener set later never reaches the adapter.
   */
  public void setItemListener(RecommendAdapter3.OnItemActionListener listener) {
    itemListener = listener;
  }

  /**
   * First data load; the same refreshData path serves pull-to-refresh, theme changes and
   * reloadIfEmpty.
   */
  @Override protected void initData() {
    refreshData();
  }

  /**
   * Looks up every view and builds both layout managers and both decorations once, so the layout
   * toggle can swap between them without creating new objects.
   */
  @Override protected void initView() {
    // loadAppTips skips its once-a-day check when this lookup returns null.
    preferences = ServiceCache.getService("zhangnong", activity);

    toolbar = rootView.findViewById(R.id.tool_bar);
    refreshHeader = rootView.findViewById(R.id.refresh_header);
    arcView = rootView.findViewById(R.id.arc);

    // Only mourning colours are applied at start-up; onThemeChanged calls applyTheme with either
    // value later.
    if (AppState.isMourningMode()) {
      applyTheme(true);
    }

    appBarLayout = rootView.findViewById(R.id.app_bar);
    searchText = rootView.findViewById(R.id.search_text);
    // Search text and scan icon start hidden; initListener still attaches click handlers to them.
    searchText.setVisibility(View.GONE);
    scanView = rootView.findViewById(R.id.icon_scan);
    scanView.setVisibility(View.GONE);
    searchView = rootView.findViewById(R.id.search_box);
    refreshLayout = rootView.findViewById(R.id.pull_refresh);
    // Scales finger drag to header movement. Load-more is turned off in the refresh layout because
    // paging is driven by the RecyclerView scroll listener.
    refreshLayout.setDragRate(0.8f);
    refreshLayout.setEnableLoadMore(false);

    // 轮播图
    banner = rootView.findViewById(R.id.viewpager);
    // Carousel setup. Indicator drawables depend on mourning mode at creation time only; a later
    // theme change does not redo them here.
    banner.setBannerStyle(1);
    banner.setImageLoader(new BannerImageLoader());
    banner.setBannerAnimation(Transformer.Default);
    banner.setDelayTime(7);
    if (AppState.isMourningMode()) {
      banner.setIndicatorSelectedResId(R.drawable.ic_color_selected);
      banner.setIndicatorUnselectedResId(R.drawable.ic_color_unselected);
    } else {
      banner.setIndicatorSelectedResId(R.drawable.ic_select);
      banner.setIndicatorUnselectedResId(R.drawable.ic_unSelect);
    }

    moduleContainer = rootView.findViewById(R.id.ll_module);
    indicatorPager = rootView.findViewById(R.id.banner_pager);
    indicatorContainer = rootView.findViewById(R.id.ll_indicator);
    categoryView = rootView.findViewById(R.id.tv_category);
    switchLayoutView = rootView.findViewById(R.id.ll_switch_layout);
    switchIcon = rootView.findViewById(R.id.iv_switch_layout);
    backToTopView = rootView.findViewById(R.id.ll_back_to_top);
    recyclerView = rootView.findViewById(R.id.rv_home_goods);

    linearLayoutManager = new LinearLayoutManager(activity);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    // Decoration used only in list mode; clickListener swaps it for gridItemDecoration when the
    // layout changes.
    linearItemDecoration = new SpaceItemDecoration(activity, 0, 0, 1.0f, 0);

    // Two-column vertical staggered grid, the default mode, matching isGridMode = true.
    // MOVE_ITEMS_BETWEEN_SPANS lets the manager shift items between columns to close gaps.
    staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
    // 设置首页列表的布局器，默认为瀑布流模式
    recyclerView.setLayoutManager(staggeredGridLayoutManager);
    gridItemDecoration = new SpacingItemDecoration(8);
    recyclerView.addItemDecoration(gridItemDecoration);
    // Adapter shared by both layout managers; setGridLayout tells it which mode is active.
    productAdapter = new RecommendAdapter3(activity);
    recyclerView.setAdapter(productAdapter);

    // Created once and reused; its dismiss listener in initListener releases the update hold set
    // when it is shown.
    appTipsDialog = new AppTipsDialog(activity);
  }

  /**
   * Wires clicks, refresh, scrolling, carousel and pager callbacks. It must run after initView,
   * since every view it touches is looked up there.
   */
  @Override protected void initListener() {
    searchText.setOnClickListener(clickListener);
    scanView.setOnClickListener(clickListener);
    searchView.setOnClickListener(clickListener);
    switchLayoutView.setOnClickListener(clickListener);
    categoryView.setOnClickListener(clickListener);
    backToTopView.setOnClickListener(clickListener);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      // finishRefresh(2000) closes the header after two seconds whatever the four requests return,
      // so the header never waits on the network.
      @Override public void onRefresh(@NonNull RefreshLayout refreshLayout1) {
        refreshData();
        refreshLayout1.finishRefresh(2000);
      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Runs on every scroll step. It keeps firstVisiblePosition current for the layout toggle,
      // starts load-more at the bottom, shows or hides back-to-top, and hides the adapter's cover
      // once its item leaves the screen.
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int labCount = 0;
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
          // A staggered grid returns one position per column, so the smallest first and the
          // largest last are kept. Example: first positions [5, 4] and last [9, 10] give
          // firstVisiblePosition 4 and labCount 10.
          int[] positions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
          if (positions != null) {
            firstVisiblePosition = positions[0];
            for (int p : positions) {
              firstVisiblePosition = Math.min(firstVisiblePosition, p);
            }
          }
          positions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
          if (positions != null) {
            labCount = positions[0];
            for (int p : positions) {
              labCount = Math.max(labCount, p);
            }
          }
        } else {
          // List mode reads the single first and last visible positions straight from the linear
          // manager.
          firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
          labCount = linearLayoutManager.findLastVisibleItemPosition();
        }
        // 滑动到底部继续加载更多
        if (!isLoadingMore && !recyclerView.canScrollVertically(1)) {
          isLoadingMore = true;
          HomeFragment.this.recyclerView.getHandler().postDelayed(new Runnable() {
            @Override public void run() {
              HomeRecommendRequestEntity request = new HomeRecommendRequestEntity();
              // Requests the page after the last one that loaded; with pageNum 1 this asks for
              // page 2.
              request.setPageNum(pageNum + 1);
              loadRecommend(request);
            }
          }, 300);
        }
        // The button shows once the first visible item is at position 8 or later; at 0 to 7 it
        // stays hidden.
        if (firstVisiblePosition < 8) {
          backToTopView.setVisibility(View.GONE);
        } else {
          backToTopView.setVisibility(View.VISIBLE);
        }
        if (isCheckingVisible) { return; }
        isCheckingVisible = true;
        // The cover is hidden when its item falls outside the visible range. Example: cover at 3
        // with visible range 4 to 10 gets hidden; cover at 6 stays.
        if (productAdapter.hasCover()) {
          int position = productAdapter.findCoverPosition();
          if (position < firstVisiblePosition || position > labCount) {
            productAdapter.hideCover();
          }
        }
        isCheckingVisible = false;
      }
    });

    // 点击轮播图事件
    banner.setOnBannerListener(new OnBannerListener() {
      // Opens the tapped carousel item in the goods web page. The index is checked against
      // bannerItems because the carousel can report a position from before a reload.
      @Override public void OnBannerClick(int position) {
        if (!ClickUtils.isClickAllowed()) { return; }
        if (bannerItems.isEmpty()) { return; }
        if (bannerItems.size() <= position) { return; }
        BannerItem bannerItem = bannerItems.get(position);
        if (bannerItem == null) { return; }
        // An entry report is queued only for a logged-in user whose report has not been sent yet;
        // the log line below is written either way.
        if (AppState.getUserInfo() != null && !AppState.isEntryReportSent()) {
          AppState.addEntryReport(new EntryReportEntity(EnumEntryType.ROTATION.getCode(),
              bannerItem.getLink_url()));
        }
        Logger.w("上报类型：ROTATION");

        // The image field can hold several URLs joined by commas; only the first one is used, so
        // "a.jpg,b.jpg" becomes "a.jpg".
        String imgUrl = bannerItem.getImg();
        if (imgUrl.contains(",")) {
          imgUrl = imgUrl.split(",")[0];
        }

        // The share item carries everything the web page needs. The goods id and the share page
        // query both come from the item's link_url.
        ShareItem shareItem = new ShareItem();
        shareItem.setImageUrl(imgUrl);
        shareItem.setCanShare(true);
        shareItem.setShopId(String.valueOf(bannerItem.getFarmer_id()));
        shareItem.setGoodsId(bannerItem.getLink_url());
        shareItem.setShareTitle(bannerItem.getName());
        shareItem.setShareUrl("http://farm.example/h5/#/products/detail?id=" + bannerItem.getLink_url());
        Intent intent = new Intent(activity, GoodsDetailWebViewActivity.class);
        intent.putExtra("share_entity", shareItem);
        activity.startActivity(intent);
      }
    });
    indicatorPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int i, float v, int i1) {
      }

      // Redraws the page dots by hand: the selected index gets the focused shape, coloured by
      // mourning mode, and all others get the normal shape.
      @Override public void onPageSelected(int position) {
        int count = indicatorContainer.getChildCount();
        // With no dots or one dot there is nothing to switch. A position equal to the dot count
        // has no matching dot, so that case returns early too.
        if (count < 2) { return; }
        if (count == position) { return; }
        for (int i = 0; i < count; ++i) {
          View v = indicatorContainer.getChildAt(i);
          if (position == i) {
            if (AppState.isMourningMode()) {
              v.setBackground(activity.getResources().getDrawable(R.drawable.shape_dot_tab_focused));
            } else {
              v.setBackground(activity.getResources().getDrawable(R.drawable.shape_dot_tab));
            }
          } else {
            v.setBackground(activity.getResources().getDrawable(R.drawable.shape_dot_tab_nor));
          }
        }
      }

      @Override public void onPageScrollStateChanged(int i) {
      }
    });

    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
      }
    });
    // Showing the tips dialog puts updates on hold; dismissing it lifts the hold, keeping the two
    // prompts from overlapping.
    appTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        AppState.setUpdateOnHold(false);
      }
    });

    // Registered here and removed in onDestroy, so registration and removal are paired over the
    // fragment's lifetime.
    AppState.addMessageListener(eventListener);
    // Hands the adapter whatever setItemListener stored before this point.
    productAdapter.setListener(itemListener);
  }

  /**
   * 回到顶部并自动刷新
   */
  public void lazyInit() {
    // Jumps the list and header to the top, then autoRefresh plays the refresh animation and fires
    // the OnRefreshListener, which calls refreshData.
    scrollToTop();
    backToTopView.setVisibility(View.GONE);
    refreshLayout.autoRefresh();
  }

  /**
   * 再次加载
   */
  public void reloadIfEmpty() {
    // Returns when initView has not created the adapter yet. Fewer than 10 items, including an
    // empty list, counts as not loaded, and triggers a full refresh.
    if (productAdapter == null) { return; }
    if (productAdapter.getItemCount() < 10) {
      refreshData();
    }
  }

  /**
   * 加载温馨提示弹框
   */
  public void loadAppTips() {
    // Shows the tips dialog at most once per stored day. A stored value of -1 is replaced by 0 and
    // skips this call without any request, so the next call proceeds. A stored value equal to
    // today's day of month, or an active tips hold, also skips.
    if (preferences != null) {
      int homeTipDay = preferences.getInt("app_tips_day");
      if (homeTipDay == -1) {
        preferences.putInt("app_tips_day", 0);
        return;
      }
      if (homeTipDay == currentDay() || AppState.isTipsOnHold()) {
        return;
      }
    }
    if (isTipsLoading) {
      // 正在加载中，不再请求
      // 防止重复请求
      return;
    }
    isTipsLoading = true;
    // The key comes from a fixed prefix joined to the request JSON. The same key decrypts the
    // reply, so the onNext callbacks close over aesKey.
    String json = new AppTipsRequestEntity("A").toJsonString();
    byte[] aesKey = CryptoUtils.generateKey("YOUR_APP_KEY".concat(json));
    String params = CryptoUtils.encrypt(aesKey,json);
    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), params);
    RetrofitClient.getInstance().createService(ApiService.class)
                  .getTipsBy(requestBody)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                  .subscribe(new Observer<String>() {

                  @Override public void onSubscribe(Disposable d) {

                  }

                  @SuppressLint("CheckResult")
                  @Override public void onNext(@NonNull String data) {
                    String data2  =  CryptoUtils.decrypt(aesKey,data);
                    // An empty decrypt result counts as failure. A later failure logs the raw
                    // reply, not the decrypted text.
                    if (TextUtils.isEmpty(data2)) {
                      onFailed(data2);
                      return;
                    }
                    final AppTipsResponseEntity entity =  GsonUtils.fromJson(data2, AppTipsResponseEntity.class);
                    if(entity == null){
                      onFailed(data);
                      return;
                    }
                    if (entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                      onFailed(data);
                      return;
                    }
                    if (entity.getTips() != null) {
                      // The tips image is preloaded first, so the dialog only appears once its
                      // picture is ready. If the load fails, returning false leaves Glide's
                      // default handling and no dialog is shown.
                      Glide.with(activity).load(entity.getTips().getTips_img()).listener(new RequestListener<Drawable>() {
                        @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                          return false;
                        }

                        @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                          // The dialog is skipped if the fragment is no longer visible or a hold
                          // started during the load. Today's day is saved only when the dialog
                          // really shows.
                          if (isVisible() && !AppState.isTipsOnHold()) {
                            if (preferences != null) {
                              preferences.putInt("app_tips_day", currentDay());
                            }
                            appTipsDialog.show(entity.getTips());
                            appTipsDialog.show();
                            AppState.setUpdateOnHold(true);
                          }
                          return false;
                        }
                      }).preload();
                    }
                    // Reached on success whether or not tips were present, so a reply without tips
                    // still allows a later request.
                    isTipsLoading = false;
                  }

                  @Override public void onError(Throwable e) {
                    Logger.e(e,"requestHomeTips onError");
                    onFailed("");
                  }

                  @Override public void onComplete() {
                  }

                  // Every failure path only clears the flag and logs. The day is not stored, so
                  // the next call asks again.
                  private void onFailed(String data) {
                    Logger.w("requestHomeTips onFailed : " + data);
                    isTipsLoading = false;
                  }
            });
  }

  /**
   * 滑动到顶部
   */
  public void scrollToTop() {
    // The list scrolls immediately. The AppBarLayout is moved by writing its behaviour's offset
    // back to 0, which expands a collapsed header. The write is skipped when the offset is already
    // 0 or no AppBarLayout.Behavior is attached.
    recyclerView.scrollToPosition(0);

    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
    CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
    if (behavior instanceof AppBarLayout.Behavior) {
      AppBarLayout.Behavior headerBehavior = (AppBarLayout.Behavior) behavior;
      int offset = headerBehavior.getTopAndBottomOffset();
      if (offset != 0) {
        headerBehavior.setTopAndBottomOffset(0);
      }
    }
  }

  /**
   * 改变主题色
   */
  public void onThemeChanged() {
    // Recolours the header views, then reloads everything so carousel and module images can be
    // loaded again with or without the grayscale transform.
    applyTheme(AppState.isMourningMode());
    refreshData();
  }

  /**
   * 刷新数据
   */
  private void refreshData() {
    // The four loads are independent and run in parallel; each returns at once if its own request
    // is still in flight.
    loadAppTips();
    loadBanners();
    loadModules();
    // A new request entity; its page number decides in onNext whether items replace the list or
    // are appended.
    loadRecommend(new HomeRecommendRequestEntity());
  }

  /**
   * 首页加载产品列表
   */
  private void loadRecommend(final HomeRecommendRequestEntity request) {
    // Adapter modes used here: 1 while loading or when more can follow, 2 at end of data, 3 on
    // failure. Both early exits clear isLoadingMore so scrolling can try again.
    if (!NetworkUtils.isNetworkAvailable(activity)) {
      Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
      // 加载失败
      productAdapter.setMode(3);
      isLoadingMore = false;
      return;
    }
    if (request == null) {
      // 加载失败
      productAdapter.setMode(3);
      isLoadingMore = false;
      return;
    }
    // Only isRecommendLoading blocks a repeat request; isLoadingMore is left as is, and the
    // running request clears both.
    if (isRecommendLoading) {
      // 正在加载中，不再请求
      // 防止重复请求
      return;
    }
    isRecommendLoading = true;
    // 正在加载中
    productAdapter.setMode(1);
    final String json = request.toJsonString();
    // Key derivation is the same as in loadAppTips, bound to this page's JSON, so each page uses
    // its own key.
    final byte[] aesKey = CryptoUtils.generateKey("YOUR_APP_KEY".concat(json));
    final String params = CryptoUtils.encrypt(aesKey,json);
    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), params);
    Observable<String> observable =
        RetrofitClient.getInstance().createService(ApiService.class).getRecommendedProducts(requestBody);
    Observer<String> observer = new Observer<String>() {
      @Override public void onSubscribe(Disposable disposable) {

      }

      @Override public void onNext(@NonNull String data) {
        String data2  =  CryptoUtils.decrypt(aesKey,data);
        final HomeRecommendResponseEntity entity =  GsonUtils.fromJson(data2, HomeRecommendResponseEntity.class);
        if(entity == null){
          onFailed(data2);
          return;
        }
        if (entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
          onFailed(data2);
          return;
        }
        // Page 1 replaces the items. A list shorter than 10 means there is nothing more, so 7
        // items gives mode 2 and 10 items gives mode 1.
        if (request.getPageNum() == 1) {
          // 设置数据
          productAdapter.setItems(entity.getProdList());
          if (entity.getProdList() == null || entity.getProdList().size() < 10) {
            // 加载结束
            productAdapter.setMode(2);
          } else {
            // 正常加载状态
            productAdapter.setMode(1);
          }
          pageNum = request.getPageNum();
        } else {
          // 增加数据
          if (entity.getProdList() == null || entity.getProdList().isEmpty()) {
            // 加载结束
            productAdapter.setMode(2);
          } else {
            productAdapter.appendItems(entity.getProdList());
            pageNum = request.getPageNum();
          }
        }
        // Both flags are cleared only after the adapter is updated, so a scroll during the update
        // cannot start another page request.
        isRecommendLoading = false;
        isLoadingMore = false;
      }

      @Override public void onError(Throwable e) {
        Logger.e(e,"zhangnong");
        onFailed("");
      }

      @Override public void onComplete() {
      }

      // The adapter mode is not changed on failure, so it keeps the loading state set before the
      // request.
      private void onFailed(String data) {
        isRecommendLoading = false;
        isLoadingMore = false;
        Logger.w("requestHomeRecommend onFailed:"+data);
     }
    };
    observable
        .subscribeOn(Schedulers.io()) // io线程请求网络
        .observeOn(AndroidSchedulers.mainThread()) // 主线程展示结果
        .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(observer);
  }

  /**
   * 从服务器加载轮播图
   */
  private void loadBanners() {
    // Carousel request: plain JSON in the body, plain JSON in the reply, with no encryption step.
    if (isBannerLoading) {
      // 正在加载中，不再请求
      // 防止重复请求
      return;
    }
    isBannerLoading = true;
    String json =  new BaseRequestEntity().toJsonString();
    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json);
    Observable<String> observable =
        RetrofitClient.getInstance().createService(ApiService.class).getCarouselList(requestBody);
    Observer<String> observer = new Observer<String>() {
      @Override public void onSubscribe(Disposable d) {
      }

      @Override public void onNext(String s) {
        final BannerResponseEntity entity =  GsonUtils.fromJson(s, BannerResponseEntity.class);
        if(entity == null){
          onFailed(s);
          return;
        }
        if (entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
          onFailed(s);
          return;
        }
        // An empty or missing list keeps the current carousel, so a reload with no items does not
        // blank it.
        if (entity.getTop() != null && !entity.getTop().isEmpty()) {
          bannerItems.clear();
          bannerItems.addAll(entity.getTop());
          banner.update(bannerItems);
        }
        isBannerLoading = false;
        Logger.w("requestBanner onSuccess");
      }
      @Override public void onError(Throwable e) {
        Logger.e(e,"zhangnong");
        onFailed("");
      }
      @Override public void onComplete() {
      }
      private void onFailed(String data) {
        isBannerLoading = false;
        Logger.w("requestBanner onFailed:"+data);
      }
    };
    observable
        .subscribeOn(Schedulers.io()) // 在io线程进行网络请求
        .observeOn(AndroidSchedulers.mainThread()) // 主线程展示结果
        .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(observer);
  }


  /**
   * 加载首页的模块入口
   */
  private void loadModules() {
    // Rebuilds the module row from the server list: one equally weighted ImageView per module,
    // with a click handler chosen by the module's function code.
    if (isModuleLoading) {
      // 正在加载中，不再请求
      // 防止重复请求
      return;
    }
    isModuleLoading = true;
    String json =  new AllModuleRequestEntity().toJsonString();
    final byte[] aesKey = CryptoUtils.generateKey("YOUR_APP_KEY".concat(json));
    final String params = CryptoUtils.encrypt(aesKey,json);
    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), params);
    Observable<String> observable =
        RetrofitClient.getInstance().createService(ApiService.class).getAllModules(requestBody);
    Observer<String> observer = new Observer<String>() {
      @Override public void onSubscribe(Disposable d) {
      }

      @SuppressLint("CheckResult")
      @Override public void onNext(String data) {
        String data2  =  CryptoUtils.decrypt(aesKey,data);
        if (TextUtils.isEmpty(data2)) {
          onFailed(data2);
          return;
        }
        final AllModuleResponseEntity entity =  GsonUtils.fromJson(data2, AllModuleResponseEntity.class);
        if(entity == null){
          onFailed(data);
          return;
        }
        // This reply carries its code as a string, so it is parsed before the comparison with the
        // success code.
        if (Integer.parseInt(entity.getCode()) != EnumCodeType.SUCCEED_TYPE.getCode()) {
          onFailed(data);
          return;
        }
        // An empty list or any failure hides the whole row. A non-empty list clears the old images
        // first so a refresh does not duplicate them.
        if (entity.getModule_list() == null || entity.getModule_list().isEmpty()) {
          moduleContainer.setVisibility(View.GONE);
        } else {
          moduleContainer.removeAllViews();
          moduleContainer.setVisibility(View.VISIBLE);
          for (final ModuleItem item : entity.getModule_list()) {
            // Width 0 with weight 1 splits the row evenly; three modules each get a third.
            LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            ImageView view = new ImageView(activity);
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            RequestOptions requestOptions = new RequestOptions();
            // In mourning mode module images pass through a grayscale transform. This is decided
            // when the row is built, which is why onThemeChanged reloads.
            if (AppState.isMourningMode()) {
              requestOptions.transform(new GrayscaleTransformation());
            }
            Glide.with(activity).load(item.getModule_img()).apply(requestOptions).into(view);
            view.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                // A non-numeric function code does nothing. A numeric one is mapped to a module
                // type; codes outside the three handled types fall to default and are ignored.
                if (!StringUtils.isNumeric(item.getFunction())) { return; }
                switch (EnumModuleType.getType(Integer.parseInt(item.getFunction()))) {
                  case SIGN_IN_TYPE:
                    // Sign-in needs a user: without one, the one-key login flow starts with the
                    // sign-in web tag; with one, the sign-in page opens directly with sharing off.
                    if (AppState.getUserInfo() == null) {
                      LoginManager.getInstance()
                                      .preLoginOneKey(activity, true, EnumWebType.SIGN_IN_TYPE
                                          .getCode());
                    } else {
                      ShareItem shareItem = new ShareItem();
                      shareItem.setShareUrl("http://farm.example/h5/#/me/signIn");
                      shareItem.setCanShare(false);
                      Intent intent =
                          new Intent(activity, GoodsDetailWebViewActivity.class);
                      intent.putExtra("share_entity", shareItem);
                      intent.putExtra("open_web_tag", EnumWebType.SIGN_IN_TYPE.getCode());
                      startActivity(intent);
                    }
                    break;
                  case COUPON_CENTER_TYPE:
                    Intent couponCenterIntent =
                        new Intent(getContext(), CouponCenterActivity.class);
                    startActivity(couponCenterIntent);
                    break;
                  case ACTIVITY_CENTER_TYPE:
                    // The activity centre opens in its own web activity with sharing off.
                    ShareItem shareItem = new ShareItem();
                    shareItem.setShareUrl("http://farm.example/h5/#/activity/index");
                    shareItem.setCanShare(false);
                    Intent intent =
                        new Intent(activity, ActivityCenterWebActivity.class);
                    intent.putExtra("share_entity", shareItem);
                    startActivity(intent);
                    break;
                  default:
                    break;
                }
              }
            });
            view.setLayoutParams(layoutParams);
            moduleContainer.addView(view);
          }
        }
        isModuleLoading = false;
        Logger.w("requestBanner onSuccess");
      }
      @Override public void onError(Throwable e) {
        Logger.e(e,"zhangnong");
        onFailed("");
      }
      @Override public void onComplete() {
      }
      private void onFailed(String data) {
        moduleContainer.setVisibility(View.GONE);
        isModuleLoading = false;
        Logger.w("requestBanner onFailed:"+data);
      }
    };
    observable
        .subscribeOn(Schedulers.io()) // io线程请求网络
        .observeOn(AndroidSchedulers.mainThread()) // 主线程展示结果
        .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
        .subscribe(observer);
  }

  /**
   * 应用主题
   */
  private void applyTheme(boolean isMember) {
    // A true argument applies color_primary and the gold arrow; false applies color_accent and the
    // russet arrow. Callers pass the mourning-mode flag.
    if (isMember) {
      toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
      refreshHeader.setPrimaryColor(getResources().getColor(R.color.color_primary));
      refreshHeader.setArrowDrawable(getResources().getDrawable(R.drawable.top_gold_arrow));
      arcView.setBgColor(getResources().getColor(R.color.color_primary));
    } else {
      toolbar.setBackgroundColor(getResources().getColor(R.color.color_accent));
      refreshHeader.setPrimaryColor(getResources().getColor(R.color.color_accent));
      refreshHeader.setArrowDrawable(getResources().getDrawable(R.drawable.top_russet_arrow));
      arcView.setBgColor(getResources().getColor(R.color.color_accent));
    }
    // The arc view paints with the new colour only on its next draw, so it is invalidated here.
    arcView.invalidate();
  }
  //region --事件总线监听---
  private StringResultListener eventListener = new StringResultListener() {
    @Override public void onResult(String data) {
    }
  };
  //endregion
  //region -- 点击事件监听--
  private View.OnClickListener clickListener = new View.OnClickListener() {
    // Returns early when ClickUtils disallows the click, then dispatches on the clicked view id.
    @Override public void onClick(View v) {
      if(!ClickUtils.isClickAllowed()){ return; }
      switch (v.getId()) {
        case R.id.tv_category:
          // 分类
          ProductTypeItem typeItem = new ProductTypeItem();
          typeItem.setAllType(true);
          typeItem.setName(activity.getResources().getString(R.string.taoboren));
          Intent intent = new Intent(getContext(), RecommendListActivity.class);
          intent.putExtra("type_tag", typeItem);
          startActivity(intent);
          break;
        case R.id.ll_switch_layout:
          // 切换列表、集合模式布局
          if(!isGridMode){
            switchIcon.setImageResource(R.drawable.ic_list_mode);
            recyclerView.removeItemDecoration(linearItemDecoration);
            recyclerView.addItemDecoration(gridItemDecoration);
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            productAdapter.setGridLayout(true);
            recyclerView.requestLayout();
            isGridMode = true;
            staggeredGridLayoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0);
          }else{
            switchIcon.setImageResource(R.drawable.ic_affix_mode);
            recyclerView.removeItemDecoration(gridItemDecoration);
            recyclerView.addItemDecoration(linearItemDecoration);
            recyclerView.setLayoutManager(linearLayoutManager);
            productAdapter.setGridLayout(false);
            recyclerView.requestLayout();
            isGridMode = false;
            linearLayoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0);
          }
          break;
        case R.id.ll_back_to_top:
          scrollToTop();
          backToTopView.setVisibility(View.GONE);
          break;
        case R.id.icon_scan:
          // 扫一扫
          Intent scanIntent = new Intent(getContext(), ScanActivity.class);
          // Request code 1000 is matched in onActivityResult to read the scan result.
          startActivityForResult(scanIntent, 1000);
          break;
        case R.id.search_box:
          // 搜索框
          Intent searchIntent = new Intent(getContext(), SearchActivity.class);
          startActivity(searchIntent);
          break;
        default:
          break;
      }
    }
  };
  //endregion

  /**
   * 轮播图的图片获取器，用glide
   *
   */
  public class BannerImageLoader extends BaseBannerImageLoader {
    @SuppressLint("CheckResult")
    @Override public void displayImage(Context context, Object path, BannerView imageView) {
      BannerItem item = (BannerItem) path;
      String imgUrl = item.getImg();
      if (imgUrl.contains(",")) {
        imgUrl = imgUrl.split(",")[0];
      }
      if (CacheUtils.isContextAlive(activity)) {
        RequestOptions requestOptions = new RequestOptions();
        // The placeholder shows until the image arrives. Grayscale is applied per load, so it
        // follows the current mourning state.
        requestOptions.placeholder(R.drawable.image_error_lg);
        if (AppState.isMourningMode()) {
          requestOptions.transform(new GrayscaleTransformation());
        }
        Glide.with(activity).load(imgUrl).apply(requestOptions).into(imageView.imageView);
      }
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful scan with request code 1000 is handled. A numeric result is treated as a
    // shop id and opens the shop page; any other result shows an invalid-QR toast.
    if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
      if (data == null) { return; }
      String shopId = data.getStringExtra("scan_result");
      if (!TextUtils.isEmpty(shopId) && StringUtils.isNumeric(shopId)) {
        Intent intent = new Intent(activity, ShopDetailActivity.class);
        intent.putExtra("shop_id", shopId);
        activity.startActivity(intent);
      } else {
        Toast.makeText(activity, R.string.invalid_qrcode, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Matches the addMessageListener call in initListener.
    AppState.removeMessageListener(eventListener);
  }

  @Override public void onStart() {
    super.onStart();
    // The carousel auto-plays only while the fragment is started. The null checks cover calls
    // before initView has created it.
    if (banner != null) {
      banner.startAutoPlay();
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (banner != null) {
      banner.stopAutoPlay();
    }
  }

  /**
   * Returns the day of the month, 1 to 31. loadAppTips stores it and compares it to skip the
   * dialog on the same day.
   */
  public static int currentDay() {
    return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
  }
}
