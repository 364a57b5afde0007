/*
 * Robolectric tests for the messages features: the messages tab with its category rows and chat
 * list, the per-type message lists, customer-service chat with product, order and after-sales
 * cards, and the IM login service with push alias binding. Each test signs a user in against the
 * shared test server, seeds messages through it or through TIMManager's test hooks, builds
 * activities, and polls with waitFor until the asynchronous UI settles. The helpers set static app
 * state (preferences, AppInitializer, ZhangNongApplication.appIndex) before any activity is built,
 * so that state must be in place before setup() runs. The @Before method resets the static tap
 * time and logs out of the IM, so no IM session or tap history carries over between tests.
 */
package com.ixlaria.zhangnong.message;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.AppInitializer;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.bean.ImMessageAfterSalesEntity;
import com.ixlaria.zhangnong.entity.enums.EnumOrderType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.H5JsBridge;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.PreferenceHelper;
import com.ixlaria.zhangnong.ui.activity.ChatActivity;
import com.ixlaria.zhangnong.ui.activity.CouponActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.NewMessageActivity;
import com.ixlaria.zhangnong.ui.activity.OrderDetailActivity;
import com.ixlaria.zhangnong.ui.activity.ShopDetailActivity;
import com.ixlaria.zhangnong.ui.service.IMLoginIntentService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.umeng.message.PushAgent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages page, messages by type, chat with customer service, IM login and status, push alias. */
public class MessageJobsTest extends AppTestCase {

    /**
     * Peer id of the customer-service C2C conversation. Delivered messages come from this id, and
     * the shop chat's unread count is read from this conversation.
     */
    private static final String SERVICE = "zn_service";

