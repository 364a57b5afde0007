/*
 * A product list screen that hosts one ProductListFragment under a search bar and a row of four
 * tabs (area, sort, filter, sales). The "type_tag" extra is passed to the fragment as its
 * category. Coupon-center tags first fetch the category tree so the tag can carry its parent id
 * and name. Each tab restyles the tab bar through updateTabStyle and asks the fragment to sort,
 * open the region popup or start location. The flags filterToggled, sortToggled, areaPopupMode and
 * switchingTab are shared between the click handler's cases and decide what a repeated tap on the
 * same tab does.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.ProductSearchRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ClassifyResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ClassifyOneItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ClassifyTwoItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.fragment.ProductListFragment;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.RegionPopupWindow;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RecommendListActivity extends BaseSwipeBackActivity {

    private TextView filterText;
    private TextView areaText;
    private TextView sortText;
    private TextView salesText;

    private View backButton;
    private EditText searchInput;
    private ImageView viewModeIcon;
    private ProductListFragment productFragment;
    private View headerLayout;
    private View areaTab, sortTab, salesTab, filterTab;
    private View salesIndicator, filterIndicator, sortIndicator, areaIndicator;
    private RegionPopupWindow cityPopup;

    /**
     * Flips on each filter-tab tap: false means the next tap sorts by price descending, true means
     * ascending. Every other tab resets it to false.
     */
    private boolean filterToggled = false;
    /**
     * Set by the sort tab so repeated sort taps are ignored until another tab or the search input
     * clears it.
     */
    private boolean sortToggled = false;
    /**
     * When true, the area tab opens or closes the region popup. When false, the area tab first
     * brings the list back with lazyInit and showFragment(0), then re-arms popup mode for the next
     * tap.
     */
    private boolean areaPopupMode = true;
    /**
     * Blocks repeated sales taps. It is set on a sales tap and cleared only by the area, filter,
     * sort (when not ignored) or search-input cases.
     */
    private boolean switchingTab = false;

    /**
     * Fragments indexed by tab position, read by showFragment and showDefaultFragment.
     * initFragments fills index 0 only.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int containerId = R.id.fragment_container;
    /**
     * Starts at 0, so showFragment(0) returns at its first check until another index has been
     * shown.
     */
    private int currentTabIndex = 0;
    /**
     * Passed to switchLayoutManager before it is flipped, so the fragment gets the mode that was
     * in effect before the tap.
     */
    private boolean gridMode = true;

    /**
     * Last province turned into a search condition. It starts empty, so choosing an empty province
     * first is treated as no change and sends no condition.
     */
    private String selectedProvince = "";

    @SuppressLint("CommitTransaction")
    private void showFragment(int tabIndex) {
        // Same index returns before any transaction, so the soft keyboard is not hidden on this
        // path either.
        if (currentTabIndex == tabIndex) {
            return;
        }
        // An index past the end of the list throws here. The null check only covers null entries.
        Fragment toFragment = fragments.get(tabIndex);
        if (toFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adds only on first display, because adding an already-added fragment makes the fragment
        // manager throw.
        if (!toFragment.isAdded()) {
            transaction.add(containerId, toFragment);
        }
        Fragment fromFragment = fragments.get(currentTabIndex);
        if (fromFragment != null) {
            transaction.hide(fromFragment);
        }
        transaction.show(toFragment);
        // The index moves even when the activity is finishing and the commit below is skipped.
        currentTabIndex = tabIndex;
        // commitAllowingStateLoss does not throw after the instance state has been saved, and a
        // finishing activity gets no commit at all.
        if (!this.isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
        hideSoftInput();
    }

    /**
     * Posts a freshly built BaseRequestEntity as a JSON body to fetch the category tree. It then
     * searches the second-level items for the tag's classify id and copies that item's parent id
     * and name into the tag. Success, a bad response and an error all end with setCategory and
     * showDefaultFragment, so the list appears in each case.
     */
    private void loadProductType(ProductTypeItem tag) {
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        String jsonType = baseRequestEntity.toJsonString();
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonType);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getProductClassify(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String response) {
                        ClassifyResponseEntity classifyResponseEntity =
                                GsonUtils.fromJson(response, ClassifyResponseEntity.class);
                        // A null parse result or a non-success code logs and shows the list of all
                        // types, as a failed request does.
                        if (classifyResponseEntity == null ||
                                classifyResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            logFailure(response);
                            tag.setAllType(true);
                            productFragment.setCategory(tag);
                            showDefaultFragment();
                            return;
                        }

                        long topType = 0;

                        String className = "";

                        List<ClassifyOneItem> allClassifyList = classifyResponseEntity.getClassify();
                        if (allClassifyList != null && !allClassifyList.isEmpty()) {
                            for (ClassifyOneItem classifyOneItem : classifyResponseEntity.getClassify()) {
                                for (ClassifyTwoItem classifyItem : classifyOneItem.getClassificationTwo()) {
                                    // The item's id is turned into a string to compare with the
                                    // tag's string id. For example, item id 12 matches a tag id of
                                    // "12".
                                    if (TextUtils.equals(String.valueOf(classifyItem.getClassify_id()), tag.getClassify_id())) {
                                        topType = classifyItem.getParent_id();
                                        className = classifyItem.getClassifyName();
                                        // break leaves only the inner loop, and the outer loop
                                        // keeps scanning. If more than one group holds a matching
                                        // item, the last match wins.
                                        break;
                                    }
                                }
                            }
                        }

                        // A match with parent id 0 or an empty name counts as not found. No match
                        // at all leaves topType at 0, so the tag becomes "all types".
                        if (topType == 0 || TextUtils.isEmpty(className)) {
                            tag.setAllType(true);
                        } else {
                            tag.setAllType(false);
                            tag.setParent_id(topType);
                            tag.setName(className);
                            tag.setSelect(true);
                        }
                        productFragment.setCategory(tag);
                        showDefaultFragment();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e,"zhangnong");
                        tag.setAllType(true);
                        productFragment.setCategory(tag);
                        showDefaultFragment();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void logFailure(String msg) {
        Logger.w("requestClassify onFailed:" + msg);
    }

    /**
     * Resets all four tabs to the unselected look, then highlights the given tab. An id outside
     * the switch leaves every tab reset.
     */
    private void updateTabStyle(int tabId) {
        areaText.setTextColor(activity.getResources().getColor(R.color.color_tv_dark));
        areaText.setTypeface(Typeface.DEFAULT);
        areaIndicator.setVisibility(View.INVISIBLE);

        // The down arrow is the filter tab's resting icon and is put back on every call.
        Drawable drawableDown = getResources().getDrawable(R.drawable.menu_arrow_down);
        drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
        filterText.setCompoundDrawables(null, null, drawableDown, null);
        filterText.setTextColor(activity.getResources().getColor(R.color.color_tv_dark));
        filterText.setTypeface(Typeface.DEFAULT);
        filterIndicator.setVisibility(View.INVISIBLE);

        sortText.setTextColor(activity.getResources().getColor(R.color.color_tv_dark));
        sortText.setTypeface(Typeface.DEFAULT);
        sortIndicator.setVisibility(View.INVISIBLE);

        // The sales tab shows its highlight through the selected state instead of colour and
        // typeface. Its bold-italic face set in initData is never changed here.
        salesText.setSelected(false);
        salesIndicator.setVisibility(View.INVISIBLE);

        switch (tabId) {
            case R.id.sales_tab:
                salesText.setSelected(true);
                salesIndicator.setVisibility(View.VISIBLE);
                break;

            case R.id.fill_tab:
                Drawable drawableUp;
                // The click handler calls this before it flips filterToggled. The first filter tap
                // (false) therefore shows the pressed up arrow, and the second tap shows the plain
                // up arrow.
                if (filterToggled) {
                    drawableUp = getResources().getDrawable(R.drawable.menu_arrow_up);
                } else {
                    drawableUp = getResources().getDrawable(R.drawable.menu_arrow_up_press);
                }
                drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
                filterText.setCompoundDrawables(null, null, drawableUp, null);
                filterText.setTypeface(Typeface.DEFAULT_BOLD);
                filterIndicator.setVisibility(View.VISIBLE);
                break;

            case R.id.sort_tab:
                sortText.setTypeface(Typeface.DEFAULT_BOLD);
                sortIndicator.setVisibility(View.VISIBLE);
                break;

            case R.id.area_tab:
                areaText.setTypeface(Typeface.DEFAULT_BOLD);
                areaIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String keyword = searchInput.getText().toString().trim();
            productFragment.loadProducts(1, keyword);
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(LOCATION_PERMISSIONS)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            // LOCATION_PERMISSIONS has one entry, so this check matches the only
                            // permission requested.
                            if (TextUtils.equals(LOCATION_PERMISSIONS[0], permission.name)) {
                                String keyword = searchInput.getText().toString().trim();
                                productFragment.setKeyword(keyword);
                                productFragment.startLocation();
                                productFragment.needsLocationRefresh = true;
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            productFragment.showEmptyState();
                        } else {
                            productFragment.showEmptyState();
                        }
                    }
                });
    }

    /**
     * Adds fragment 0 only while it is not yet added, so once it is added every later call does
     * nothing. removeRestoredFragments runs in the same transaction, before the add.
     */
    private void showDefaultFragment() {
        Fragment defaultFragment = fragments.get(0);
        if (defaultFragment != null && !defaultFragment.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            removeRestoredFragments(transaction, containerId);
            transaction.add(containerId, defaultFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * productFragment is the only entry, placed at index 0, which is the index the tab handlers
     * pass to showFragment.
     */
    private void initFragments() {
        productFragment = new ProductListFragment();
        fragments.add(0, productFragment);
    }

    @Override
    protected void initParams() {
        useDarkStatusBar = false;
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_list;
    }

    @Override
    protected void initListener() {
        // Depends on initData having already created productFragment. Without a "type_tag" extra
        // the method returns before showDefaultFragment, and nothing is added to the container.
        // Only coupon-center tags go through loadProductType first.
        Intent intent = getIntent();
        if (intent != null) {
            ProductTypeItem productTypeTag = (ProductTypeItem) intent.getSerializableExtra("type_tag");
            if (productTypeTag == null) {
                return;
            }
            // An empty or null keyword leaves the search input as laid out.
            if (!TextUtils.isEmpty(productTypeTag.getKeyword())) {
                searchInput.setText(productTypeTag.getKeyword());
            }
            if (productTypeTag.isCouponCenter()) {
                loadProductType(productTypeTag);
            } else {
                productFragment.setCategory(productTypeTag);
                showDefaultFragment();
            }
        }
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.search_back_btn);
        searchInput = findViewById(R.id.search_input);
        // The input cannot take focus or show a cursor, so a tap reaches clickListener and opens
        // SearchActivity instead of editing text here. Its text comes only from the intent
        // keyword.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setTextIsSelectable(false);
        searchInput.setCursorVisible(false);
        viewModeIcon = findViewById(R.id.view_mode_icon);
        headerLayout = findViewById(R.id.product_filter_panel);
        areaTab = findViewById(R.id.area_tab);
        areaText = findViewById(R.id.area_text);
        areaIndicator = findViewById(R.id.area_indicator);

        filterTab = findViewById(R.id.fill_tab);
        filterText = findViewById(R.id.fill_text);
        filterIndicator = findViewById(R.id.fill_indicator);

        sortTab = findViewById(R.id.sort_tab);
        sortText = findViewById(R.id.sort_text);
        sortIndicator = findViewById(R.id.sort_indicator);

        salesTab = findViewById(R.id.sales_tab);
        salesText = findViewById(R.id.sales_text);
        salesText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        salesIndicator = findViewById(R.id.sales_indicator);

        // The popup's listener is attached in initView, so initData must run before initView.
        cityPopup = new RegionPopupWindow(activity);

        initFragments();
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        viewModeIcon.setOnClickListener(clickListener);
        searchInput.setOnClickListener(clickListener);
        areaTab.setOnClickListener(clickListener);
        filterTab.setOnClickListener(clickListener);
        sortTab.setOnClickListener(clickListener);
        salesTab.setOnClickListener(clickListener);

        // Text size is 14 while the field is empty and 16 once it has text. beforeTextChanged sets
        // 14 first, and onTextChanged then settles the final size.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                searchInput.setTextSize(14);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    searchInput.setTextSize(14);
                } else {
                    searchInput.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Picking a region always updates the area label. An empty province shows the "all"
        // string.
        cityPopup.setListener(new RegionPopupWindow.RegionSelectListener() {
            @Override
            public void onRegionSelected(String province) {
                // Update area text
                if (!TextUtils.isEmpty(province)) {
                    areaText.setText(province);
                } else {
                    areaText.setText(R.string.province_all);
                }

                // Only update the search condition if the province changed
                if (TextUtils.equals(selectedProvince, province)) {
                    return;
                }

                selectedProvince = province;

                ProductSearchRequestEntity condition = new ProductSearchRequestEntity();
                condition.setProduction_province(province);
                // A province change clears the city, so the condition holds the new province with
                // an empty city.
                condition.setProduction_city("");
                productFragment.updateSearchCondition(condition);
                showFragment(0);
            }
        });
    }

    /**
     * Cases that break fall through to the reset of switchingTab at the end. Cases that return
     * keep its current value.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_back_btn:
                    RecommendListActivity.this.finish();
                    return;

                case R.id.area_tab:
                    updateTabStyle(R.id.area_tab);
                    // In popup mode the area tab shows or hides the popup under the filter panel.
                    // Otherwise it only returns to the list view and re-enables popup mode for the
                    // next tap.
                    if (areaPopupMode) {
                        if (cityPopup.isShowing()) {
                            cityPopup.dismiss();
                        } else {
                            cityPopup.showAt(headerLayout);
                        }
                    } else {
                        productFragment.lazyInit();
                        showFragment(0);
                        areaPopupMode = true;
                    }
                    filterToggled = false;
                    sortToggled = false;
                    break;

                case R.id.sort_tab:
                    // A repeated sort tap returns before any restyle or reload.
                    if (sortToggled) return;
                    sortToggled = true;
                    productFragment.sortBySales();
                    updateTabStyle(R.id.sort_tab);
                    showFragment(0);
                    filterToggled = false;
                    areaPopupMode = false;
                    break;

                case R.id.fill_tab:
                    // Example: the first tap sees false and sorts descending, then the flag
                    // becomes true. The second tap sorts ascending and sets the flag back to
                    // false.
                    if (!filterToggled) {
                        productFragment.sortByPriceDesc();
                    } else {
                        productFragment.sortByPriceAsc();
                    }
                    updateTabStyle(R.id.fill_tab);
                    showFragment(0);
                    filterToggled = !filterToggled;
                    sortToggled = false;
                    areaPopupMode = false;
                    break;

                case R.id.sales_tab:
                    // Returns instead of breaking, so the trailing reset is skipped and further
                    // sales taps stay ignored until another case clears the flag.
                    if (switchingTab) return;
                    switchingTab = true;
                    updateTabStyle(R.id.sales_tab);
                    showFragment(0);
                    requestLocationPermission();
                    filterToggled = false;
                    sortToggled = false;
                    areaPopupMode = false;
                    return;

                case R.id.view_mode_icon:
                    // The icon is chosen from the value before the flip: grid mode shows the
                    // large-list icon, and list mode shows the card icon.
                    if (!gridMode) {
                        viewModeIcon.setImageResource(R.drawable.list_card);
                    } else {
                        viewModeIcon.setImageResource(R.drawable.list_large);
                    }
                    productFragment.switchLayoutManager(gridMode);
                    gridMode = !gridMode;
                    return;

                // Clears every toggle before opening SearchActivity, so any tab behaves as a first
                // tap after returning. The area tab goes down its non-popup branch.
                case R.id.search_input:
                    filterToggled = false;
                    sortToggled = false;
                    areaPopupMode = false;
                    switchingTab = false;
                    Intent intent = new Intent(RecommendListActivity.this.activity, SearchActivity.class);
                    startActivity(intent);
                    return;

                default:
                    return;
            }
            // Reached only from the area, sort and filter cases.
            switchingTab = false;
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

    /**
     * Only fine location is requested. requestLocationPermission compares emitted permissions
     * against index 0.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
}
