/*
 * Robolectric tests that drive the app's browsing screens (home page, categories, search, product
 * lists, product detail, shops, followed shops and purchase requests) and check what the user
 * would see and what reaches the server. Each test opens screens with Robolectric, taps views with
 * performClick, advances the paused main looper and then checks started intents, toasts, dialogs
 * and the `server` records inherited from AppTestCase (carts, follows, coupons, purchases). State
 * outlives a single test: the ServiceCache store, AppState's user and the static last-tap times of
 * the tap guards. readyApp resets the first two kinds before each test, and tests idle 600 ms
 * between guarded taps so that no tap is dropped.
 */
package com.ixlaria.zhangnong.browse;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.PurchaseItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.fragment.HomeFragment;
import com.ixlaria.zhangnong.fragment.ProductListFragment;
import com.ixlaria.zhangnong.fragment.SearchHistoryFragment;
import com.ixlaria.zhangnong.ui.activity.ActivityCenterWebActivity;
import com.ixlaria.zhangnong.ui.activity.CouponCenterActivity;
import com.ixlaria.zhangnong.ui.activity.FocusShopListActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;
import com.ixlaria.zhangnong.ui.activity.PostActivity;
import com.ixlaria.zhangnong.ui.activity.PostSucceedActivity;
import com.ixlaria.zhangnong.ui.activity.PurchaseDetailActivity;
import com.ixlaria.zhangnong.ui.activity.QrCodeActivity;
import com.ixlaria.zhangnong.ui.activity.RecommendListActivity;
import com.ixlaria.zhangnong.ui.activity.ScanActivity;
import com.ixlaria.zhangnong.ui.activity.SearchActivity;
import com.ixlaria.zhangnong.ui.activity.SearchGoodShopActivity;
import com.ixlaria.zhangnong.ui.activity.ShopCouponActivity;
import com.ixlaria.zhangnong.ui.activity.ShopDetailActivity;
import com.ixlaria.zhangnong.ui.activity.ShopIntroduceActivity;
import com.ixlaria.zhangnong.ui.activity.UpdatePurchaseActivity;
import com.ixlaria.zhangnong.ui.view.AppTipsDialog;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlaria.zhangnong.util.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page, categories, search, product lists, shops. */
public class BrowseJobsTest extends AppTestCase {

    /** A later run (consent given at an earlier start); the tap guards' last taps are from earlier tests. */
    @Before
    public void readyApp() throws Exception {
        // Sets the run index to 1 and writes true under "frist_start" in the "zhangnong" store, so
        // MainActivity starts as a later run instead of showing its first-start flow.
        ZhangNongApplication.appIndex = 1;
        ServiceCache.getService("zhangnong", RuntimeEnvironment.getApplication()).putBoolean("frist_start", true);
        // Both guards keep their last tap in a static field that lives as long as the JVM, so a
        // quick first tap in this test could otherwise fall inside the window of the previous
        // test's last tap and be ignored.
        forgetLastTap(ClickUtils.class);
        forgetLastTap(SearchActivity.class);
    }

