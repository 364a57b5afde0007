/*
 * Drives the app's cart, checkout, coupon, bean, order-submit and payment screens end to end under
 * Robolectric. Each test checks both what the screens show and what the shared server object
 * records. Helpers send requests straight through the app's ApiService to set up a shopper,
 * addresses and cart lines. Tests then build activities and poll with waitFor until asynchronous
 * replies have landed. The app sees the shopper through both the database and AppState, so shopper
 * must run before any page is built. Tap handling depends on a static last-tap time, which
 * clearTapGuard resets before each test, and tests advance the main looper between taps on a page.
 */
package com.ixlaria.zhangnong.cart;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.responseEntity.LoginResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.stub.Store;
import com.ixlaria.zhangnong.ui.activity.AddressListActivity;
import com.ixlaria.zhangnong.ui.activity.CartActivity;
import com.ixlaria.zhangnong.ui.activity.CartPayDetailActivity;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.net.H5JsBridge;
import com.ixlaria.zhangnong.ui.activity.ChooseCouponActivity;
import com.ixlaria.zhangnong.adapter.CouponAdapter;
import com.ixlaria.zhangnong.ui.activity.OrderListActivity;
import com.ixlaria.zhangnong.ui.activity.OrderPayDetailActivity;
import com.ixlaria.zhangnong.ui.view.UseBeansDialog;
import com.ixlaria.zhangnong.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BiFunction;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, checkout, coupons, beans, submit and pay. */
public class CartJobsTest extends AppTestCase {
    private static final String HOME = "广东省 广州市 天河区 中山大道1号";

