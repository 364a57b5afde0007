package com.ixlaria.zhangnong.browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.ui.activity.CouponCenterActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.QrCodeActivity;
import com.ixlaria.zhangnong.ui.activity.RecommendListActivity;
import com.ixlaria.zhangnong.ui.activity.SearchActivity;
import com.ixlaria.zhangnong.ui.activity.ShopCouponActivity;
import com.ixlaria.zhangnong.ui.activity.ShopDetailActivity;
import com.ixlaria.zhangnong.ui.activity.ShopIntroduceActivity;
import com.ixlaria.zhangnong.util.ClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-27: home page, categories, search, product lists, shops. */
public class BrowseJobsTest extends AppTestCase {

    @Before
    public void readyApp() throws Exception {
        ZhangNongApplication.appIndex = 1;
        ServiceCache.getService("zhangnong", RuntimeEnvironment.getApplication()).putBoolean("frist_start", true);
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, -500L);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void waitForToast(int id) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text(id)));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MainActivity main() {
        return open(MainActivity.class, new Intent());
    }

    /** The view of list item i, laid out. */
    private static View item(RecyclerView list, int i) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() > i);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> titles(RecyclerView list, int id) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = item(list, i).findViewById(id);
            if (t != null) names.add(t.getText().toString());
        }
        return names;
    }

    private static RecommendListActivity productList(String keyword) {
        ProductTypeItem type = new ProductTypeItem();
        type.setAllType(true);
        type.setKeyword(keyword);
        return open(RecommendListActivity.class, new Intent().putExtra("type_tag", type));
    }

    private static ShopDetailActivity shop(String id) {
        return open(ShopDetailActivity.class, new Intent().putExtra("shop_id", id));
    }

    private static ShareItem shareOf(Intent intent) {
        return (ShareItem) intent.getSerializableExtra("share_entity");
    }

    // ---- job 10: home page ----

    @Test
    public void homePageShowsBannersModulesAndFeedAndOpensThem() throws Exception {
        UserInfoItem user = signIn("13910100001");
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.rv_home_goods);
        ViewGroup modules = main.findViewById(R.id.ll_module);
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.viewpager)).getChildAt(0);
        waitFor(() -> feed.getAdapter().getItemCount() >= 5 && modules.getChildCount() == 3
                && banner.getAdapter().getCount() == 2);
        assertEquals("五常大米", ((TextView) item(feed, 0).findViewById(R.id.tv_item_title)).getText().toString());

        item(feed, 0).findViewById(R.id.card_view).performClick();
        assertEquals("1003", shareOf(waitForStarted(GoodsDetailWebViewActivity.class)).getGoodsId());

        idle(600);
        modules.getChildAt(0).performClick();   // function 1: coupon centre
        waitForStarted(CouponCenterActivity.class);

        idle(600);
        main.findViewById(R.id.search_box).performClick();
        waitForStarted(SearchActivity.class);

        idle(600);
        item(feed, 1).findViewById(R.id.button_add_to_cart).performClick();
        waitFor(() -> { idle(100); return server.cart(user.getUser_id()).size() == 1; });
        assertEquals(1001, server.cart(user.getUser_id()).get(0).product_id);
    }

    @Test
    public void homeFeedOfflineShowsNetworkError() throws Exception {
        offline();
        MainActivity main = main();
        waitForToast(R.string.network_error);
    }

    // ---- job 11: categories ----

    @Test
    public void categoriesShowSubCategoriesAndOpenTheirList() throws Exception {
        MainActivity main = main();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView tops = main.findViewById(R.id.parentRecyclerView);
        GridView subs = main.findViewById(R.id.subGridView);
        waitFor(() -> tops.getAdapter().getItemCount() == 3 && subs.getAdapter().getCount() == 2);
        item(tops, 1).performClick();
        waitFor(() -> subs.getAdapter().getCount() == 2
                && "大米".equals(((TextView) subs.getAdapter().getView(0, null, subs).findViewById(R.id.classify_name)).getText().toString()));
        View sub = subs.getAdapter().getView(0, null, subs);
        sub.findViewById(R.id.container).performClick();
        ProductTypeItem type = (ProductTypeItem) waitForStarted(RecommendListActivity.class).getSerializableExtra("type_tag");
        assertEquals("大米", type.getKeyword());
    }

    // ---- job 12: search with history ----

    @Test
    public void searchOpensResultsAndKeepsHistory() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.un_text)).setText(" 苹果 ");
        search.findViewById(R.id.tv_search).performClick();
        Intent result = waitForStarted(RecommendListActivity.class);
        assertEquals("苹果", ((ProductTypeItem) result.getSerializableExtra("type_tag")).getKeyword());
        shadowOf(search).receiveResult(result, Activity.RESULT_CANCELED, null);
        ViewGroup tags = search.findViewById(R.id.tagLayout);
        assertEquals(1, tags.getChildCount());
        assertEquals("", ((EditText) search.findViewById(R.id.un_text)).getText().toString());
    }

    // ---- job 13: product list ----

    @Test
    public void productListSortsByPriceBothWays() throws Exception {
        RecommendListActivity list = productList("");
        RecyclerView products = list.findViewById(R.id.rlv_content_list);
        waitFor(() -> products.getAdapter().getItemCount() >= 5);
        list.findViewById(R.id.fill_tab).performClick();
        waitFor(() -> titles(products, R.id.item_recommend_goods_name_view).get(0).equals("压榨花生油"));
        list.findViewById(R.id.fill_tab).performClick();
        waitFor(() -> titles(products, R.id.item_recommend_goods_name_view).get(0).equals("砂糖橘"));
        list.findViewById(R.id.sort_tab).performClick();
        waitFor(() -> titles(products, R.id.item_recommend_goods_name_view).get(0).equals("五常大米"));
    }

    // ---- jobs 17-18: a shop and following it ----

    @Test
    public void shopShowsDetailsAndFollowToggles() throws Exception {
        UserInfoItem user = signIn("13910100002");
        ShopDetailActivity shop = shop("101");
        TextView name = shop.findViewById(R.id.name);
        waitFor(() -> "山坡果园".equals(name.getText().toString()));
        View follow = shop.findViewById(R.id.collect_btn);
        follow.performClick();
        assertTrue(follow.isSelected());
        waitFor(() -> server.follows(user.getUser_id()).contains(101L));
        follow.performClick();
        waitFor(() -> server.follows(user.getUser_id()).isEmpty());
        assertFalse(follow.isSelected());
    }
}
