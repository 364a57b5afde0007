/*
 * Runs the shop's order screens end to end under Robolectric against a stub store. Each test signs
 * in, places orders through the real submit API, and moves them through paid and shipped states on
 * the stub. It then opens the activities, taps the rendered rows and dialogs, and checks both the
 * text on screen and the order state the stub recorded. The helpers are layered: order and shipped
 * build the data; open, list, rows, row and button find views once they are laid out; agree and
 * pickPhoto answer dialogs and gallery picks. The later tests cover guests, expired tokens, lost
 * network, paging and sold-out products.
 */
package com.ixlaria.zhangnong.orders;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.requestEntity.OrderSubmitRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.stub.Store;
import com.ixlaria.zhangnong.ui.activity.AfterSaleActivity;
import com.ixlaria.zhangnong.ui.activity.AfterSaleServiceActivity;
import com.ixlaria.zhangnong.ui.activity.CartActivity;
import com.ixlaria.zhangnong.ui.activity.ChatActivity;
import com.ixlaria.zhangnong.ui.activity.EvaluateActivity;
import com.ixlaria.zhangnong.ui.activity.LogisticsInfoActivity;
import com.ixlaria.zhangnong.ui.activity.OrderDetailActivity;
import com.ixlaria.zhangnong.ui.activity.OrderListActivity;
import com.ixlaria.zhangnong.ui.activity.OrderPayDetailActivity;
import com.ixlaria.zhangnong.ui.view.SoldOutToastDialog;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order lists, detail, cancel/delete, receipt, logistics, buy again, after-sale, review. */
public class OrderJobsTest extends AppTestCase {
    /**
     * Sent as the delivery address when an order is placed, and compared again with the address on
     * the detail screen.
     */
    private static final String ADDRESS = "浙江省 杭州市 西湖区 文三路1号";

    /** The app runs past the splash; the tap guard's last tap (a static) is from an earlier test's clock. */
    @Before
    public void afterSplash() throws Exception {
        ZhangNongApplication.appIndex = 1;
        // The field is private, so it is reached by reflection; setLong gets a null target because
        // the field is static.
        Field lastTap = ClickUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // Rewinds the stored last-tap time to a negative value, before the clock of the test that
        // is starting.
        lastTap.setLong(null, -500);
    }

    /** Places an order of (product, specs, num) triples through the shop API as checkout submits it. */
    private static Store.Order order(UserInfoItem user, int... lines) throws Exception {
        // Fills the same request entity that checkout fills, so the stub receives a real submit
        // payload.
        OrderSubmitRequestEntity request = new OrderSubmitRequestEntity();
        request.setUser_id(user.getUser_id());
        request.setToken(user.getToken());
        request.setName("张三");
        request.setPhone("13900000000");
        request.setAddress(ADDRESS);
        request.setSubmitType("2");
        JsonArray items = new JsonArray();
        // Reads the varargs three at a time. For example, (1003, 10031, 1, 1004, 10041, 2) gives
        // two items, and a length that is not a multiple of three throws
        // ArrayIndexOutOfBoundsException at lines[i + 1] or lines[i + 2].
        for (int i = 0; i < lines.length; i += 3) {
            JsonObject item = new JsonObject();
            item.addProperty("product_id", lines[i]);
            item.addProperty("specsId", lines[i + 1]);
            item.addProperty("num", lines[i + 2]);
            items.add(item);
        }
        request.setProduct_info(items.toString());
        // The JSON is encrypted with a key taken from the SHA-256 of a prefix plus the JSON
        // itself, and the result becomes the request body.
        String json = request.toJsonString();
        byte[] key = CryptoUtils.sha256("TEST" + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                CryptoUtils.buildRequestParams(key, json));
        // blockingFirst waits for the response, so the stub holds the order before it is read back
        // on the next line.
        RetrofitClient.getInstance().createService(ApiService.class).submitOrder(body).blockingFirst();
        // Returns the first entry of the stub's order list for this user; every caller uses that
        // entry as the order it just placed.
        return server.orders(user.getUser_id()).get(0);
    }