    /** Posts plain JSON to the shop stand-in through the app's ApiService and answers the reply. */
    private static JsonObject api(BiFunction<ApiService, RequestBody, Observable<String>> call, Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1]
                    : new JsonPrimitive(String.valueOf(kv[i + 1])));
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), o.toString());
        String reply = call.apply(RetrofitClient.getInstance().createService(ApiService.class), body).blockingFirst();
        return new JsonParser().parse(reply).getAsJsonObject();
    }

    /** Registers (2000 beans and the newcomer coupon), logs in as the app stores it, adds a default address. */
    private static UserInfoItem shopper(String phone, String address) {
        api(ApiService::sendVerificationCode, "phone", phone, "codeType", "2");
        api(ApiService::register, "phone", phone, "checkCode", server.lastSmsCode(phone), "password", "secret1");
        LoginResponseEntity login = GsonUtils.fromJson(api(ApiService::login, "phone", phone, "password", "secret1")
                .toString(), LoginResponseEntity.class);
        UserInfoItem user = login.getUser();
        // The token arrives beside the user in the login reply, so it is copied onto the user
        // before storing; every later request reads it from there.
        user.setToken(login.getToken());
        DatabaseManager.INSTANCE.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoItemDao().insertOrReplace(user);
        AppState.setUserInfo(user);
        ZhangNongApplication.appIndex = 1;
        if (address != null) {
            api(ApiService::addAddress, "user_id", user.getUser_id(), "token", user.getToken(), "name", "张三",
                    "phone", phone, "address", address, "state", 1);
        }
        return user;
    }

    /**
     * Adds a line directly on the server, without the UI, so a page opened afterwards loads it.
     */
    private static void addToCart(UserInfoItem u, long productId, int specsId, int num) {
        api(ApiService::addShoppingCart, "user_id", u.getUser_id(), "token", u.getToken(), "product_id", productId,
                "specsId", specsId, "num", num);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so comparisons never throw.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Formats an app string resource with args, so expected texts follow the app's own wording,
     * for example goods_price_title with "118.80".
     */
    private static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The laid-out row at pos of the RecyclerView with this id inside root, once there is one. */
    private static View row(View root, int id, int pos) throws Exception {
        waitFor(() -> root.findViewById(id) != null
                && ((RecyclerView) root.findViewById(id)).getLayoutManager().findViewByPosition(pos) != null);
        return ((RecyclerView) root.findViewById(id)).getLayoutManager().findViewByPosition(pos);
    }

    /** The first laid-out row of the RecyclerView listId inside root that holds a view viewId. */
    private static View rowWith(View root, int listId, int viewId) throws Exception {
        // The one-element array carries the match out of the lambda, which may only capture
        // effectively final locals. Each poll rescans the current children, so a list that fills
        // in later is still found, and the first child holding viewId wins.
        View[] found = new View[1];
        waitFor(() -> {
            RecyclerView list = root.findViewById(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                found[0] = list.getChildAt(i).findViewById(viewId) != null ? list.getChildAt(i) : null;
                if (found[0] != null) return true;
            }
            return false;
        });
        return found[0];
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** The cart page with its shop rows loaded. */
    private static CartActivity cartPage(int shops) throws Exception {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitFor(() -> cart.findViewById(R.id.rv_my_cart) != null
                && ((RecyclerView) cart.findViewById(R.id.rv_my_cart)).getAdapter().getItemCount() == shops);
        return cart;
    }

    /** MainActivity's cart page (TabHostFragment). */
    private static View cartTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2, false);
        return (View) main.findViewById(R.id.container_frame).getParent();
    }

    /** Selects the whole cart and checks out: the settlement page, loaded. */
    private static CartPayDetailActivity checkout(CartActivity cart) throws Exception {
        click(cart.getWindow().getDecorView(), R.id.cb_select_all);
        click(cart.getWindow().getDecorView(), R.id.tv_checkout);
        CartPayDetailActivity pay = settle(waitForStarted(CartPayDetailActivity.class));
        waitFor(() -> !text(pay, R.id.coupon_text).isEmpty());   // the coupon reply, which may pick one and lower the price
        return pay;
    }

    /** The settlement page for the intent, once its goods and (when the user has one) address are shown. */
    private static CartPayDetailActivity settle(Intent intent) throws Exception {
        CartPayDetailActivity pay = Robolectric.buildActivity(CartPayDetailActivity.class, intent).setup().get();
        boolean address = !server.addresses(AppState.getUserInfo().getUser_id()).isEmpty();
        waitFor(() -> (!address || !text(pay, R.id.name_text).isEmpty())
                && ((RecyclerView) pay.findViewById(R.id.product_list_view)).getAdapter().getItemCount() > 0);
        return pay;
    }

    /** "Buy now" from the product page (H5 toPay): the settlement page. */
    private static CartPayDetailActivity buyNow(long productId, int specsId, int num) throws Exception {
        Activity product = Robolectric.buildActivity(Activity.class).setup().get();
        new H5JsBridge(product, EnumWebType.PRODUCT_TYPE).toPay("{\"product_id\":\"" + productId + "\",\"specs_id\":\""
                + specsId + "\",\"num\":\"" + num + "\"}");
        return settle(waitForStarted(CartPayDetailActivity.class));
    }

    private static String price(Activity a) {
        return text(a, R.id.price_text);
    }

    /**
     * Returns the first order in the server's list, or null when there is none; submit takes that
     * entry as the order just placed.
     */
    private static Store.Order lastOrder(UserInfoItem u) {
        List<Store.Order> orders = server.orders(u.getUser_id());
        return orders.isEmpty() ? null : orders.get(0);
    }

    /** Submits with the pay type's radio and waits for the order the stand-in now holds. */
    private static Store.Order submit(Activity pay, int payRadio, UserInfoItem u) throws Exception {
        int before = server.orders(u.getUser_id()).size();
        click(pay.getWindow().getDecorView(), payRadio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // past the fast-click guard
        click(pay.getWindow().getDecorView(), pay instanceof CartPayDetailActivity ? R.id.submit_button : R.id.btn_submit);
        waitFor(() -> server.orders(u.getUser_id()).size() > before);
        return lastOrder(u);
    }

    /** The tap guard keeps the last tap time across tests, while each test's clock starts anew. */
    @Before
    public void clearTapGuard() throws Exception {
        // The field is static, so reflection writes it with a null target. -500 puts the last tap
        // before the fresh clock's zero, so a test's first tap is measured against that rather
        // than against a time left from an earlier test.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
    }

    @After
    public void unpaid() {
        // Turns the PayTask paid flag off after each test, so a test that set it to true does not
        // carry it into the next.
        PayTask.setPaidForTest(false);
    }

    @Test
    public void addToCartFromTheWebPage() throws Exception {
        UserInfoItem u = shopper("13911100028", null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The first call omits specs_id and the app answers with the failed-add toast. That is why
        // the server cart holds exactly one line after the second call.
        new H5JsBridge(page, EnumWebType.PRODUCT_TYPE).addCart("{\"product_id\":\"1003\",\"num\":\"3\"}");   // no spec chosen
        assertEquals(str(R.string.toast_add_cart_failed), toast());
        new H5JsBridge(page, EnumWebType.PRODUCT_TYPE).addCart("{\"product_id\":\"1003\",\"specs_id\":\"10032\",\"num\":\"3\"}");
        // AppState's cart list is polled because the add reply arrives asynchronously; the
        // server's line is read only after that.
        waitFor(() -> AppState.getCartItems().size() == 1);
        Store.CartLine line = server.cart(u.getUser_id()).get(0);
        assertEquals(1003, line.product_id);
        assertEquals(10032, line.specsId);
        assertEquals(3, line.num);
    }

    @Test
    public void viewChangeCountSpecAndDeleteInTheCart() throws Exception {
        UserInfoItem u = shopper("13911100029", null);
        addToCart(u, 1001, 10011, 2);
        addToCart(u, 1003, 10031, 1);
        View tab = cartTab();
        waitFor(() -> ((RecyclerView) tab.findViewById(R.id.rv_my_cart)).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, tab.findViewById(R.id.cl_empty_view).getVisibility());   // no empty-cart note over the goods
        click(tab, R.id.cb_select_all);
        // Select-all totals both lines. The later plus tap shows an apple costs 29.90, so the two
        // apples are 59.80 and the other line is 59.00, giving 118.80.
        assertEquals(str(R.string.goods_price_title, "118.80"), text(tab, R.id.tv_goods_price));
        // Rows nest: the first row of rv_my_cart holds its own rv_product_list, whose first row is
        // the apple line.
        View apples = row(row(tab, R.id.rv_my_cart, 0), R.id.rv_product_list, 0);
        assertEquals("红富士苹果", text(apples, R.id.product_name_text));
        click(apples, R.id.plus_button);
        // The plus tap goes to the server and the total changes only after the reply: 118.80 +
        // 29.90 = 148.70, with the server line now at num 3.
        waitFor(() -> text(tab, R.id.tv_goods_price).equals(str(R.string.goods_price_title, "148.70")));
        assertEquals(3, server.cart(u.getUser_id()).get(0).num);
        click(row(row(tab, R.id.rv_my_cart, 0), R.id.rv_product_list, 0), R.id.specs_text);
        Dialog specs = ShadowDialog.getLatestDialog();
        ((ViewGroup) specs.findViewById(R.id.specs_container)).getChildAt(1).performClick();   // the larger box
        click(specs.getWindow().getDecorView(), R.id.confirm_button);
        waitFor(() -> text(tab, R.id.tv_goods_price).equals(str(R.string.goods_price_title, "208.70")));
        assertEquals(10012, server.cart(u.getUser_id()).get(0).specsId);
        // Edit mode makes tv_checkout delete. Select-all is still on from before, so the next tap
        // clears every selection and only the apple line gets checked.
        click(tab, R.id.edit_tv);
        click(tab, R.id.cb_select_all);                            // nothing selected
        click(row(row(tab, R.id.rv_my_cart, 0), R.id.rv_product_list, 0), R.id.checkbox);
        click(tab, R.id.tv_checkout);                              // delete, then confirm
        // Deletion happens only after the dialog's confirm button; the server drops to one line
        // and the shown list follows.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ui_toast_confirm);
        waitFor(() -> server.cart(u.getUser_id()).size() == 1);
        assertEquals(1003, server.cart(u.getUser_id()).get(0).product_id);
        waitFor(() -> ((RecyclerView) tab.findViewById(R.id.rv_my_cart)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void emptyCartRecommendsAndAddsToCart() throws Exception {
        UserInfoItem u = shopper("13911100030", null);
        View tab = cartTab();
        // An empty cart shows a recommendation list. The first laid-out row with btn_add is used,
        // and its title is kept to compare against the cart line later.
        View product = rowWith(tab, R.id.recyclerView, R.id.btn_add);
        String name = text(product, R.id.title);
        click(product, R.id.btn_add);
        // Advances the main looper two seconds so the delayed work after the add tap has run
        // before the server is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the fly-to-cart animation
        waitFor(() -> server.cart(u.getUser_id()).size() == 1);
        // The inner rowWith finds the shop row holding a product list; the outer one finds the
        // line with a checkbox in it.
        View line = rowWith(rowWith(tab, R.id.rv_my_cart, R.id.rv_product_list), R.id.rv_product_list, R.id.checkbox);
        assertEquals(name, text(line, R.id.product_name_text));
    }

    @Test
    public void checkOutTheCartAndPayByBalance() throws Exception {
        UserInfoItem u = shopper("13911100031", HOME);
        String office = "广东省 深圳市 南山区 科技园2号";
        // This second address has state 0, so the settlement page should still open on the first
        // one, added with state 1.
        api(ApiService::addAddress, "user_id", u.getUser_id(), "token", u.getToken(), "name", "李四",
                "phone", "13911100099", "address", office, "state", 0);
        addToCart(u, 1002, 10021, 2);
        CartPayDetailActivity pay = checkout(cartPage(1));
        assertEquals("张三", text(pay, R.id.name_text));
        assertEquals(HOME, text(pay, R.id.address_text));
        // Two of product 1002 come to 39.60; the newcomer coupon's 3.00 off leaves 36.60, applied
        // without any tap.
        waitFor(() -> "¥ 36.60".equals(price(pay)));                      // the newcomer coupon, chosen for the user
        click(pay.getWindow().getDecorView(), R.id.address_layout);
        Intent ask = waitForStarted(AddressListActivity.class);
        AddressListActivity pick = Robolectric.buildActivity(AddressListActivity.class, ask).setup().get();
        click(row(pick.getWindow().getDecorView(), R.id.recyclerView, 1), R.id.container);
        // The picker and the settlement page are built separately, so the picker's result code and
        // intent are handed over by hand; the picker answered for row 1, the second address.
        shadowOf(pay).receiveResult(ask, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(office, text(pay, R.id.address_text));
        View line = rowWith(rowWith(pay.getWindow().getDecorView(), R.id.product_list_view, R.id.recyclerView),
                R.id.recyclerView, R.id.layout_edit);
        // Plus and then minus must each reach both the server cart and the shown count, so the
        // order keeps a count of 2.
        assertEquals(View.VISIBLE, line.findViewById(R.id.layout_edit).getVisibility());   // the count can change here
        click(line, R.id.button_plus);
        waitFor(() -> server.cart(u.getUser_id()).get(0).num == 3 && "3".equals(text(line, R.id.input_num)));
        click(line, R.id.button_minus);
        waitFor(() -> server.cart(u.getUser_id()).get(0).num == 2 && "2".equals(text(line, R.id.input_num)));
        Store.Order order = submit(pay, R.id.balance_pay_radio, u);
        // Balance pay here leaves the order unpaid. The page closes with the pay-in-time toast,
        // the order stays at status 1, it carries the picked address, and the cart is emptied.
        waitFor(pay::isFinishing);                                          // the order waits to be paid
        assertEquals(str(R.string.todo_pay_intime), toast());
        assertEquals(1, order.status);
        assertEquals(2, order.items.get(0).num);
        assertEquals("李四", order.name);
        assertEquals(office, order.address);
        assertTrue(server.cart(u.getUser_id()).isEmpty());
    }

    @Test
    public void buyNowAndPayByAlipay() throws Exception {
        UserInfoItem u = shopper("13911100032", HOME);
        CartPayDetailActivity pay = buyNow(1003, 10031, 2);
        // No cart is involved, but the price still includes the newcomer coupon: 2 × 59.00 =
        // 118.00, minus 3.00, gives 115.00.
        waitFor(() -> "¥ 115.00".equals(price(pay)));
        // With the paid flag on, the Alipay call succeeds. The page shows a dialog, stays open,
        // and after two more seconds starts the order list with page_index 2.
        PayTask.setPaidForTest(true);
        Store.Order order = submit(pay, R.id.ali_pay_radio, u);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("alipay", order.payment);
        // The order info handed to Alipay must carry the server's order id as out_trade_no.
        assertTrue(PayTask.getLastOrderInfo().contains("\"out_trade_no\":\"" + order.id + "\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, waitForStarted(OrderListActivity.class).getIntExtra("page_index", 0));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void pickACouponForTheOrder() throws Exception {
        UserInfoItem u = shopper("13911100033", HOME);
        // With card 1 added the shopper holds two coupons and the page picks the larger: 118.00 −
        // 5.00 = 113.00.
        api(ApiService::getCard, "user_id", u.getUser_id(), "token", u.getToken(), "card_id", 1);   // 5 off from 50
        addToCart(u, 1003, 10031, 2);
        CartPayDetailActivity pay = checkout(cartPage(1));
        waitFor(() -> "¥ 113.00".equals(price(pay)));                                // the larger coupon, chosen for the user
        click(pay.getWindow().getDecorView(), R.id.coupon_choose_layout);
        Intent ask = waitForStarted(ChooseCouponActivity.class);
        ChooseCouponActivity choose = Robolectric.buildActivity(ChooseCouponActivity.class, ask).setup().get();
        RecyclerView list = choose.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The chooser's list order is not fixed, so the newcomer coupon's position is found by its
        // 3.00 discount.
        int newcomer = ((CouponAdapter) list.getAdapter()).getCoupons().get(0).getDiscount() == 3 ? 0 : 1;
        click(row(choose.getWindow().getDecorView(), R.id.recycler_view, newcomer), R.id.coupon_container);
        // Tapping a coupon ends the chooser at once. Its result is passed back by hand, and the
        // price moves to 118.00 − 3.00 = 115.00.
        assertTrue(choose.isFinishing());
        shadowOf(pay).receiveResult(ask, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        waitFor(() -> "¥ 115.00".equals(price(pay)));
        Store.Order order = submit(pay, R.id.balance_pay_radio, u);
        assertEquals(3.0, order.card_discount, 0.001);
        // The coupon the order used is found by the order's card_id; the test expects status 3 for
        // it after submitting.
        assertEquals(3, server.coupons(u.getUser_id()).stream().filter(c -> c.card_id.equals(order.card_id)).findFirst().get().status);
    }

    @Test
    public void spendBeansOnTheOrder() throws Exception {
        UserInfoItem u = shopper("13911100034", HOME);
        addToCart(u, 1003, 10031, 2);
        CartPayDetailActivity pay = checkout(cartPage(1));
        click(pay.getWindow().getDecorView(), R.id.beans_rule_layout);
        // The rule dialog's text is the resource formatted with "10.0"; only the formatted text is
        // compared.
        assertEquals(str(R.string.dialog_beans_rule_content, "10.0"), text(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), R.id.tv_content));
        click(pay.getWindow().getDecorView(), R.id.beans_layout);
        Dialog beans = ShadowDialog.getLatestDialog();
        assertTrue(beans instanceof UseBeansDialog && beans.isShowing());
        ((EditText) beans.findViewById(R.id.ui_beans_input)).setText("999");   // under 1000 counts as none
        click(beans.getWindow().getDecorView(), R.id.ui_beans_confirm);
        waitFor(() -> "¥ 115.00".equals(price(pay)));
        assertEquals(str(R.string.can_use_beans), text(pay, R.id.beans_text));
        click(pay.getWindow().getDecorView(), R.id.beans_layout);
        // The earlier dialog object is tapped again, so the page must reuse the same
        // UseBeansDialog. Max fills 1150, and confirming drops 115.00 to 103.50, so 1150 beans
        // take 11.50 off; the shopper's 2000 beans fall to 850 once the order exists.
        click(beans.getWindow().getDecorView(), R.id.ui_beans_max);
        assertEquals("1150", text(beans.getWindow().getDecorView(), R.id.ui_beans_input));
        click(beans.getWindow().getDecorView(), R.id.ui_beans_confirm);
        waitFor(() -> "¥ 103.50".equals(price(pay)));
        Store.Order order = submit(pay, R.id.balance_pay_radio, u);
        assertEquals(1150, order.beans);
        assertEquals(850, server.beans(u.getUser_id()));
    }

    @Test
    public void submitWithRemarkAndCancelAlipay() throws Exception {
        UserInfoItem u = shopper("13911100035", HOME);
        addToCart(u, 1002, 10021, 1);
        CartPayDetailActivity pay = checkout(cartPage(1));
        View item = row(row(pay.getWindow().getDecorView(), R.id.product_list_view, 0), R.id.recyclerView, 0);
        // The remark dialog belongs to the product row; its text is kept on tv_submit and reaches
        // the order's first item.
        click(item, R.id.input_remark);
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("放门口");
        click(remark.getWindow().getDecorView(), R.id.tv_submit);
        Store.Order order = submit(pay, R.id.ali_pay_radio, u);
        assertEquals("放门口", order.items.get(0).remark);
        // Alipay is not marked paid here, so the attempt counts as cancelled: the page closes with
        // the cancel toast and the order stays at status 1.
        waitFor(pay::isFinishing);
        assertEquals(str(R.string.pay_cancel), toast());
        assertEquals(1, order.status);
    }

    /** WeChat answers the app the way its SDK does: a PayResp bundle sent to the app's WXPayEntryActivity. */
    private static void wechatAnswers(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Robolectric.buildActivity(WXPayEntryActivity.class, waitForStarted(WXPayEntryActivity.class)).setup();
    }

    @Test
    public void wechatPayResult() throws Exception {
        UserInfoItem u = shopper("13911100036", HOME);
        addToCart(u, 1002, 10021, 1);
        CartPayDetailActivity pay = checkout(cartPage(1));
        // No order is submitted first; the response alone drives the page. Success shows a dialog
        // and keeps the page, while cancel gives the cancel toast and closes it.
        wechatAnswers(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());
        wechatAnswers(-2);
        assertEquals(str(R.string.toast_pay_cancel), toast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void leavingTheEmptyCartPageLeavesNoListenerBehind() throws Exception {
        shopper("13911100038", null);
        // The count is read after login and before the page exists. Equality after destroy means
        // the page removed what it registered, on the empty-cart path where only recommendations
        // load.
        int listeners = AppState.getMessageListeners().size();
        ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class).setup();
        waitFor(() -> cart.get().findViewById(R.id.recyclerView) != null);   // the recommendations shown
        cart.destroy();
        assertEquals(listeners, AppState.getMessageListeners().size());
    }

    @Test
    public void payAnUnpaidOrder() throws Exception {
        UserInfoItem u = shopper("13911100037", HOME);
        addToCart(u, 1003, 10031, 1);
        // An unpaid order is made through the cart by balance, then reopened on the order pay page
        // with its id passed as a string under product_list.
        Store.Order order = submit(checkout(cartPage(1)), R.id.balance_pay_radio, u);
        OrderPayDetailActivity other = Robolectric.buildActivity(OrderPayDetailActivity.class,
                new Intent().putExtra("product_list", String.valueOf(order.id))).setup().get();
        waitFor(() -> !text(other, R.id.tv_name).isEmpty());
        // The other-way button then submit closes the page with the order still unpaid; a second
        // page for the same order then pays by Alipay.
        click(other.getWindow().getDecorView(), R.id.btn_other_pay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(other.getWindow().getDecorView(), R.id.btn_submit);
        waitFor(other::isFinishing);                                        // the other way: still to pay
        OrderPayDetailActivity pay = Robolectric.buildActivity(OrderPayDetailActivity.class,
                new Intent().putExtra("product_list", String.valueOf(order.id))).setup().get();
        waitFor(() -> !text(pay, R.id.tv_name).isEmpty());
        assertEquals(HOME, text(pay, R.id.tv_address));
        // The page body holds the order list and a separate remark field; children with id
        // rv_order are skipped so the remark lands on the order, not on an item row.
        ViewGroup body = (ViewGroup) pay.findViewById(R.id.rv_order).getParent();   // the page's remark, not a row's
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i).getId() != R.id.rv_order && body.getChildAt(i).findViewById(R.id.et_remark) != null) {
                ((EditText) body.getChildAt(i).findViewById(R.id.et_remark)).setText("下午送");
            }
        }
        PayTask.setPaidForTest(true);
        click(pay.getWindow().getDecorView(), R.id.btn_ali_pay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(pay.getWindow().getDecorView(), R.id.btn_submit);
        // Polls the payment field of the Order object submit returned, then reads the remark from
        // that same object.
        waitFor(() -> "alipay".equals(order.payment));
        assertEquals("下午送", order.remark);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cartRules_selectionNothingSelectedAndExpiredLogin() throws Exception {
        UserInfoItem u = shopper("13911100040", null);
        addToCart(u, 1002, 10021, 1);
        View tab = cartTab();
        CheckBox all = tab.findViewById(R.id.cb_select_all);
        click(row(row(tab, R.id.rv_my_cart, 0), R.id.rv_product_list, 0), R.id.checkbox);
        // With one line in the cart, checking it is enough for select-all to show checked; the
        // next select-all tap unchecks everything.
        assertTrue(all.isChecked());                               // select-all follows the only item
        click(tab, R.id.cb_select_all);
        click(tab, R.id.tv_checkout);
        // Checkout with nothing selected, and delete in edit mode with nothing selected, each give
        // their own toast and start nothing.
        assertEquals(str(R.string.please_select_goods), toast());
        click(tab, R.id.edit_tv);
        click(tab, R.id.tv_checkout);
        assertEquals(str(R.string.please_select_delete_goods), toast());
        server.expireToken(u.getUser_id());
        // The server now rejects the token and a cart-update notice makes the page reload. The
        // reply clears the local cart count and hides the edit button, while the server still
        // holds the line.
        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
        waitFor(() -> toast().equals("登录已过期，请重新登录"));
        assertEquals(View.GONE, tab.findViewById(R.id.edit_tv).getVisibility());
        assertEquals(0, AppState.getCartCount());
        assertEquals(1, server.cart(u.getUser_id()).size());
    }

    @Test
    public void checkoutRules_deliveryAreaUndeliverableNoAddressAndExpiredLogin() throws Exception {
        shopper("13911100041", "新疆维吾尔自治区 乌鲁木齐市 天山区 1号");
        // This shopper's only address is in a region the shop does not deliver apples to, so
        // submit is off from the start and the tip says so.
        CartPayDetailActivity refused = buyNow(1001, 10011, 1);    // apples are not sent to Xinjiang
        assertFalse(refused.findViewById(R.id.submit_button).isEnabled());
        assertEquals(str(R.string.delivery_not_support), text(refused, R.id.tip_text));

        UserInfoItem u = shopper("13911100042", "广东省广州市天河区中山大道1号");   // the shop reads no province
        // Two settlement pages are open for the same shopper. The first is enabled on load, but
        // the submit reply refuses it with the undeliverable toast and disables it.
        CartPayDetailActivity pay = buyNow(1002, 10021, 1);
        CartPayDetailActivity other = buyNow(1003, 10031, 1);
        assertTrue(pay.findViewById(R.id.submit_button).isEnabled());
        click(pay.getWindow().getDecorView(), R.id.submit_button);
        waitFor(() -> !pay.findViewById(R.id.submit_button).isEnabled());
        assertEquals("包含不发货商品", toast());
        assertEquals(str(R.string.delivery_not_support), text(pay, R.id.tip_text));
        server.expireToken(u.getUser_id());
        // The idle lets the tap on the second page clear the static tap guard. With the token
        // expired its submit gives the expired-login toast, and no order is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(other.getWindow().getDecorView(), R.id.submit_button);
        waitFor(() -> toast().equals("登录已过期，请重新登录"));
        assertTrue(server.orders(u.getUser_id()).isEmpty());

        // A third shopper has no address. WeChat pay stops first because the app reports WeChat
        // missing, then Alipay stops at the empty-address toast before any order exists.
        UserInfoItem v = shopper("13911100043", null);
        CartPayDetailActivity noAddress = buyNow(1003, 10031, 1);
        click(noAddress.getWindow().getDecorView(), R.id.wx_pay_radio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(noAddress.getWindow().getDecorView(), R.id.submit_button);
        assertEquals("没有安装微信或者安装的版本过低！！", toast());              // WeChat is not installed here
        click(noAddress.getWindow().getDecorView(), R.id.ali_pay_radio);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(noAddress.getWindow().getDecorView(), R.id.submit_button);
        assertEquals(str(R.string.address_can_not_be_empty), toast());
        assertTrue(server.orders(v.getUser_id()).isEmpty());
    }

    @Test
    public void payRules_emptiedCartAndGuest() throws Exception {
        UserInfoItem u = shopper("13911100044", HOME);
        addToCart(u, 1002, 10021, 1);
        CartActivity cart = cartPage(1);
        click(cart.getWindow().getDecorView(), R.id.cb_select_all);
        click(cart.getWindow().getDecorView(), R.id.tv_checkout);
        Intent checkout = waitForStarted(CartPayDetailActivity.class);
        // The line is removed on the server after the checkout intent exists but before the page
        // is built. The page therefore loads an empty cart, shows shop_cart_null and keeps submit
        // off.
        api(ApiService::deleteShoppingCart, "user_id", u.getUser_id(), "token", u.getToken(), "product_list",
                new JsonParser().parse("[{\"product_id\":1002,\"specsId\":10021}]"));   // emptied on another phone
        CartPayDetailActivity pay = Robolectric.buildActivity(CartPayDetailActivity.class, checkout).setup().get();
        waitFor(() -> str(R.string.shop_cart_null).equals(text(pay, R.id.tip_text)));
        assertFalse(pay.findViewById(R.id.submit_button).isEnabled());

        // With no user in AppState, the order pay page only shows the expired hint.
        AppState.setUserInfo(null);
        Robolectric.buildActivity(OrderPayDetailActivity.class, new Intent().putExtra("product_list", "1")).setup();
        assertEquals(str(R.string.hint_expired), toast());
    }
}