    /**
     * Reflection reaches the private static lastClickTime field, and set(null, …) works because
     * the field is static. The field must exist and hold a long, or this throws. Storing -5000
     * means a guard that compares the current time with it sees a gap of at least 5000 ms: at time
     * 0 the gap is 0 − (−5000) = 5000.
     */
    private static void forgetLastTap(Class<?> type) throws Exception {
        Field last = type.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, -5000L);
    }

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs every message due in
     * that span, postDelayed tasks included. Tests use this to let throttles, auto-play and
     * animations pass without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * With the active network info set to null, connectivity checks that read getActiveNetworkInfo
     * see no network. Nothing here turns the network back on, so tests call this only after the
     * steps that need the network.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Resolves the string from the application context, so assertions compare against exactly the
     * text the app puts in its toasts and views.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * showedToast asks whether a toast with this text appeared at any point in the test, not only
     * whether it was the latest. A later toast therefore cannot hide it.
     */
    private static void waitForToast(int id) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text(id)));
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible before
     * get() returns it. The intent's extras are how each screen receives its input.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * An empty intent opens the main screen on its first tab, the home page.
     */
    private static MainActivity main() {
        return open(MainActivity.class, new Intent());
    }

    /** The view of list item i, laid out. */
    private static View item(RecyclerView list, int i) throws Exception {
        // The adapter gets its data asynchronously, so the list must wait until position i exists.
        waitFor(() -> list.getAdapter().getItemCount() > i);
        // An unattached RecyclerView has no size. Measuring it exactly at 1080×4000 and laying it
        // out makes it bind view holders for the positions that fit. A position below the 4000 px
        // fold has no holder, so the next line would throw a NullPointerException for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> titles(RecyclerView list, int id) throws Exception {
        // Walks every adapter position through item, which measures and lays out the list again
        // each time. Rows without the given id, such as headers or footers, are skipped, so the
        // result can be shorter than the item count.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = item(list, i).findViewById(id);
            if (t != null) names.add(t.getText().toString());
        }
        return names;
    }

    private static RecommendListActivity productList(String keyword) {
        // allType with only a keyword makes a plain keyword list. An empty keyword lists every
        // product, and the screen reads the item back from the "type_tag" extra.
        ProductTypeItem type = new ProductTypeItem();
        type.setAllType(true);
        type.setKeyword(keyword);
        return open(RecommendListActivity.class, new Intent().putExtra("type_tag", type));
    }

    private static ShopDetailActivity shop(String id) {
        // The shop id travels as a string extra. Tests pass "" to open a shop page with no id.
        return open(ShopDetailActivity.class, new Intent().putExtra("shop_id", id));
    }

    private static ShareItem shareOf(Intent intent) {
        // Detail, activity-centre and similar screens receive their target as a Serializable
        // ShareItem under "share_entity", so tests read the goods id back from the started intent.
        return (ShareItem) intent.getSerializableExtra("share_entity");
    }

    private static String tag(ViewGroup tags, int i) {
        // Assumes child i of the tag container is a TextView holding the tag text.
        return ((TextView) tags.getChildAt(i)).getText().toString();
    }

    /** Later runs offer the stand-in's newer version first; the tips come once that is declined. */
    private static void declineUpdate() throws Exception {
        // The update dialog can appear after a delay, so the wait requires the latest dialog to be
        // showing and to contain the confirm view before the tap. Another dialog without that view
        // would keep the wait going.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /** Taps submit with the form filled one field at a time; each missing field names itself. */
    private static void fillChecked(Activity screen, int submit, int[] fields, int[] tips, String[] values) {
        // For each i, the form is submitted with field i still empty and the latest toast must be
        // tips[i]; only then is field i filled. The three arrays must be the same length and
        // follow the order in which the screen validates. With six fields this makes seven taps:
        // six rejected, then the last one accepted.
        for (int i = 0; i < fields.length; i++) {
            screen.findViewById(submit).performClick();
            assertEquals(text(tips[i]), ShadowToast.getTextOfLatestToast());
            ((EditText) screen.findViewById(fields[i])).setText(values[i]);
        }
        screen.findViewById(submit).performClick();
    }

    // ---- home page (banners, modules, tips, feed, add to cart) and the activity centre ----

    @Test
    public void homePageShowsBannersModulesAndFeedAndOpensThem() throws Exception {
        // The returned user's id keys every cart lookup on the server below.
        UserInfoItem user = signIn("13910100001");
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.rv_home_goods);
        ViewGroup modules = main.findViewById(R.id.ll_module);
        // Fragment 0 is the home fragment. Its R.id.viewpager view wraps the banner, and child 0
        // of that wrapper is the banner's ViewPager.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.viewpager)).getChildAt(0);
        // Feed, modules and banners load separately, and the taps below index into all three, so
        // the test waits for at least five feed items, three modules and two banners.
        waitFor(() -> feed.getAdapter().getItemCount() >= 5 && modules.getChildCount() == 3
                && banner.getAdapter().getCount() == 2);
        assertEquals("五常大米", ((TextView) item(feed, 0).findViewById(R.id.tv_item_title)).getText().toString());

        item(feed, 0).findViewById(R.id.card_view).performClick();
        // Feed item 0 carries goods id 1003 in the ShareItem handed to the detail screen.
        assertEquals("1003", shareOf(waitForStarted(GoodsDetailWebViewActivity.class)).getGoodsId());

        idle(600);
        modules.getChildAt(0).performClick();   // function 1: coupon centre
        waitForStarted(CouponCenterActivity.class);

        idle(600);
        main.findViewById(R.id.search_box).performClick();
        waitForStarted(SearchActivity.class);

        idle(600);
        item(feed, 1).findViewById(R.id.button_add_to_cart).performClick();
        // Adding to cart sends a request, and its callback runs on the main looper. Idling 100 ms
        // on each check lets that callback run before the server cart is read again.
        waitFor(() -> { idle(100); return server.cart(user.getUser_id()).size() == 1; });
        // Feed item 1 is product 1001, so exactly that product must be the one in the cart.
        assertEquals(1001, server.cart(user.getUser_id()).get(0).product_id);
    }

    @Test
    public void homeBannerOpensItsProductAndASecondTabTapRefreshes() throws Exception {
        MainActivity main = main();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.viewpager)).getChildAt(0);
        // getChildCount() > 0 means the pager has created its page views, which the tap on child 0
        // needs.
        waitFor(() -> banner.getAdapter().getCount() == 2 && banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        assertEquals("1001", shareOf(waitForStarted(GoodsDetailWebViewActivity.class)).getGoodsId());
        idle(7100);   // auto-play turns to the second banner
        assertEquals(1, banner.getCurrentItem());

        SmartRefreshLayout pull = home.findViewById(R.id.pull_refresh);
        main.findViewById(R.id.hometab).performClick();
        // After one tap on the home tab, no header (pull-down) refresh is running.
        assertFalse(pull.getState().isHeader);
        main.findViewById(R.id.hometab).performClick();   // a second tap within 300 ms pulls the feed down to refresh
        assertTrue(pull.getState().isHeader);
    }

    @Test
    public void homeEntriesLeadToSignInActivitiesCategoriesAndScannedShops() throws Exception {
        MainActivity main = main();
        ViewGroup modules = main.findViewById(R.id.ll_module);
        waitFor(() -> modules.getChildCount() == 3);
        // No user is signed in during this test.
        modules.getChildAt(1).performClick();   // function 3: sign in, a guest logs in first
        waitForStarted(LoginActivity.class);
        idle(600);
        modules.getChildAt(2).performClick();   // function 4: activity centre
        ShareItem centre = shareOf(waitForStarted(ActivityCenterWebActivity.class));
        // The started intent is only recorded, not launched, so the activity centre is opened here
        // with the same ShareItem to check the URL its WebView loads.
        WebView web = open(ActivityCenterWebActivity.class, new Intent().putExtra("share_entity", centre)).findViewById(R.id.wv_content);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/#/activity/index"));
        idle(600);
        main.findViewById(R.id.tv_category).performClick();
        // The category entry opens a product list whose ProductTypeItem is marked all-type.
        assertTrue(((ProductTypeItem) waitForStarted(RecommendListActivity.class).getSerializableExtra("type_tag")).isAllType());

        idle(600);
        main.findViewById(R.id.icon_scan).performClick();
        Intent scan = waitForStarted(ScanActivity.class);
        // receiveResult passes the scanner's result to MainActivity as the result of the intent it
        // started. Text the app does not accept only raises the invalid-QR toast and opens
        // nothing.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "abc"));
        assertEquals(text(R.string.invalid_qrcode), ShadowToast.getTextOfLatestToast());
        idle(600);
        main.findViewById(R.id.icon_scan).performClick();
        // A scan result of "102" opens the shop page with that value as its shop id.
        shadowOf(main).receiveResult(waitForStarted(ScanActivity.class), Activity.RESULT_OK, new Intent().putExtra("scan_result", "102"));
        assertEquals("102", waitForStarted(ShopDetailActivity.class).getStringExtra("shop_id"));
    }

    @Test
    public void homeTipsShowAtMostOnceADay() throws Exception {
        // Publishing version 2 on the server makes later starts of MainActivity offer an update,
        // which declineUpdate answers. The finally block puts version 1 back so later tests start
        // without the update dialog, even when an assertion fails.
        server.publishVersion(2, "1.1.0", 0, server.url() + "/download/zhangnong.apk");
        try {
            tipsOncePerDay();
        } finally {
            server.publishVersion(1, "1.0", 0, server.url() + "/download/zhangnong.apk");
        }
    }

    private void tipsOncePerDay() throws Exception {
        // Three starts happen on one day. The first only stores 0, the second shows the tips and
        // stores today's day number, and the third must show no tips because the stored day equals
        // today.
        main();   // first run: only stores 0
        assertEquals(0, ServiceCache.getService("zhangnong", RuntimeEnvironment.getApplication()).getInt("app_tips_day"));
        main();
        declineUpdate();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppTipsDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(HomeFragment.currentDay(), ServiceCache.getService("zhangnong", RuntimeEnvironment.getApplication()).getInt("app_tips_day"));
        ShadowDialog.getLatestDialog().dismiss();
        main();
        declineUpdate();
        // Two seconds give a delayed tips dialog time to appear before the check that none did.
        idle(2000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppTipsDialog);
    }

    @Test
    public void homeFeedAddWithExpiredLoginSignsOut() throws Exception {
        UserInfoItem user = signIn("13910100010");
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.rv_home_goods);
        // The add button's view is taken before the token expires, so the same view is tapped as a
        // signed-in user and then as a guest.
        View add = item(feed, 0).findViewById(R.id.button_add_to_cart);
        server.expireToken(user.getUser_id());
        add.performClick();
        // An add-to-cart call rejected for an expired token signs the user out, which leaves
        // AppState without user info. The cart on the server stays empty.
        waitFor(() -> { idle(100); return AppState.getUserInfo() == null; });
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(server.cart(user.getUser_id()).isEmpty());

        idle(600);
        add.performClick();   // now a guest: log in first
        waitForStarted(LoginActivity.class);

        idle(600);
        main.findViewById(R.id.ll_switch_layout).performClick();   // grid to list
        assertFalse(feed.getLayoutManager() instanceof StaggeredGridLayoutManager);
    }

    @Test
    public void homeFeedOfflineShowsNetworkError() throws Exception {
        // Going offline before the main screen opens makes the first feed request fail.
        offline();
        MainActivity main = main();
        waitForToast(R.string.network_error);
    }

    // ---- categories ----

    private static String firstSub(GridView subs) {
        // The view for position 0 is built straight from the adapter with a null convertView. This
        // needs no layout of the GridView and always reflects the adapter's current data.
        return ((TextView) subs.getAdapter().getView(0, null, subs).findViewById(R.id.classify_name)).getText().toString();
    }

    /** Lets the refresh layout's pull animation run, then waits for the first sub-category. */
    private static void pullTo(GridView subs, String first) throws Exception {
        // Twenty steps of 100 ms advance 2 s in small pieces, so each frame the animation posts
        // runs in turn before the sub-categories are checked.
        for (int i = 0; i < 20; i++) idle(100);
        waitFor(() -> first.equals(firstSub(subs)));
    }

    @Test
    public void categoriesShowSubCategoriesMoveByPullingAndOpenTheirList() throws Exception {
        MainActivity main = main();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView tops = main.findViewById(R.id.parentRecyclerView);
        GridView subs = main.findViewById(R.id.subGridView);
        // At first the page shows three top categories and the two sub-categories of the first
        // one, starting with "苹果".
        waitFor(() -> tops.getAdapter().getItemCount() == 3 && subs.getAdapter().getCount() == 2 && "苹果".equals(firstSub(subs)));
        // Tapping top category 1 replaces the sub-categories with its own, whose first is "大米".
        item(tops, 1).performClick();
        waitFor(() -> "大米".equals(firstSub(subs)));
        SmartRefreshLayout pull = main.findViewById(R.id.refreshLayout);
        pull.autoLoadMore();   // pulling up shows the next top category
        pullTo(subs, "干货");
        pull.autoRefresh();   // pulling down the previous one
        pullTo(subs, "大米");
        subs.getAdapter().getView(0, null, subs).findViewById(R.id.container).performClick();
        ProductTypeItem type = (ProductTypeItem) waitForStarted(RecommendListActivity.class).getSerializableExtra("type_tag");
        // A sub-category opens a product list whose keyword is the sub-category's name.
        assertEquals("大米", type.getKeyword());
    }

    @Test
    public void categoriesOfflineRetrySaysNoInternet() throws Exception {
        MainActivity main = main();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView tops = main.findViewById(R.id.parentRecyclerView);
        waitFor(() -> tops.getAdapter().getItemCount() == 3);
        // The categories load while online, and the connection drops only before the retry tap, so
        // the toast comes from the retry alone.
        offline();
        idle(600);
        main.findViewById(R.id.topRetryView).performClick();
        assertEquals(text(R.string.tip_no_internet), ShadowToast.getTextOfLatestToast());
    }

    // ---- search with history ----

    @Test
    public void searchOpensResultsAndKeepsHistory() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.un_text)).setText(" 苹果 ");
        search.findViewById(R.id.tv_search).performClick();
        search.findViewById(R.id.tv_search).performClick();   // a second tap within 1.2 s is ignored
        Intent result = waitForStarted(RecommendListActivity.class);
        // No further activity start is queued after the first one, so the throttled second tap
        // started nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("苹果", ((ProductTypeItem) result.getSerializableExtra("type_tag")).getKeyword());
        // Handing back a cancelled result makes the search screen show the saved tag and empty its
        // box.
        shadowOf(search).receiveResult(result, Activity.RESULT_CANCELED, null);
        ViewGroup tags = search.findViewById(R.id.tagLayout);
        assertEquals(1, tags.getChildCount());
        assertEquals("", ((EditText) search.findViewById(R.id.un_text)).getText().toString());
    }

    @Test
    public void searchChecksKeywordAndKeepsNewestTwentyPerUser() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent());
        EditText box = search.findViewById(R.id.un_text);
        // A keyword of only spaces is refused with the keywords tip, and no search starts.
        box.setText("   ");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals(text(R.string.keywords_tip), ShadowToast.getTextOfLatestToast());

        SearchHistoryFragment history = (SearchHistoryFragment) search.getSupportFragmentManager().getFragments().get(0);
        // k0 to k20 is 21 saves. The newest come first and the list is capped at 20, so k0 falls
        // out and k20 … k1 remain. Saving k5 again moves it to the front instead of adding a copy:
        // k5, k20, k19 … k6, k4 … k1, still 20 tags.
        for (int i = 0; i <= 20; i++) history.saveHistoryTag("k" + i);
        history.saveHistoryTag("k5");
        // lazyInit reloads the tags from storage, so the views show what was saved.
        history.lazyInit();
        ViewGroup tags = search.findViewById(R.id.tagLayout);
        assertEquals(20, tags.getChildCount());
        assertEquals("k5", tag(tags, 0));
        assertEquals("k1", tag(tags, 19));   // k0, the oldest, is gone; k5 only once

        // Index 1 is k20, following the order traced above.
        tags.getChildAt(1).performClick();   // a tag searches itself
        assertEquals("k20", ((ProductTypeItem) waitForStarted(RecommendListActivity.class).getSerializableExtra("type_tag")).getKeyword());

        signIn("13910100006");
        SearchActivity mine = open(SearchActivity.class, new Intent());
        ViewGroup myTags = mine.findViewById(R.id.tagLayout);
        assertEquals(0, myTags.getChildCount());   // a guest's history is not the user's

        // Switching back to a guest before clearing means the guest's own history is the one
        // cleared.
        AppState.setUserInfo(null);
        search.findViewById(R.id.clearHistoryButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_toast_confirm).performClick();   // 确定 clears
        assertEquals(0, tags.getChildCount());
        // Reloading after the clear shows the stored history is gone too, not only the views.
        history.lazyInit();
        assertEquals(0, tags.getChildCount());

        offline();
        box.setText("米");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals(text(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
    }

    // ---- product list ----

    /** The numbers the list shows under one view id (prices, sales), in list order. */
    private static List<Double> numbers(RecyclerView list, int id) throws Exception {
        List<Double> values = new ArrayList<>();
        // Every character other than a digit or '.' is removed before parsing, so "¥12.50" gives
        // 12.5 and "已售 30" gives 30.0. A text with no digits, or with two dots, makes parseDouble
        // throw.
        for (String t : titles(list, id)) values.add(Double.parseDouble(t.replaceAll("[^0-9.]", "")));
        return values;
    }

    private static boolean sorted(List<Double> values, boolean descending) {
        // Each value is compared with the one before it, and equal neighbours are allowed.
        // Descending, [3, 2, 2, 1, 1] passes and [3, 4, …] fails.
        for (int i = 1; i < values.size(); i++) {
            if (descending ? values.get(i) > values.get(i - 1) : values.get(i) < values.get(i - 1)) return false;
        }
        // A list of fewer than five values counts as not sorted, so a waitFor using this keeps
        // checking until at least five rows are shown in order.
        return values.size() >= 5;
    }

    /** Taps a tab once no list request is in flight: the app drops a sort tapped during a load-more. */
    private static void tapIdle(RecommendListActivity list, int tab) throws Exception {
        // Reads the private isLoading flag of the list fragment through reflection. The activity's
        // fragment 0 must be a ProductListFragment, and getBoolean throws if the field is not a
        // boolean.
        Field loading = ProductListFragment.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        Object fragment = list.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> !loading.getBoolean(fragment));
        list.findViewById(tab).performClick();
    }

    @Test
    public void productListSortsByPriceBothWaysAndBySales() throws Exception {
        RecommendListActivity list = productList("");
        RecyclerView products = list.findViewById(R.id.rlv_content_list);
        waitFor(() -> products.getAdapter().getItemCount() >= 5);
        // The first tap on the price tab sorts prices highest first, the second tap lowest first,
        // and the sales tab sorts sales highest first.
        tapIdle(list, R.id.fill_tab);
        waitFor(() -> sorted(numbers(products, R.id.item_recommend_goods_price_view), true));
        tapIdle(list, R.id.fill_tab);
        waitFor(() -> sorted(numbers(products, R.id.item_recommend_goods_price_view), false));
        tapIdle(list, R.id.sort_tab);
        waitFor(() -> sorted(numbers(products, R.id.item_recommend_goods_sales_view), true));
    }

    @Test
    public void productListFiltersByProvinceAndSwitchesLayout() throws Exception {
        RecommendListActivity list = productList("");
        RecyclerView products = list.findViewById(R.id.rlv_content_list);
        waitFor(() -> products.getAdapter().getItemCount() >= 5);
        list.findViewById(R.id.area_tab).performClick();
        // The area tab opens a popup window, which Robolectric records as the application's latest
        // popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView provinces = popup.getContentView().findViewById(R.id.popup_region_grid);
        waitFor(() -> provinces.getAdapter().getCount() == 3);
        // The province grid's row view is built from the adapter at position 1 and clicked, and
        // confirm then applies the filter.
        provinces.getAdapter().getView(1, null, provinces).findViewById(R.id.row_layout).performClick();   // 浙江省
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("浙江省", ((TextView) list.findViewById(R.id.area_text)).getText().toString());
        // The filter leaves two products, one of which is "五常大米".
        waitFor(() -> titles(products, R.id.item_recommend_goods_name_view).size() == 2
                && titles(products, R.id.item_recommend_goods_name_view).contains("五常大米"));

        assertTrue(products.getLayoutManager() instanceof StaggeredGridLayoutManager);
        list.findViewById(R.id.view_mode_icon).performClick();
        assertFalse(products.getLayoutManager() instanceof StaggeredGridLayoutManager);
    }

    @Test
    public void couponCentreTagListsItsSubCategory() throws Exception {
        ProductTypeItem type = new ProductTypeItem();
        type.setCouponCenter(true);
        type.setClassify_id("21");
        RecommendListActivity list = open(RecommendListActivity.class, new Intent().putExtra("type_tag", type));
        waitFor(() -> list.findViewById(R.id.rlv_content_list) != null);   // the list comes once the category is resolved
        RecyclerView products = list.findViewById(R.id.rlv_content_list);
        // Exactly one product is listed for the coupon centre's sub-category.
        waitFor(() -> products.getAdapter().getItemCount() > 0
                && titles(products, R.id.item_recommend_goods_name_view).equals(Arrays.asList("五常大米")));
    }

    @Test
    public void productListAddsToCartOpensDetailAndShowsEmptyResults() throws Exception {
        RecommendListActivity guestList = productList("砂糖橘");
        RecyclerView guestProducts = guestList.findViewById(R.id.rlv_content_list);
        // A guest tapping buy is sent to log in, and nothing is added.
        item(guestProducts, 0).findViewById(R.id.item_recommend_goods_buy_button).performClick();
        waitForStarted(LoginActivity.class);

        UserInfoItem user = signIn("13910100007");
        RecommendListActivity list = productList("砂糖橘");
        RecyclerView products = list.findViewById(R.id.rlv_content_list);
        idle(600);
        item(products, 0).findViewById(R.id.item_recommend_goods_buy_button).performClick();
        waitFor(() -> server.cart(user.getUser_id()).size() == 1);
        assertEquals(1002, server.cart(user.getUser_id()).get(0).product_id);
        idle(600);
        item(products, 0).findViewById(R.id.item_recommend_goods_click_area).performClick();
        assertEquals("1002", shareOf(waitForStarted(GoodsDetailWebViewActivity.class)).getGoodsId());

        server.expireToken(user.getUser_id());
        idle(600);
        // With the token expired, the buy tap shows the expiry toast and the cart keeps its single
        // earlier item.
        item(products, 0).findViewById(R.id.item_recommend_goods_buy_button).performClick();
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.cart(user.getUser_id()).size());

        RecommendListActivity none = productList("榴莲");
        // A keyword that matches nothing makes the empty-content view visible.
        waitFor(() -> none.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE);
        offline();
        idle(600);
        // Even the empty list refuses a sort tap while offline, with the shopping network-error
        // toast.
        none.findViewById(R.id.sort_tab).performClick();
        assertEquals(text(R.string.shopping_net_error), ShadowToast.getTextOfLatestToast());
    }

    // ---- nearby products ----

    @Test
    public void nearbyListsTheProductsOfTheUsersCity() throws Exception {
        // Location permissions are granted, and the two zhangnong.location system properties name
        // a province and city. The finally block clears them so later tests see no location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("zhangnong.location.province", "广东省");
        System.setProperty("zhangnong.location.city", "深圳市");
        try {
            RecommendListActivity list = productList("");
            RecyclerView products = list.findViewById(R.id.rlv_content_list);
            waitFor(() -> products.getAdapter().getItemCount() >= 5);
            // The sales tab lists only the products of the user's city, here a single one.
            list.findViewById(R.id.sales_tab).performClick();
            waitFor(() -> titles(products, R.id.item_recommend_goods_name_view).equals(Arrays.asList("野生香菇干")));
        } finally {
            System.clearProperty("zhangnong.location.province");
            System.clearProperty("zhangnong.location.city");
        }
    }

    // ---- product detail page ----

    @Test
    public void productDetailOpensTheProductPageWithTheUser() throws Exception {
        UserInfoItem user = signIn("13910100005");
        // The cart count set here appears in the detail URL as cartNum=3.
        AppState.setCartCount(3);
        ShareItem share = new ShareItem();
        share.setCanShare(true);
        share.setGoodsId("1002");
        GoodsDetailWebViewActivity page = open(GoodsDetailWebViewActivity.class, new Intent().putExtra("share_entity", share));
        WebView web = page.findViewById(R.id.wv_show);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://shop.example/h5/#/products/detail?id=1002&source=0&cartNum=3&noShop="));
        // The WebView's user agent ends with the signed-in user's id and token, joined by ':'.
        assertTrue(web.getSettings().getUserAgentString().endsWith("shopnetAndroid " + user.getUser_id() + ":" + user.getToken()));
    }

    // ---- a shop, following it, calling it, its QR code, info tab, coupons and introduction ----

    @Test
    public void shopShowsDetailsAndFollowToggles() throws Exception {
        UserInfoItem user = signIn("13910100002");
        ShopDetailActivity shop = shop("101");
        TextView name = shop.findViewById(R.id.name);
        waitFor(() -> "山坡果园".equals(name.getText().toString()));
        assertEquals("自家果园，当季现摘。", ((TextView) shop.findViewById(R.id.description)).getText().toString());
        assertEquals(5f, ((RatingBar) shop.findViewById(R.id.ratingBar)).getRating(), 0f);
        View follow = shop.findViewById(R.id.collect_btn);
        // The button shows as selected right after the tap, before the server has recorded the
        // follow, which the next wait checks.
        follow.performClick();
        assertTrue(follow.isSelected());
        waitFor(() -> server.follows(user.getUser_id()).contains(101L));
        follow.performClick();
        waitFor(() -> server.follows(user.getUser_id()).isEmpty());
        assertFalse(follow.isSelected());
    }

    @Test
    public void followChecksNetworkLoginAndExpiry() throws Exception {
        ShopDetailActivity guest = shop("102");
        waitFor(() -> "稻香米铺".equals(((TextView) guest.findViewById(R.id.name)).getText().toString()));
        // A guest's follow tap asks for login and leaves the button unselected.
        guest.findViewById(R.id.collect_btn).performClick();
        assertEquals(text(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        assertFalse(guest.findViewById(R.id.collect_btn).isSelected());

        UserInfoItem user = signIn("13910100003");
        ShopDetailActivity shop = shop("102");
        waitFor(() -> "稻香米铺".equals(((TextView) shop.findViewById(R.id.name)).getText().toString()));
        server.expireToken(user.getUser_id());
        shop.findViewById(R.id.collect_btn).performClick();
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.follows(user.getUser_id()).isEmpty());

        offline();
        // Offline, the follow tap is refused with the no-network toast before any request.
        shop.findViewById(R.id.collect_btn).performClick();
        assertEquals(text(R.string.tips_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownOrMissingShopLoadsNothing() throws Exception {
        // An id the server does not know produces the "店铺不存在" toast.
        shop("999");
        waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        ShopDetailActivity none = shop("");
        // With an empty id, the QR code and follow taps start nothing, and the latest toast is
        // still the not-found text.
        none.findViewById(R.id.qr_code_btn).performClick();
        none.findViewById(R.id.collect_btn).performClick();
        idle(500);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopTabsLeadToProductsQrCodeCouponsAndIntroduction() throws Exception {
        ShopDetailActivity shop = shop("101");
        RecyclerView products = shop.findViewById(R.id.shop_recycler_view);
        waitFor(() -> titles(products, R.id.recommend_name_view).containsAll(Arrays.asList("红富士苹果", "砂糖橘")));
        item(products, 0).findViewById(R.id.recommend_item_root_view).performClick();
        waitForStarted(GoodsDetailWebViewActivity.class);
        shop.findViewById(R.id.qr_code_btn).performClick();
        // The started QR intent is opened here so the test can wait for the code image to be
        // drawn.
        QrCodeActivity qr = open(QrCodeActivity.class, waitForStarted(QrCodeActivity.class));
        waitFor(() -> ((ImageView) qr.findViewById(R.id.qr_code_view)).getDrawable() != null);

        shop.findViewById(R.id.shop_introduce_tab).performClick();
        // The introduction tab inflates its views when first shown, so the coupon button exists
        // only after the tap.
        waitFor(() -> shop.findViewById(R.id.btn_shop_coupon) != null);
        assertEquals("主营：新鲜水果", ((TextView) shop.findViewById(R.id.shop_title)).getText().toString());
        assertEquals("所在地：广东省 广州市 从化区", ((TextView) shop.findViewById(R.id.address)).getText().toString());
        assertEquals("开店时间：2024-03-01", ((TextView) shop.findViewById(R.id.time)).getText().toString());
        idle(600);
        shop.findViewById(R.id.btn_shop_introduce).performClick();
        Intent intro = waitForStarted(ShopIntroduceActivity.class);
        assertEquals("满99包邮", ((TextView) open(ShopIntroduceActivity.class, intro).findViewById(R.id.introduce_tv)).getText().toString());
        // The coupon tap can come before the shop data it needs, so each round idles 600 ms, taps,
        // and peeks at the start queue. Peeking leaves the intent for waitForStarted to read.
        waitFor(() -> {
            idle(600);
            shop.findViewById(R.id.btn_shop_coupon).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertEquals("101", waitForStarted(ShopCouponActivity.class).getStringExtra("shop_id"));
    }

    @Test
    public void shopWithoutCouponsOrNoteSaysSo() throws Exception {
        ShopDetailActivity shop = shop("103");
        waitFor(() -> "山货小铺".equals(((TextView) shop.findViewById(R.id.name)).getText().toString()));
        shop.findViewById(R.id.shop_introduce_tab).performClick();
        // Two seconds let the introduction tab load, so the coupon tap sees that the shop has no
        // coupons.
        idle(2000);
        shop.findViewById(R.id.btn_shop_coupon).performClick();
        assertEquals(text(R.string.shop_no_card_hint), ShadowToast.getTextOfLatestToast());
        idle(600);
        shop.findViewById(R.id.btn_shop_introduce).performClick();
        Intent intro = waitForStarted(ShopIntroduceActivity.class);
        // The shop's coupon list loads empty and says there is no more data.
        open(ShopCouponActivity.class, new Intent().putExtra("shop_id", "103"));
        waitForToast(R.string.no_more_data);
        // A shop without an introduction shows the no-text hint.
        assertEquals(text(R.string.tips_no_text), ((TextView) open(ShopIntroduceActivity.class, intro).findViewById(R.id.introduce_tv)).getText().toString());
    }

    @Test
    public void shopCouponsListAndClaim() throws Exception {
        ShopCouponActivity guest = open(ShopCouponActivity.class, new Intent().putExtra("shop_id", "101"));
        RecyclerView guestList = guest.findViewById(R.id.recycler_view);
        item(guestList, 0).findViewById(R.id.layout_coupon_item_action_text).performClick();
        // A guest's claim tap ends with the auth-failure toast.
        assertEquals(text(R.string.text_network_header_auth_failure), ShadowToast.getTextOfLatestToast());

        UserInfoItem user = signIn("13910100004");
        ShopCouponActivity coupons = open(ShopCouponActivity.class, new Intent().putExtra("shop_id", "101"));
        RecyclerView list = coupons.findViewById(R.id.recycler_view);
        assertEquals("苹果满40减10", ((TextView) item(list, 0).findViewById(R.id.layout_coupon_item_note_text)).getText().toString());
        item(list, 0).findViewById(R.id.layout_coupon_item_action_text).performClick();
        waitFor(() -> server.coupons(user.getUser_id()).size() == 1);
        // Claiming the first coupon records coupon id 2 for the user.
        assertEquals(2, server.coupons(user.getUser_id()).get(0).coupon_id);
    }

    @Test
    public void callingTheShopDialsItsNumber() throws Exception {
        ShopDetailActivity shop = shop("101");
        waitFor(() -> "山坡果园".equals(((TextView) shop.findViewById(R.id.name)).getText().toString()));
        shop.findViewById(R.id.telephone_btn).performClick();
        // The call dialog's confirm button starts a dial intent. It opens the dialer with the
        // number and does not place the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_toast_confirm).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02000000001", dial.getDataString());
    }

    // ---- search shops, followed shops ----

    @Test
    public void searchShopsShowsBestShopsThenMatches() throws Exception {
        SearchGoodShopActivity search = open(SearchGoodShopActivity.class, new Intent());
        RecyclerView shops = search.findViewById(R.id.search_shop_list);
        // Before any search, the list shows the two recommended shops.
        waitFor(() -> shops.getAdapter().getItemCount() == 2);
        // An empty search field is refused with the first search tip.
        search.findViewById(R.id.search_shop_confirm_text).performClick();
        assertEquals(text(R.string.search_shop_tips1), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_shop_edit)).setText("山货");
        search.findViewById(R.id.search_shop_confirm_text).performClick();
        // "山货" matches only one shop, which opens shop 103.
        waitFor(() -> shops.getAdapter().getItemCount() == 1);
        item(shops, 0).findViewById(R.id.container).performClick();
        assertEquals("103", waitForStarted(ShopDetailActivity.class).getStringExtra("shop_id"));
        offline();
        search.findViewById(R.id.search_shop_confirm_text).performClick();
        assertEquals(text(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followedShopsListAndUnfollow() throws Exception {
        UserInfoItem user = signIn("13910100008");
        ShopDetailActivity shop = shop("101");
        waitFor(() -> "山坡果园".equals(((TextView) shop.findViewById(R.id.name)).getText().toString()));
        shop.findViewById(R.id.collect_btn).performClick();
        waitFor(() -> server.follows(user.getUser_id()).size() == 1);

        FocusShopListActivity followed = open(FocusShopListActivity.class, new Intent());
        RecyclerView shops = followed.findViewById(R.id.common_recycler_view);
        // The shop followed above is the first entry of the followed-shops list.
        assertEquals("山坡果园", ((TextView) item(shops, 0).findViewById(R.id.shop_name)).getText().toString());
        item(shops, 0).findViewById(R.id.item).performClick();
        assertEquals("101", waitForStarted(ShopDetailActivity.class).getStringExtra("shop_id"));
        // Unfollowing removes the follow on the server, empties the list and shows the empty view.
        item(shops, 0).findViewById(R.id.cancel_button).performClick();
        waitFor(() -> server.follows(user.getUser_id()).isEmpty() && shops.getAdapter().getItemCount() == 0
                && followed.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    // ---- purchase requests ----

    @Test
    public void purchaseRequestIsCheckedPostedShownAndEdited() throws Exception {
        UserInfoItem user = signIn("13910100009");
        PostActivity post = open(PostActivity.class, new Intent());
        waitFor(() -> ((Spinner) post.findViewById(R.id.classify_two_spinner)).getCount() > 0);
        // The code has to be sent before fillChecked is called, because its last value, the SMS
        // code, is read from the server when the arguments are built.
        sendCode(() -> post.findViewById(R.id.code_button).performClick());
        fillChecked(post, R.id.submit_button,
                new int[]{R.id.purchase_name_edit, R.id.address_edit, R.id.purchase_num_edit, R.id.purchase_unit_edit,
                        R.id.expected_money_edit, R.id.verify_code_edit},
                new int[]{R.string.please_input_purchase_title, R.string.please_input_purchase_place,
                        R.string.please_input_purchase_num, R.string.please_input_purchase_unit,
                        R.string.please_input_purchase_expected, R.string.please_input_code},
                new String[]{"求购苹果", "广东广州", "100", "箱", "3000", server.lastSmsCode(user.getPhone())});
        waitForStarted(PostSucceedActivity.class);
        // The newest purchase on the server is the last element of the list.
        JsonObject posted = server.purchases().get(server.purchases().size() - 1);
        assertEquals("求购苹果", posted.get("name").getAsString());

        PurchaseDetailActivity detail = open(PurchaseDetailActivity.class,
                new Intent().putExtra("purchase_detail_id", posted.get("id").getAsString()));
        waitFor(() -> "求购苹果".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
        // The detail screen joins quantity and unit into one text.
        assertEquals("100箱", ((TextView) detail.findViewById(R.id.num_tv)).getText().toString());

        // Rebuilds the posted purchase from the server's JSON, so the edit screen opens with its
        // saved values.
        PurchaseItem item = GsonUtils.fromJson(posted.toString(), PurchaseItem.class);
        String picture = server.url() + "/upload/kept.png";
        item.setImg(picture);   // a picture saved with the request
        UpdatePurchaseActivity edit = open(UpdatePurchaseActivity.class, new Intent().putExtra("purchase_item", item));
        assertEquals("3000", ((EditText) edit.findViewById(R.id.et_money_update_purchase)).getText().toString());
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spinner_classify_two_update_purchase)).getCount() > 0);
        idle(600);
        sendCode(() -> edit.findViewById(R.id.tv_send_code_update_purchase).performClick());
        ((EditText) edit.findViewById(R.id.et_product_name_update_purchase)).setText("");
        fillChecked(edit, R.id.tv_submit_info_update_purchase,
                new int[]{R.id.et_product_name_update_purchase, R.id.et_verification_code_update_purchase},
                new int[]{R.string.publish_product_name_text, R.string.publish_verify_code_text},
                new String[]{"求购橙子", server.lastSmsCode(user.getPhone())});
        waitFor(() -> "求购橙子".equals(server.purchases().get(server.purchases().size() - 1).get("name").getAsString()));
        // After the edit, the request keeps the picture it was saved with.
        assertEquals(picture, server.purchases().get(server.purchases().size() - 1).get("img").getAsString());
    }
}