    /** An order paid and shipped: waiting to be received. */
    private static Store.Order shipped(UserInfoItem user, int... lines) throws Exception {
        Store.Order o = order(user, lines);
        // The stub must pay before it ships, because shipped orders are the ones the to-receive
        // page lists (status 3 in the later checks).
        server.payOrder(o.id);
        server.shipOrder(o.id);
        return o;
    }

    /**
     * With online false the active network is null, which the screens treat as having no
     * connection; with true it is a connected Wi-Fi network.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the views and the first loads exist when the
        // activity is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void layout(View v) {
        // Measures and lays out at a fixed 1080×4000 size, because a RecyclerView creates no child
        // rows before layout, and getChildAt would otherwise return null.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The order list of the page on show. */
    private static RecyclerView list(OrderListActivity a) {
        // Keeps the recycler of the last fragment that is visible and has a view. It returns null
        // while no fragment qualifies, and rows waits through that.
        RecyclerView found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                found = f.getView().findViewById(R.id.recyclerView);
            }
        }
        return found;
    }

    /** Waits until the list holds n orders (plus the footer row when n > 0). */
    private static RecyclerView rows(Callable<RecyclerView> list, int n) throws Exception {
        // Counts one extra row for the footer only when the list is not empty: n = 1 waits for 2
        // items, and n = 0 waits for 0. The Callable runs again on each poll, because the shown
        // fragment can change between tabs.
        waitFor(() -> list.call() != null && list.call().getAdapter().getItemCount() == (n == 0 ? 0 : n + 1));
        // Lays out after the count settles, so row() and status() find child views for the new
        // items.
        layout(list.call());
        return list.call();
    }

    private static View row(RecyclerView list, int position) {
        // Position is a child index, so it matches the adapter position only while every row fits
        // on the laid-out 4000px screen.
        return list.getChildAt(position);
    }

    private static String status(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_order_status)).getText().toString();
    }

    /** The row's action button labelled with the string. */
    private static View button(RecyclerView list, int position, int label) {
        return button((ViewGroup) row(list, position).findViewById(R.id.ll_action_container), label);
    }

    /**
     * Casts each child to TextView and matches its text to the string resource. A missing label
     * throws AssertionError, so a bare call also works as an assertion that the button exists.
     */
    private static View button(ViewGroup box, int label) {
        for (int i = 0; i < box.getChildCount(); i++) {
            if (((TextView) box.getChildAt(i)).getText().toString().equals(str(label))) {
                return box.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + str(label));
    }

    /** Presses the positive button of the question dialog on show. */
    private static void agree() {
        // Works only while the latest dialog is the confirmation dialog, so it must be called
        // straight after the tap that opened it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_toast_confirm).performClick();
    }

    private static void waitForToast(String text) throws Exception {
        // String.valueOf turns a null latest toast into "null", so polling goes on before any
        // toast appears instead of throwing.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Picks a picture from the gallery through the screen's photo dialog (request 1001). */
    private static void pickPhoto(Activity a, GridView grid) throws Exception {
        // The permission is granted first, because the add-photo path checks for storage access
        // before it shows the photo dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        layout(grid);
        // The last grid cell holds the add button, and the earlier layout call is what creates
        // that cell.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.btn_add_file).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_get_photo_pick).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes the bytes decoded from the inline base64 constant to a temporary .png file that
        // is deleted when the JVM exits, so the screen gets a real file URI to read.
        File png = File.createTempFile("photo", ".png");
        png.deleteOnExit();
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // Sends the gallery result back for the same intent the screen started, as if the user had
        // picked the file.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    // ---- one test per job ----

    @Test
    public void orderListShowsEachStatusPage() throws Exception {
        // Places one order that gets paid and one that stays unpaid, so the to-pay and to-ship
        // tabs each show exactly one row, and the all tab shows two.
        UserInfoItem user = signIn("13912000001");
        Store.Order paid = order(user, 1001, 10011, 1);
        Store.Order unpaid = order(user, 1003, 10031, 2);
        server.payOrder(paid.id);
        OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 1));
        RecyclerView toPay = rows(() -> list(a), 1);
        assertEquals(str(R.string.order_wait_pay), status(toPay, 0));
        button(toPay, 0, R.string.text_go_pay).performClick();   // pay again: the unpaid order's payment page
        // The payment screen gets the unpaid order's item id as its product_list extra.
        assertEquals(String.valueOf(unpaid.items.get(0).id),
                waitForStarted(OrderPayDetailActivity.class).getStringExtra("product_list"));
        a.findViewById(R.id.ship_tab_layout).performClick();
        RecyclerView toShip = rows(() -> list(a), 1);
        assertEquals(str(R.string.order_wait_send), status(toShip, 0));
        a.findViewById(R.id.all_tab_layout).performClick();
        rows(() -> list(a), 2);
        // The back arrow finishes the list and starts the main activity.
        a.findViewById(R.id.back_image_view).performClick();
        assertTrue(a.isFinishing());
        waitForStarted(com.ixlaria.zhangnong.MainActivity.class);
    }

    @Test
    public void orderDetailShowsTheOrderAndCopiesItsNumber() throws Exception {
        UserInfoItem user = signIn("13912000002");
        Store.Order o = order(user, 1003, 10031, 2);
        server.payOrder(o.id);   // a to-pay order's countdown asks an outside host for the time
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("page_index", 2));
        // Page 2 lists the paid order; tapping its first product row opens the detail screen.
        RecyclerView products = row(rows(() -> list(list), 1), 0).findViewById(R.id.orders_list);
        products.getChildAt(0).findViewById(R.id.container).performClick();
        // Builds the detail screen from the intent the list started, so it runs with the extras
        // the list passed.
        OrderDetailActivity a = open(OrderDetailActivity.class, waitForStarted(OrderDetailActivity.class));
        TextView number = a.findViewById(R.id.order_no_text);
        waitFor(() -> o.order_no.equals(number.getText().toString()));
        assertEquals("张三", ((TextView) a.findViewById(R.id.name_text)).getText().toString());
        assertEquals(ADDRESS, ((TextView) a.findViewById(R.id.address_text)).getText().toString());
        a.findViewById(R.id.copy_view).performClick();
        assertEquals(str(R.string.order_no_copy_success), ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(o.order_no, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void detailShowsTheParcelAndConfirmsReceipt() throws Exception {
        // Opens the detail screen directly with item id and status 3, then waits for the stub's
        // tracking text to reach the parcel line.
        UserInfoItem user = signIn("13912000015");
        Store.Order o = shipped(user, 1004, 10041, 1);
        OrderDetailActivity a = open(OrderDetailActivity.class, new Intent()
                .putExtra("order_id", String.valueOf(o.items.get(0).id)).putExtra("order_status", 3));
        TextView parcel = a.findViewById(R.id.logistics_content);
        waitFor(() -> parcel.getText().toString().contains("转运中心"));
        button((ViewGroup) a.findViewById(R.id.confirm_container), R.string.confirm_receipt).performClick();
        agree();
        waitForStarted(EvaluateActivity.class);
        // Confirming receipt moves the stub order to status 4 and opens the review screen.
        assertEquals(4, o.status);
    }

    @Test
    public void cancelThenDeleteAnOrderFromTheList() throws Exception {
        // Cancels from the to-pay page, then finds the order on the closed page and deletes it
        // from its detail screen.
        UserInfoItem user = signIn("13912000003");
        Store.Order o = order(user, 1001, 10012, 1);
        OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 1));
        button(rows(() -> list(a), 1), 0, R.string.btn_cancel_order).performClick();
        agree();
        // Status 7 is the state cancel leaves in the stub; the closed page then lists the order.
        waitFor(() -> o.status == 7);
        rows(() -> list(a), 0);   // the to-pay page reloads empty
        a.findViewById(R.id.more_image_view).performClick();   // "more": reviewed, after-sale, closed
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_option_3).performClick();
        RecyclerView closed = rows(() -> list(a), 1);
        // Only checks that a closed order's row offers delete; the delete itself is done from the
        // detail screen.
        button(closed, 0, R.string.btn_delete_text);
        ((RecyclerView) row(closed, 0).findViewById(R.id.orders_list)).getChildAt(0)
                .findViewById(R.id.container).performClick();   // delete from the closed order's detail
        OrderDetailActivity detail = open(OrderDetailActivity.class, waitForStarted(OrderDetailActivity.class));
        ViewGroup actions = detail.findViewById(R.id.confirm_container);
        // The detail screen adds its action buttons only after the order loads, so the test waits
        // for them before it looks for "remove".
        waitFor(() -> actions.getChildCount() > 0);
        button(actions, R.string.remove_order).performClick();
        agree();
        // Deleting removes the order from the stub entirely, and the detail screen then finishes.
        waitFor(() -> server.orders(user.getUser_id()).isEmpty());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void confirmReceiptLeadsToTheReview() throws Exception {
        UserInfoItem user = signIn("13912000004");
        Store.Order o = shipped(user, 1004, 10041, 1);
        OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 3));
        // Receipt here is confirmed from the to-receive list row, not from the detail screen.
        button(rows(() -> list(a), 1), 0, R.string.text_confirm_receipt).performClick();
        agree();
        Intent review = waitForStarted(EvaluateActivity.class);
        assertEquals(4, o.status);
        // The review screen gets the item id as its order_id extra, not the order id.
        assertEquals(String.valueOf(o.items.get(0).id), review.getStringExtra("order_id"));
        rows(() -> list(a), 0);   // the to-receive page reloads without it
    }

    @Test
    public void trackTheParcel() throws Exception {
        UserInfoItem user = signIn("13912000005");
        Store.Order o = shipped(user, 1005, 10051, 1);
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("page_index", 3));
        button(rows(() -> list(list), 1), 0, R.string.btn_check_order).performClick();
        // The tracking screen shows the stub's waybill number, the carrier name and two tracking
        // entries.
        LogisticsInfoActivity a = open(LogisticsInfoActivity.class, waitForStarted(LogisticsInfoActivity.class));
        TextView code = a.findViewById(R.id.tv_logistics_code);
        waitFor(() -> o.delivery_id.equals(code.getText().toString()));
        assertEquals("顺丰速运", ((TextView) a.findViewById(R.id.tv_logistics_company)).getText().toString());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        a.findViewById(R.id.btn_copy).performClick();
        assertEquals(str(R.string.text_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyAgainFillsTheCart() throws Exception {
        UserInfoItem user = signIn("13912000006");
        // The order line uses quantity 3, so the check on num shows that the cart line copies the
        // quantity and not a default of 1.
        Store.Order o = order(user, 1003, 10032, 3);
        server.payOrder(o.id);
        OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 2));
        button(rows(() -> list(a), 1), 0, R.string.im_buy_again).performClick();
        waitForStarted(CartActivity.class);
        // Buy-again writes the order's product, spec and quantity into the stub cart before the
        // cart screen opens.
        Store.CartLine line = server.cart(user.getUser_id()).get(0);
        assertEquals(1003, line.product_id);
        assertEquals(10032, line.specsId);
        assertEquals(3, line.num);
    }

    @Test
    public void afterSaleRequestWithAPhotoOpensTheChat() throws Exception {
        UserInfoItem user = signIn("13912000007");
        Store.Order o = order(user, 1001, 10011, 2);
        server.payOrder(o.id);
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("page_index", 2));
        button(rows(() -> list(list), 1), 0, R.string.text_contact_customer).performClick();
        AfterSaleServiceActivity a = open(AfterSaleServiceActivity.class, waitForStarted(AfterSaleServiceActivity.class));
        View submit = a.findViewById(R.id.btn_submit_after_sale);
        // Submit starts disabled while the description is empty.
        assertFalse(submit.isEnabled());
        ((EditText) a.findViewById(R.id.edit_after_sale)).setText("  苹果坏了  ");
        pickPhoto(a, a.findViewById(R.id.gv_image_grid_view));
        submit.performClick();
        Intent chat = waitForStarted(ChatActivity.class);
        assertTrue(chat.hasExtra("chat_info"));
        assertTrue(chat.hasExtra("after_sales_message"));
        assertTrue(a.isFinishing());
        // After submit the stub order is at status 6, the chat screen opens with chat and
        // after-sale extras, and the form finishes.
        assertEquals(6, o.status);
        assertEquals("苹果坏了", o.afterSale.get("expound").getAsString());
        assertEquals(1, o.afterSale.get("type").getAsInt());
        String img = o.afterSale.get("img").getAsString();
        // The stored image URL must end with a file name that the stub recorded as uploaded, so
        // the photo was uploaded before the request was sent.
        assertTrue(img, server.uploads().contains(img.substring(img.lastIndexOf('/') + 1)));
    }

    @Test
    public void reviewWithStarsTextAndPhoto() throws Exception {
        UserInfoItem user = signIn("13912000008");
        // Rating 4 and a photo are set after receipt; the detail screen opened with status 5 must
        // then show the same stars, note and one image.
        Store.Order o = shipped(user, 1003, 10031, 1);
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("page_index", 3));
        button(rows(() -> list(list), 1), 0, R.string.text_confirm_receipt).performClick();
        agree();
        EvaluateActivity a = open(EvaluateActivity.class, waitForStarted(EvaluateActivity.class));
        ((RatingBar) a.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) a.findViewById(R.id.item_content)).setText("很甜，包装好");
        pickPhoto(a, a.findViewById(R.id.upload_gap_grid_view));
        a.findViewById(R.id.submit_button).performClick();
        waitFor(a::isFinishing);
        assertEquals(5, o.status);
        assertEquals(4, o.appraise_star);
        assertEquals("很甜，包装好", o.appraise_note);
        // The stored image path holds /upload/, so the picked photo went through the upload step.
        assertTrue(o.appraise_img.contains("/upload/"));
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent()
                .putExtra("order_id", String.valueOf(o.items.get(0).id)).putExtra("order_status", 5));
        TextView note = detail.findViewById(R.id.evaluate_text_view);
        waitFor(() -> "很甜，包装好".equals(note.getText().toString()));
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0f);
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.image_list)).getAdapter().getItemCount());
    }

    @Test
    public void afterSaleListShowsRequests() throws Exception {
        UserInfoItem user = signIn("13912000009");
        Store.Order o = order(user, 1004, 10041, 1);
        // The second order stays unpaid, so page 2 holds only the paid order.
        order(user, 1005, 10051, 1);
        server.payOrder(o.id);
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("page_index", 2));
        button(rows(() -> list(list), 1), 0, R.string.text_contact_customer).performClick();
        AfterSaleServiceActivity form = open(AfterSaleServiceActivity.class, waitForStarted(AfterSaleServiceActivity.class));
        ((EditText) form.findViewById(R.id.edit_after_sale)).setText("不想要了");
        form.findViewById(R.id.btn_submit_after_sale).performClick();
        waitFor(() -> o.status == 6);
        // The after-sale list is reached from the mine page, where it shows the new request as
        // "after sales" followed by "waiting to be processed".
        minePage().findViewById(R.id.tv_after_sale_service).performClick();
        AfterSaleActivity a = open(AfterSaleActivity.class, waitForStarted(AfterSaleActivity.class));
        RecyclerView rv = rows(() -> a.findViewById(R.id.recyclerView), 1);
        assertEquals(str(R.string.text_after_sales) + str(R.string.text_wait_processed), status(rv, 0));
    }

    // ---- rules and error paths ----

    @Test
    public void guestGetsNoOrdersAndEmptyListsShowTheirHint() throws Exception {
        // Opened without signing in: each screen shows its own login message, and the list and
        // detail stay empty.
        OrderListActivity guest = open(OrderListActivity.class, new Intent());
        assertEquals(str(R.string.error_login_status), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(guest).getAdapter().getItemCount());
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("order_id", "1"));
        assertEquals(str(R.string.re_login), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) detail.findViewById(R.id.order_no_text)).getText().toString());
        AfterSaleServiceActivity form = open(AfterSaleServiceActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.edit_after_sale)).setText("坏了");
        form.findViewById(R.id.btn_submit_after_sale).performClick();
        // The guest after-sale form refuses the submit with the login-expired message.
        assertEquals(str(R.string.error_login_expired), ShadowToast.getTextOfLatestToast());

        signIn("13912000010");
        // After sign-in this user has no orders, so page 4 loads empty and shows its empty view,
        // and the after-sale list shows its no-data hint.
        OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 4));
        rows(() -> list(a), 0);
        waitFor(() -> ((View) list(a).getParent()).findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        AfterSaleActivity afterSale = open(AfterSaleActivity.class, new Intent());
        waitFor(() -> afterSale.findViewById(R.id.noDataHintLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void listLoadsTheNextPageAtItsEnd() throws Exception {
        UserInfoItem user = signIn("13912000016");
        // Twelve orders with quantities 1 to 12; the first load is expected to hold 10 of them.
        for (int i = 0; i < 12; i++) {
            order(user, 1005, 10051, i + 1);
        }
        OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 1));
        RecyclerView rv = rows(() -> list(a), 10);
        // Position 10 is the footer row; scrolling to it and idling the main looper lets the list
        // ask for the next page, which brings the count to 12.
        rv.scrollToPosition(10);
        layout(rv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        rows(() -> list(a), 12);
    }

    @Test
    public void expiredLoginChangesNothing() throws Exception {
        UserInfoItem user = signIn("13912000011");
        Store.Order o = shipped(user, 1005, 10051, 1);
        OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 3));
        RecyclerView rv = rows(() -> list(a), 1);
        // The token is expired only after the list has loaded, so the three actions that follow
        // each reach the stub and are refused.
        server.expireToken(user.getUser_id());
        String expired = "登录已过期，请重新登录";   // the shop's message for code -1
        button(rv, 0, R.string.text_confirm_receipt).performClick();
        agree();
        waitForToast(expired);
        ShadowToast.reset();
        // Each refused call shows the shop's message. The toast is reset in between so that each
        // wait sees a new toast and not the earlier one.
        EvaluateActivity review = open(EvaluateActivity.class, new Intent().putExtra("order_id", String.valueOf(o.id)));
        ((EditText) review.findViewById(R.id.item_content)).setText("好");
        review.findViewById(R.id.submit_button).performClick();
        waitForToast(expired);
        ShadowToast.reset();
        open(AfterSaleActivity.class, new Intent());
        waitForToast(expired);
        // Nothing changed: the order is still at status 3, and the review screen stays open.
        assertEquals(3, o.status);
        assertFalse(review.isFinishing());
    }

    @Test
    public void offlineActionsSendNothing() throws Exception {
        UserInfoItem user = signIn("13912000012");
        Store.Order o = order(user, 1001, 10011, 1);
        OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 1));
        RecyclerView rv = rows(() -> list(a), 1);
        // Goes offline only after the list has loaded, so the cancel tap is the first call made
        // without a network.
        setOnline(false);
        button(rv, 0, R.string.btn_cancel_order).performClick();
        agree();
        // Each screen reports the lost network with its own string resource, and the check comes
        // right after the tap, with no wait.
        assertEquals(str(R.string.network_utils_no), ShadowToast.getTextOfLatestToast());
        EvaluateActivity review = open(EvaluateActivity.class, new Intent().putExtra("order_id", String.valueOf(o.id)));
        ((EditText) review.findViewById(R.id.item_content)).setText("好");
        review.findViewById(R.id.submit_button).performClick();
        assertEquals(str(R.string.message_network_error), ShadowToast.getTextOfLatestToast());
        AfterSaleServiceActivity form = open(AfterSaleServiceActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.edit_after_sale)).setText("坏了");
        form.findViewById(R.id.btn_submit_after_sale).performClick();
        assertEquals(str(R.string.error_network), ShadowToast.getTextOfLatestToast());
        open(OrderListActivity.class, new Intent());
        assertEquals(str(R.string.string_networks_error), ShadowToast.getTextOfLatestToast());
        // Turns the network back on before the last assertion; the stub order is still status 1,
        // so nothing was sent.
        setOnline(true);
        assertEquals(1, o.status);
    }

    @Test
    public void reviewTextAndStarRules() throws Exception {
        UserInfoItem user = signIn("13912000013");
        Store.Order o = shipped(user, 1003, 10031, 1);
        server.payOrder(order(user, 1004, 10041, 1).id);
        // An after-sale form opened with an empty intent keeps its submit disabled.
        AfterSaleServiceActivity form = open(AfterSaleServiceActivity.class, new Intent());
        assertFalse(form.findViewById(R.id.btn_submit_after_sale).isEnabled());

        OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 3));
        View receive = button(rows(() -> list(a), 1), 0, R.string.text_confirm_receipt);
        receive.performClick();
        agree();
        EvaluateActivity review = open(EvaluateActivity.class, waitForStarted(EvaluateActivity.class));
        // Taps the same row again after the receipt. The stub refuses the second receipt, and the
        // test waits for its message.
        receive.performClick();   // the row is stale: the shop refuses a second receipt
        agree();
        waitForToast("订单状态已改变");
        View submit = review.findViewById(R.id.submit_button);
        EditText text = review.findViewById(R.id.item_content);
        assertFalse(submit.isEnabled());
        // Text that is only whitespace keeps submit disabled, just like empty text.
        text.setText("   ");
        assertFalse(submit.isEnabled());
        text.setText("一般");
        assertTrue(submit.isEnabled());
        RatingBar stars = review.findViewById(R.id.rating_bar);
        // Setting 0 stars reads back as 1, so a review is never saved with fewer than one star.
        stars.setRating(0);
        assertEquals(1f, stars.getRating(), 0f);
        submit.performClick();
        waitFor(review::isFinishing);
        assertEquals(1, o.appraise_star);
        // With no photo picked, the stored image field is an empty string.
        assertEquals("", o.appraise_img);
    }

    @Test
    public void buyAgainAsksAboutSoldOutItems() throws Exception {
        UserInfoItem user = signIn("13912000014");
        // One order with two lines; product 1004 is then taken off sale, so buy-again must ask
        // about it.
        server.payOrder(order(user, 1003, 10031, 1, 1004, 10041, 2).id);
        server.setOnSale(1004, false);
        try {
            OrderListActivity a = open(OrderListActivity.class, new Intent().putExtra("page_index", 2));
            button(rows(() -> list(a), 1), 0, R.string.im_buy_again).performClick();
            Dialog soldOut = ShadowDialog.getLatestDialog();
            assertTrue(soldOut instanceof SoldOutToastDialog);
            // The dialog's cancel button buys the rest, so only product 1003 reaches the cart.
            soldOut.findViewById(R.id.cancel_button).performClick();   // buy the rest
            waitForStarted(CartActivity.class);
            assertEquals(1, server.cart(user.getUser_id()).size());
            assertEquals(1003, server.cart(user.getUser_id()).get(0).product_id);

            server.setOnSale(1003, false);
            OrderListActivity again = open(OrderListActivity.class, new Intent().putExtra("page_index", 2));
            button(rows(() -> list(again), 1), 0, R.string.im_buy_again).performClick();
            // When every line is sold out, the dialog hides its buy-the-rest button.
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).getVisibility());
        } finally {
            // Puts both products back on sale even when an assertion fails, so later tests see the
            // stub store as it was.
            server.setOnSale(1003, true);
            server.setOnSale(1004, true);
        }
    }
}