    /**
     * Runs before every test. It clears state kept in statics that the test runner does not reset
     * between tests.
     */
    @Before
    public void imLoggedOut() throws Exception {
        // ClickUtils keeps the last tap time across tests while the clock starts again
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        // The field is private and static, so it is set by reflection on a null receiver.
        lastClick.setAccessible(true);
        // A negative time puts the last tap before the restarted clock, so the first tap of a test
        // is never refused as a repeat.
        lastClick.setLong(null, -500);
        // Logging out here means no test starts with an IM user from an earlier test. The idle
        // then runs any main-looper work the logout posted.
        TIMManager.getInstance().logout(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The Robolectric application, used as the context for preferences, services and intents.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A later start: the policy was agreed before and the splash ran the SDK start-up. */
    private static void agreedBefore() {
        // Both flags are written before AppInitializer runs, so the initializer sees a start where
        // the policy was already agreed.
        PreferenceHelper prefs = ServiceCache.getService("zhangnong", app());
        prefs.putBoolean("frist_start", true);
        prefs.putBoolean("privacy_agreement", true);
        // Releases the initializer left by an earlier test before a new one is built over the same
        // application.
        AppInitializer.from(null).release();
        AppInitializer.initialize(app());
        // Every activity helper sets this index before building its screen. Screens built without
        // it may behave differently.
        ZhangNongApplication.appIndex = 1;
    }

    /**
     * agreedBefore runs first because MainActivity's setup reads the preferences and initializer
     * state it writes.
     */
    private static MainActivity startMain() {
        agreedBefore();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the IM login service the app started, as the system would. */
    private static void runImLoginService() {
        // Started services queue up in the shadow application, so this loop skips services other
        // than IMLoginIntentService until it finds the next IM login intent.
        Intent service;
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (service != null && !IMLoginIntentService.class.getName().equals(service.getComponent().getClassName()));
        // Only the IM login action is expected here. Any other action fails the test.
        assertEquals("service_im_login_action", service.getAction());
        // handleIntent runs the service's work on the test thread. The resulting IM login still
        // finishes asynchronously, which is why callers poll with waitFor.
        Robolectric.buildIntentService(IMLoginIntentService.class, service).create().handleIntent();
    }

    /**
     * Starts the service directly instead of through MainActivity, then waits until TIMManager
     * reports this user's id as logged in.
     */
    private static void imLogin(UserInfoItem user) throws Exception {
        agreedBefore();
        IMLoginIntentService.start(app());
        runImLoginService();
        waitFor(() -> user.getUser_id().equals(TIMManager.getInstance().getLoginUser()));
    }

    /** A signed-in user with one unread discount message that opens their coupons. */
    private static UserInfoItem withCouponMessage(String phone) throws Exception {
        // The message is created on the server side, so it exists before any screen loads. Its
        // type "3" is the tag the discount list is opened with in these tests.
        UserInfoItem user = signIn(phone);
        server.sendMessage(user.getUser_id(), "3", "新人礼包", "新人券已放入您的账户", "4", "");
        return user;
    }

    /**
     * A plain text IM message with one text element, fed to TIMManager.deliverMessageForTest.
     */
    private static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    /**
     * A custom IM message whose element carries the JSON as UTF-8 bytes. The chat renders it as a
     * card according to its "type" field.
     */
    private static TIMMessage card(String json) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        return message;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The rows a list shows now (laid out on a phone-sized screen). */
    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Holders are looked up by adapter position, so the list follows adapter order, which
            // is the order the screen displays.
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The chat's message rows (row 0 of the list is a spacer). */
    private static List<View> chatRows(ChatActivity chat) {
        // Drops the spacer at index 0, so index 0 of the result is the oldest shown message.
        List<View> rows = rows(chat.findViewById(R.id.im_chat_message_layout));
        return rows.subList(1, rows.size());
    }

    private static ChatActivity openChat(Intent intent) {
        ZhangNongApplication.appIndex = 1;
        // The chat reads its conversation from the intent, usually the one a tap under test
        // produced.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private static ShopDetailActivity openShop() {
        ZhangNongApplication.appIndex = 1;
        // Shop "101" is the shop the test server knows. Its service button is the entry to the
        // customer-service chat.
        Intent intent = new Intent(app(), ShopDetailActivity.class).putExtra("shop_id", "101");
        return Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
    }

    private static NewMessageActivity openMessages(String type) {
        ZhangNongApplication.appIndex = 1;
        Intent intent = new Intent(app(), NewMessageActivity.class).putExtra("message_type_tag", type);
        // The "message_type_tag" extra selects which kind of message the screen lists. The tests
        // open tags "1" to "4".
        return Robolectric.buildActivity(NewMessageActivity.class, intent).setup().get();
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // Each event AppState publishes is appended from now on. Tests check the list for
        // LOGIN_EXPIRED_UPDATE_DATA after the action they trigger.
        AppState.addMessageListener(events::add);
        return events;
    }

    // ---- the messages page ----

    @Test
    public void messagesPageShowsCategoriesChatsAndBadges() throws Exception {
        // Seeds one discount message before the app starts, so its first load already has one
        // unread.
        UserInfoItem user = withCouponMessage("13966000001");
        MainActivity main = startMain();
        runImLoginService();
        waitFor(() -> user.getUser_id().equals(TIMManager.getInstance().getLoginUser()));
        // One unread text from customer service gives the chat list a single conversation with
        // badge "1".
        TIMManager.deliverMessageForTest(SERVICE, text("您好"));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Page 3 of the main pager is the messages tab. Category rows are found by position: child
        // 0 has no messages and child 2 holds the seeded discount message.
        ViewGroup categories = main.findViewById(R.id.ui_msg_categories);
        View discount = categories.getChildAt(2);
        waitFor(() -> "新人礼包".equals(text(discount, R.id.ui_row_summary)));
        assertEquals("1", text(discount, R.id.ui_row_badge));
        assertEquals(View.GONE, categories.getChildAt(0).findViewById(R.id.ui_row_badge).getVisibility());
        ViewGroup chats = main.findViewById(R.id.ui_conversation_list);
        waitFor(() -> chats.getChildCount() == 1);
        assertEquals("1", text(chats.getChildAt(0), R.id.ui_row_badge));
        // The tab badge counts unread chat messages. Here that is the one service text; the
        // discount message lives in the category row.
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tab_conversation_badge));

        discount.performClick();
        // Tapping a category opens the per-type list with the same tag the message was sent with.
        assertEquals("3", waitForStarted(NewMessageActivity.class).getStringExtra("message_type_tag"));
        chats.getChildAt(0).performClick();
        Intent intent = waitForStarted(ChatActivity.class);
        // The chat list passes a ChatInfo of type C2C. The test then builds the chat from that
        // same intent.
        assertEquals(TIMConversationType.C2C, ((ChatInfo) intent.getSerializableExtra("chat_info")).getType());
        ChatActivity chat = openChat(intent);
        waitFor(() -> chatRows(chat).size() == 1);
        assertEquals("您好", text(chatRows(chat).get(0), R.id.im_message_text));
        View tabBadge = main.findViewById(R.id.tab_conversation_badge);
        // Opening the chat marks its messages read, and the main screen clears both the tab badge
        // and the row badge without being reopened.
        waitFor(() -> tabBadge.getVisibility() == View.GONE);   // read now
        assertEquals(View.GONE, chats.getChildAt(0).findViewById(R.id.ui_row_badge).getVisibility());
    }

    @Test
    public void messagesPageGuestAndManyUnread() throws Exception {
        // No user signs in, so the messages tab shows guest content.
        MainActivity guest = startMain();
        ((ViewPager) guest.findViewById(R.id.viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View logistics = ((ViewGroup) guest.findViewById(R.id.ui_msg_categories)).getChildAt(0);
        // With nothing to show, a category row's summary falls back to the ui_msg_none text.
        assertEquals(app().getString(R.string.ui_msg_none), text(logistics, R.id.ui_row_summary));
        assertEquals(View.VISIBLE, guest.findViewById(R.id.ui_conversation_empty).getVisibility());

        // A user signs in and logs in to the IM while the guest screen stays open, so the screen
        // has to pick up the new session on its own.
        imLogin(signIn("13966000002"));
        for (int i = 0; i < 100; i++) {
            TIMManager.deliverMessageForTest(SERVICE, text("第" + i + "条"));
        }
        ViewGroup chats = guest.findViewById(R.id.ui_conversation_list);
        // 100 unread messages in one conversation give a badge of "99+", not the count: past 99
        // the badge shows a capped label.
        waitFor(() -> chats.getChildCount() == 1 && "99+".equals(text(chats.getChildAt(0), R.id.ui_row_badge)));
        assertEquals("99+", text(guest.getWindow().getDecorView(), R.id.tab_conversation_badge));
    }

    // ---- messages by type ----

    @Test
    public void discountMessagesOpenTheCouponsAndDelete() throws Exception {
        UserInfoItem user = withCouponMessage("13966000003");
        NewMessageActivity screen = openMessages("3");
        // Tag "3" gives the screen the discount title.
        assertEquals(app().getString(R.string.text_discount_info), text(screen.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = screen.findViewById(R.id.rv_content);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = rows(list).get(0);
        assertEquals("新人礼包", text(row, R.id.tv_msg_title));
        // The seeded discount message opens CouponActivity, as the withCouponMessage helper
        // describes.
        row.findViewById(R.id.layout_root).performClick();
        waitForStarted(CouponActivity.class);

        // A long press shows the row's delete cover before the delete button is used.
        row.findViewById(R.id.layout_root).performLongClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_cover).getVisibility());
        // A second of main-looper time passes, so the delete tap does not come close on the heels
        // of the earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.btn_del).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The delete reaches the server, not only the adapter.
        assertTrue(server.messages(user.getUser_id()).isEmpty());
    }

    @Test
    public void messageTapsOpenTheirTargets() throws Exception {
        UserInfoItem user = signIn("13966000011");
        // Three messages of type "2" with different targets: the fifth argument picks the target
        // and the sixth carries its id.
        server.sendMessage(user.getUser_id(), "2", "签到", "来签到领豆", "5", "");
        server.sendMessage(user.getUser_id(), "2", "新品", "苹果上市", "1", "1001");
        server.sendMessage(user.getUser_id(), "2", "订单", "订单已完成", "2", "55");
        RecyclerView list = openMessages("2").findViewById(R.id.rv_content);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Rows come newest first. Row 0 is the last message sent (order 55), row 1 is product
        // 1001, and row 2 is the first message sent (sign-in).
        List<View> rows = rows(list);
        rows.get(0).findViewById(R.id.layout_root).performClick();
        // The order target passes the message's id as the order_id extra.
        assertEquals("55", waitForStarted(OrderDetailActivity.class).getStringExtra("order_id"));
        // Each tap is followed by a second of looper time, so the next tap is not refused as a
        // repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.get(1).findViewById(R.id.layout_root).performClick();
        // The product target opens the goods web view with a ShareItem whose URL ends with the
        // product id.
        ShareItem goods = (ShareItem) waitForStarted(GoodsDetailWebViewActivity.class).getSerializableExtra("share_entity");
        assertTrue(goods.getShareUrl().endsWith("?id=1001"));
        // Opening a product from a message also records an entry report carrying that product id.
        assertEquals("1001", AppState.getEntryReports().get(AppState.getEntryReports().size() - 1).getProductId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.get(2).findViewById(R.id.layout_root).performClick();
        // The sign-in target opens the same web view, told apart only by its open_web_tag extra.
        assertEquals(EnumWebType.SIGN_IN_TYPE.getCode(),
                waitForStarted(GoodsDetailWebViewActivity.class).getIntExtra("open_web_tag", -1));
    }

    @Test
    public void messagesComeTenAPage() throws Exception {
        UserInfoItem user = signIn("13966000013");
        // Twelve messages of type "4" titled 会员0 to 会员11, so they fill one page of ten plus two
        // more.
        for (int i = 0; i < 12; i++) {
            server.sendMessage(user.getUser_id(), "4", "会员" + i, "会员权益", "0", "");
        }
        NewMessageActivity screen = openMessages("4");
        RecyclerView list = screen.findViewById(R.id.rv_content);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refresh_layout);
        // The first load fetches a page of ten.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        refresh.autoLoadMore();
        // Loading more appends the remaining two, for a total of 12.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Two seconds of looper time let the load-more finish before the refresh is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        refresh.autoRefresh();
        // A refresh goes back to the first page of ten instead of keeping all twelve. Newest first
        // means its top row is 会员11.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("会员11", text(rows(list).get(0), R.id.tv_msg_title));
    }

    @Test
    public void messagesByTypeGuestEmptyAndExpired() throws Exception {
        // Opened without a signed-in user, the screen shows the empty view and prompts the user to
        // log in.
        NewMessageActivity guest = openMessages("1");
        assertEquals(View.VISIBLE, guest.findViewById(R.id.container_empty_view).getVisibility());
        assertEquals(app().getString(R.string.text_please_login), ShadowToast.getTextOfLatestToast());

        UserInfoItem user = withCouponMessage("13966000004");
        // A tag with no messages for this user still loads, then shows the empty view once the
        // load returns.
        NewMessageActivity none = openMessages("4");   // no VIP messages
        View empty = none.findViewById(R.id.container_empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        NewMessageActivity discounts = openMessages("3");
        RecyclerView list = discounts.findViewById(R.id.rv_content);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = rows(list).get(0);
        // The token expires after the list has loaded, so only the delete request meets the
        // expired login.
        server.expireToken(user.getUser_id());
        List<String> events = events();
        row.findViewById(R.id.layout_root).performLongClick();
        row.findViewById(R.id.btn_del).performClick();
        // A failed delete publishes a login-expired event and shows the server's expiry text as a
        // toast.
        waitFor(() -> events.contains(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue()));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // Nothing is removed, either in the adapter or on the server.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, server.messages(user.getUser_id()).size());

        events.clear();
        // Reopening the list with the expired token also publishes the event, this time from the
        // initial load.
        openMessages("3");
        waitFor(() -> events.contains(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue()));
    }

    // ---- chat with customer service ----

    @Test
    public void shopServiceChatSendsAndReceives() throws Exception {
        UserInfoItem user = signIn("13966000005");
        // The IM login comes first. Without it the chat finishes at once, as
        // chatNeedsImLoginAndLogin shows.
        imLogin(user);
        ShopDetailActivity shop = openShop();
        shop.findViewById(R.id.back_service_btn).performClick();
        Intent intent = waitForStarted(ChatActivity.class);
        // The shop's service button opens a plain chat with no product card attached.
        assertNull(intent.getSerializableExtra("product_message"));
        ChatActivity chat = openChat(intent);
        assertEquals("客服", text(chat.getWindow().getDecorView(), R.id.im_title_middle));

        ((EditText) chat.findViewById(R.id.im_input_text)).setText(" 有货吗 ");
        chat.findViewById(R.id.im_send_button).performClick();
        // The status view is hidden once sending succeeds, so the test waits for both the row and
        // the finished send.
        waitFor(() -> chatRows(chat).size() == 1
                && chatRows(chat).get(0).findViewById(R.id.im_message_status).getVisibility() == View.GONE);
        assertEquals("有货吗", text(chatRows(chat).get(0), R.id.im_message_text));
        // The input box is cleared after a send.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.im_input_text));

        TIMManager.deliverMessageForTest(SERVICE, text("有的"));
        waitFor(() -> chatRows(chat).size() == 2);
        View reply = chatRows(chat).get(1);
        assertEquals("有的", text(reply, R.id.im_message_text));
        // A received message is drawn with the left-side avatar, unlike the user's own message.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.im_left_icon).getVisibility());
        // The message arrived while the chat was open, so it is marked read at once and leaves no
        // unread count.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, SERVICE).getUnreadMessageNum());
    }

    @Test
    public void chatNeedsImLoginAndLogin() throws Exception {
        // The user signs in to the app but not to the IM, which is the case this test covers.
        UserInfoItem user = signIn("13966000006");
        List<String> events = events();
        ChatInfo info = new ChatInfo();
        info.setId(SERVICE);
        info.setType(TIMConversationType.C2C);
        // Opening a chat with no IM session shows login_failed_message, publishes the
        // login-expired event, finishes the chat and broadcasts update_page_action with
        // display_page 4.
        ChatActivity chat = openChat(new Intent(app(), ChatActivity.class).putExtra("chat_info", info));
        assertEquals(app().getString(R.string.login_failed_message), ShadowToast.getTextOfLatestToast());
        assertTrue(events.contains(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue()));
        assertTrue(chat.isFinishing());
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(
                i -> "update_page_action".equals(i.getAction()) && i.getIntExtra("display_page", 0) == 4));

        // A payload that is not product JSON is refused with toast_service_account_failed.
        new H5JsBridge(chat, EnumWebType.OTHER_TYPE).toChat("not a product");
        assertEquals(app().getString(R.string.toast_service_account_failed), ShadowToast.getTextOfLatestToast());

        ShopDetailActivity shop = openShop();
        // With an expired app token, the shop's service button shows the server's expiry toast.
        server.expireToken(user.getUser_id());
        shop.findViewById(R.id.back_service_btn).performClick();
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // With no active network, the next tap shows the no-network toast.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shop.findViewById(R.id.back_service_btn).performClick();
        assertEquals(app().getString(R.string.tips_no_network), ShadowToast.getTextOfLatestToast());
        // With no user and still no network, the toast is please_login_first, so the login check
        // is reached before the network check.
        AppState.setUserInfo(null);
        shop.findViewById(R.id.back_service_btn).performClick();
        assertEquals(app().getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
    }

    // ---- cards in a chat ----

    @Test
    public void productCardFromTheProductPageOpensTheProduct() throws Exception {
        UserInfoItem user = signIn("13966000007");
        agreedBefore();
        // A bare Activity hosts the bridge, the way a web page calls toChat.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        H5JsBridge bridge = new H5JsBridge(page, EnumWebType.OTHER_TYPE);
        // Product JSON in the shape the bridge's toChat takes: shop id, product id, name and spec
        // price.
        String product = "{\"shop_id\":\"101\",\"product_id\":\"1001\",\"product_name\":\"红富士苹果\",\"specsPrice\":\"39.9\"}";
        bridge.toChat(product);
        bridge.toChat(product);   // a second tap while the first is on its way is refused
        assertEquals(app().getString(R.string.toast_service_account_failed), ShadowToast.getTextOfLatestToast());
        // The user was not logged in to the IM. The bridge logs in first and only then starts the
        // chat.
        Intent intent = waitForStarted(ChatActivity.class);   // first logs in to the IM
        assertEquals(user.getUser_id(), TIMManager.getInstance().getLoginUser());
        ChatActivity chat = openChat(intent);
        waitFor(() -> chatRows(chat).size() == 1);
        View card = chatRows(chat).get(0);
        // The first message is the product card the chat sends on its own, showing the product's
        // name.
        assertEquals(View.VISIBLE, card.findViewById(R.id.product_container).getVisibility());
        assertEquals("红富士苹果", text(card, R.id.product_name));
        card.findViewById(R.id.product_container).performClick();
        Intent goods = waitForStarted(GoodsDetailWebViewActivity.class);
        // Tapping the card opens the product page, whose share URL ends with the product id.
        assertTrue(((ShareItem) goods.getSerializableExtra("share_entity")).getShareUrl().endsWith("?id=1001"));
    }

    @Test
    public void orderCardFromTheOrderPage() throws Exception {
        UserInfoItem user = signIn("13966000012");
        imLogin(user);
        JsonObject order = new JsonObject();
        order.addProperty("user_id", user.getUser_id());
        order.addProperty("token", user.getToken());
        order.addProperty("name", "张三");
        order.addProperty("phone", "13800000000");
        order.addProperty("address", "广东省 广州市 天河区");
        order.addProperty("product_info", "[{\"product_id\":1001,\"specsId\":10011,\"num\":1}]");
        // The order is created by posting straight to the test server's submit endpoint with the
        // user's token, without going through the order UI.
        Request submit = new Request.Builder().url(server.url() + "/znOrder/orderSubmit")
                .post(RequestBody.create(MediaType.parse("application/json"), order.toString())).build();
        // The reply body is parsed as JSON for the new order's order_id.
        String reply = new OkHttpClient().newCall(submit).execute().body().string();
        String orderId = new JsonParser().parse(reply).getAsJsonObject().get("order_id").getAsString();
        ZhangNongApplication.appIndex = 1;
        Intent intent = new Intent(app(), OrderDetailActivity.class).putExtra("order_id", orderId)
                .putExtra("order_status", EnumOrderType.TO_PAY_TYPE.getCode());
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The order number comes from the server record. The test waits until the page shows it,
        // so the service tap happens only after the details have loaded.
        String orderNo = server.orders(user.getUser_id()).get(0).order_no;
        waitFor(() -> orderNo.equals(text(page.findViewById(android.R.id.content), R.id.order_no_text)));
        page.findViewById(R.id.contact_service).performClick();
        // Contacting service from the order page opens a chat whose first message is an order card
        // with the number and status.
        ChatActivity chat = openChat(waitForStarted(ChatActivity.class));
        waitFor(() -> chatRows(chat).size() == 1);
        View card = chatRows(chat).get(0);
        assertEquals(orderNo, text(card, R.id.order_no));
        assertEquals(app().getString(R.string.to_be_paid), text(card, R.id.order_status));
    }

    @Test
    public void afterSaleAndIosCardsAndBadPayloads() throws Exception {
        imLogin(signIn("13966000008"));
        ImMessageAfterSalesEntity afterSale = new ImMessageAfterSalesEntity();
        // The after-sales entity travels as an intent extra. Its order item id becomes the
        // order_id when the card is tapped.
        afterSale.setOrder_item_id(77);
        afterSale.setProduct_name("红富士苹果");
        ChatInfo info = new ChatInfo();
        info.setId(SERVICE);
        info.setType(TIMConversationType.C2C);
        ChatActivity chat = openChat(new Intent(app(), ChatActivity.class).putExtra("chat_info", info)
                .putExtra("after_sales_message", afterSale));
        waitFor(() -> chatRows(chat).size() == 1);
        View card = chatRows(chat).get(0);
        assertEquals("红富士苹果", text(card, R.id.after_sales_product_name));
        card.findViewById(R.id.after_sales_container).performClick();
        Intent order = waitForStarted(OrderDetailActivity.class);
        assertEquals("77", order.getStringExtra("order_id"));
        // The after-sales card opens order detail as a string id with the after-sales status code.
        assertEquals(EnumOrderType.AFTER_SALE_TYPE.getCode(), order.getIntExtra("order_status", -1));

        // an iOS client sends the product as "desc"; an unknown type shows the empty card
        TIMManager.deliverMessageForTest(SERVICE, card("{\"type\":\"product\",\"data\":\"product\",\"desc\":{\"product_id\":\"1002\",\"product_name\":\"梨\"}}"));
        // A card type the chat does not know is still added as a row and shows its empty view.
        TIMManager.deliverMessageForTest(SERVICE, card("{\"type\":\"coupon\"}"));
        waitFor(() -> chatRows(chat).size() == 3);
        // The product is read from "desc" when it is sent as an object there, so the name 梨
        // appears.
        assertEquals("梨", text(chatRows(chat).get(1), R.id.product_name));
        assertEquals(View.VISIBLE, chatRows(chat).get(2).findViewById(R.id.empty_view).getVisibility());
    }

    // ---- IM login, IM status, push alias ----

    @Test
    public void startWithSavedUserLogsInToImAndBindsTheAlias() throws Exception {
        UserInfoItem user = signIn("13966000009");
        // The start count is read before MainActivity starts, so exactly one added start can be
        // checked.
        int starts = PushAgent.getInstance(app()).getAppStartCount();
        startMain();
        // Starting with a saved user binds the user id as the push alias under the "zhangnong"
        // alias type.
        assertEquals(user.getUser_id(), PushAgent.getInstance(app()).getAlias("zhangnong"));
        assertEquals(starts + 1, PushAgent.getInstance(app()).getAppStartCount());
        runImLoginService();
        waitFor(() -> user.getUser_id().equals(TIMManager.getInstance().getLoginUser()));
        // After the IM login, the user sig is stored on the saved user row, the first row in the
        // table.
        UserInfoItem saved = DatabaseManager.INSTANCE.getDaoSession(app()).getUserInfoItemDao().loadAll().get(0);
        assertFalse(saved.getUserSig() == null || saved.getUserSig().isEmpty());
    }

    @Test
    public void imLoginNeedsAKnownUser() throws Exception {
        agreedBefore();
        // No user is saved yet, so the service runs but sends nothing.
        IMLoginIntentService.start(app());   // nobody saved: no request
        runImLoginService();
        UserInfoItem stranger = new UserInfoItem();
        stranger.setId(987654321L);
        stranger.setUser_id("987654321");
        // This user's id is unknown to the test server, so the sig request is refused.
        AppState.setUserInfo(stranger);
        IMLoginIntentService.start(app());
        runImLoginService();
        // With no event to wait on, the test gives about half a second of real and looper time for
        // any late login before checking that none came.
        for (int i = 0; i < 25; i++) {   // the shop refuses the sig: no IM login follows
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", TIMManager.getInstance().getLoginUser());
        // The stranger object's sig stays empty after the refusal.
        assertEquals("", stranger.getUserSig());
    }

    @Test
    public void forceOfflineAndExpiredSig() throws Exception {
        UserInfoItem user = signIn("13966000010");
        startMain();
        runImLoginService();
        waitFor(() -> user.getUser_id().equals(TIMManager.getInstance().getLoginUser()));
        // Passing false ends the session as an expired sig: the app logs out and starts the IM
        // login service again, which the test then runs.
        TIMManager.endSessionForTest(false);   // the sig ran out: the app logs in again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", TIMManager.getInstance().getLoginUser());
        runImLoginService();
        waitFor(() -> user.getUser_id().equals(TIMManager.getInstance().getLoginUser()));

        List<String> events = events();
        // Passing true ends it as a login from another device: the app shows the offline toast and
        // publishes the login-expired event.
        TIMManager.endSessionForTest(true);
        waitFor(() -> "您的帐号已在其它终端登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.contains(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue()));
    }
}
