/*
 * Tests shop QR-code scanning, sharing, the product and web pages, and the JavaScript bridge those
 * pages expose. Scans use a QR picture drawn with ZXing, saved as a PNG and fed to the scanner as
 * an album pick. The scanner's result is then handed back to the main screen, which opens the
 * shop. The web tests read what the WebView loaded and call the H5JsBridge methods directly, then
 * check the started intents, the server's cart and the messages collected from AppState. later()
 * is public, so the settings tests reuse it to pass the app's fast-tap guard.
 */
package com.ixlaria.zhangnong.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.H5JsBridge;
import com.ixlaria.zhangnong.ui.activity.ActivityCenterWebActivity;
import com.ixlaria.zhangnong.ui.activity.AdsToWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.CartActivity;
import com.ixlaria.zhangnong.ui.activity.CartPayDetailActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;
import com.ixlaria.zhangnong.ui.activity.ScanActivity;
import com.ixlaria.zhangnong.ui.activity.SetActivity;
import com.ixlaria.zhangnong.ui.activity.ShopCouponActivity;
import com.ixlaria.zhangnong.ui.activity.ShopDetailActivity;
import com.ixlaria.zhangnong.ui.activity.UserCancleActivity;
import com.ixlaria.zhangnong.ui.activity.WebViewActivity;
import com.ixlaria.zhangnong.ui.view.ShareDialog;
import com.ixlaria.zhangnong.util.ClickUtils;
import com.ixlaria.zhangnong.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a shop's QR code, share, the web pages and their JavaScript bridge. */
public class WebJobsTest extends AppTestCase {

    /**
     * Collects every message value broadcast through AppState, for checks such as the cart update
     * sent by the bridge.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void started() {
        ZhangNongApplication.appIndex = 1;
        AppState.addMessageListener(events::add);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's fast-tap guard (500 ms; its last tap time outlives the test's clock) pass the next tap. */
    static void later() throws Exception {
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // For example, at a clock reading of 10000 ms the last tap is set to 9500 ms, so the next
        // tap sees a gap of 500 ms.
        last.setLong(null, SystemClock.elapsedRealtime() - 500);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static ShadowWebView web(Activity a, int id) {
        // The shadow shows the last loaded URL, the registered JavaScript objects and the
        // WebView's clients.
        return shadowOf((WebView) a.findViewById(id));
    }

    /** A PNG picture of a QR code holding text (null: a blank picture), as the gallery would hand it over. */
    private static Uri picture(String text) throws Exception {
        // A white 240-pixel square; without text it stays blank, so the scanner finds no code.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The code is encoded at the picture's own size, so each matrix cell maps to exactly
            // one pixel.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        // Every call writes the same file in the cache folder, replacing the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the code's pixels reach the scanner unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the picture in the scanner's album and waits for the scanner to answer. */
    private static Intent scanPicture(Intent scanIntent, String text) throws Exception {
        ScanActivity scan = open(ScanActivity.class, scanIntent);
        scan.findViewById(R.id.rl_album).performClick();
        // The album tap must ask for content through ACTION_GET_CONTENT; its request is answered
        // with the picture as if one had been chosen.
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(text)));
        waitFor(() -> scan.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // A finished scanner returns its result intent. One that stayed open, after showing a
        // toast, gives null.
        return scan.isFinishing() ? shadowOf(scan).getResultIntent() : null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningAShopCodeOpensTheShop() throws Exception {
        ServiceCache.getService("zhangnong", RuntimeEnvironment.getApplication()).putBoolean("frist_start", true);
        MainActivity main = open(MainActivity.class, new Intent());
        later();
        main.findViewById(R.id.icon_scan).performClick();
        // The scanner is started for a result, and its intent is passed on so the scanner opens
        // with the same extras.
        ShadowActivity.IntentForResult scanRequest = shadowOf(main).getNextStartedActivityForResult();
        Intent result = scanPicture(scanRequest.intent, "101");
        assertEquals("101", result.getStringExtra("scan_result"));
        shadowOf(main).receiveResult(scanRequest.intent, Activity.RESULT_OK, result);
        // The scanned text itself is used as the shop id for the shop page.
        assertEquals("101", waitForStarted(ShopDetailActivity.class).getStringExtra("shop_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureWithoutACodeKeepsScanningAndAnOtherCodeIsRefused() throws Exception {
        // A picture with no code keeps the scanner open and shows the invalid-code toast.
        assertEquals(null, scanPicture(new Intent(), null));
        assertEquals(string(R.string.invalid_qrcode), ShadowToast.getTextOfLatestToast());
        // Clears the first toast, so the check at the end can only see a toast from the second
        // scan.
        ShadowToast.reset();
        ServiceCache.getService("zhangnong", RuntimeEnvironment.getApplication()).putBoolean("frist_start", true);
        MainActivity main = open(MainActivity.class, new Intent());
        later();
        main.findViewById(R.id.icon_scan).performClick();
        ShadowActivity.IntentForResult scanRequest = shadowOf(main).getNextStartedActivityForResult();
        // A web address instead of a shop code ends in the invalid-code toast, with no shop
        // opened.
        shadowOf(main).receiveResult(scanRequest.intent, Activity.RESULT_OK, scanPicture(scanRequest.intent, "http://x.example/shop"));
        assertEquals(string(R.string.invalid_qrcode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingTheAppFindsNeitherWeChatNorQq() throws Exception {
        SetActivity set = open(SetActivity.class, new Intent());
        set.findViewById(R.id.set_share_app_button).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.wx_session_layout).performClick();
        // The first share target is not installed, so a toast appears and the dialog stays up.
        assertEquals(string(R.string.wx_uninstalled), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isShowing());
        // The second share target uses this icon file, which is written in the background, so the
        // tap waits until the file exists.
        waitFor(() -> new File(ImageUtils.getPicturesDir(), "qq_share_icon.png").exists());
        share.findViewById(R.id.qq_layout).performClick();
        waitFor(() -> !share.isShowing());
        // The second share attempt fails, which closes the dialog with an error toast.
        assertEquals(string(R.string.share_error_tips), ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.set_share_app_button).performClick();
        // Sharing again shows the same dialog object again.
        assertTrue(share.isShowing());
        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_SHARE_STATUS.getValue());   // WeChat's share answer
        // The share-status message closes the dialog as soon as it is broadcast.
        assertFalse(share.isShowing());
    }

    private static GoodsDetailWebViewActivity product(String id) {
        ShareItem item = new ShareItem();
        item.setCanShare(true);
        item.setGoodsId(id);
        // The product page gets a shareable item for the given product id.
        return open(GoodsDetailWebViewActivity.class, new Intent().putExtra("share_entity", item));
    }

    private static H5JsBridge bridge(Activity page) {
        // The page registers its bridge under the name "android".
        return (H5JsBridge) web(page, R.id.wv_show).getJavascriptInterface("android");
    }

    @Test
    public void productPageBridgeAddsToTheCartAndOpensPages() throws Exception {
        UserInfoItem user = signIn("13977100001");
        GoodsDetailWebViewActivity page = product("1001");
        // The product id, source=0, cartNum=0 and noShop=1 make up the first address of the page.
        assertEquals("http://shop.example/h5/#/products/detail?id=1001&source=0&cartNum=0&noShop=1",
                web(page, R.id.wv_show).getLastLoadedUrl());
        H5JsBridge js = bridge(page);
        // The bridge takes the product as JSON strings, and the server stores the spec and count
        // as numbers.
        js.addCart("{\"product_id\":\"1001\",\"specs_id\":\"10012\",\"num\":\"2\"}");
        waitFor(() -> !server.cart(user.getUser_id()).isEmpty());
        assertEquals(10012, server.cart(user.getUser_id()).get(0).specsId);
        assertEquals(2, server.cart(user.getUser_id()).get(0).num);
        // After adding, the page pushes the new cart count into the web page through a setCartNum
        // script call.
        waitFor(() -> web(page, R.id.wv_show).getLastLoadedUrl().startsWith("javascript:setCartNum("));
        js.toCart();
        waitForStarted(CartActivity.class);
        js.getCoupon("{\"shop_id\":\"101\",\"prod_id\":\"1001\"}");
        // String.valueOf makes the check hold whether the shop id extra is stored as text or as a
        // number.
        assertEquals("101", String.valueOf(waitForStarted(ShopCouponActivity.class).getExtras().get("shop_id")));
        js.toPay("{\"product_id\":\"1001\",\"specs_id\":\"10011\",\"num\":\"1\"}");
        // The bridge passes the product list as JSON text, and the spec chosen here must be in it.
        assertTrue(waitForStarted(CartPayDetailActivity.class).getStringExtra("product_list").contains("\"specs_id\":\"10011\""));
        js.toProductDetails("{\"product_id\":\"1002\",\"shop_id\":\"101\",\"product_name\":\"梨\"}");
        // Opening another product starts a new product page whose item carries the new product id.
        ShareItem next = (ShareItem) waitForStarted(GoodsDetailWebViewActivity.class).getSerializableExtra("share_entity");
        assertEquals("1002", next.getGoodsId());
        js.toRefresh(2);
        // toRefresh(2) broadcasts the cart-update message.
        assertTrue(events.contains(EnumUpdateType.UPDATE_CART_DATA.getValue()));
        js.toHome();
        waitForStarted(MainActivity.class);
        // Going home starts the main screen and finishes the product page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void specsPopupTakesBackAndSpecsChangeTheShareLink() throws Exception {
        GoodsDetailWebViewActivity page = product("1001");
        H5JsBridge js = bridge(page);
        js.setSpecState(true);
        page.onBackPressed();
        // While the spec popup is open, back runs hidePopup in the page instead of closing it.
        assertEquals("javascript:hidePopup()", web(page, R.id.wv_show).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        js.setSpecs("{\"specs_id\":\"10012\",\"specsImg\":\"http://img.example/b.png\"}");
        java.lang.reflect.Field shared = GoodsDetailWebViewActivity.class.getDeclaredField("shareItem");
        shared.setAccessible(true);
        // Choosing a spec rewrites the share address to carry specs_id and swaps the share picture
        // for the spec's image.
        assertEquals("http://shop.example/h5/#/products/detail?id=1001&specs_id=10012", ((ShareItem) shared.get(page)).getShareUrl());
        assertEquals("http://img.example/b.png", ((ShareItem) shared.get(page)).getImageUrl());
        page.findViewById(R.id.iv_toolbar_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        js.setSpecState(false);
        page.onBackPressed();
        // With the popup closed again, back finishes the page.
        assertTrue(page.isFinishing());
    }

    /** A link on the page's own host stays in the page; one to another site goes to the browser. */
    private static void keepsOtherSitesOut(Activity page, int id) {
        WebView view = page.findViewById(id);
        WebViewClient client = web(page, id).getWebViewClient();
        // The page's current address stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(view, view.getUrl()));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/page"));
        // An address on another host is not loaded in the WebView; it is sent out as a view intent
        // for the browser.
        assertEquals("http://other.example/page", shadowOf(page).getNextStartedActivity().getDataString());
        // The WebView may not open local files.
        assertFalse(view.getSettings().getAllowFileAccess());
    }

    @Test
    public void webPagesSendLinksToOtherSitesToTheBrowser() throws Exception {
        keepsOtherSitesOut(product("1001"), R.id.wv_show);
        ShareItem item = new ShareItem();
        item.setShareUrl("http://farm.example/h5/#/activity/index");
        keepsOtherSitesOut(open(ActivityCenterWebActivity.class, new Intent().putExtra("share_entity", item)), R.id.wv_content);
        // The other two web pages are checked the same way, each through its own WebView id.
        keepsOtherSitesOut(open(AdsToWebViewActivity.class, new Intent().putExtra("share_entity", item)), R.id.web_view);
    }

    @Test
    public void aProductPageOpenedAgainKeepsItsItemOrShowsTheNewProduct() throws Exception {
        ShareItem item = new ShareItem();
        item.setCanShare(true);
        item.setGoodsId("1001");
        ActivityController<GoodsDetailWebViewActivity> controller = Robolectric.buildActivity(
                GoodsDetailWebViewActivity.class, new Intent().putExtra("share_entity", item)).setup();
        controller.newIntent(new Intent());                       // a login screen's return
        java.lang.reflect.Field shared = GoodsDetailWebViewActivity.class.getDeclaredField("shareItem");
        shared.setAccessible(true);
        // A new intent without an item leaves the page's current item in place.
        assertEquals("1001", ((ShareItem) shared.get(controller.get())).getGoodsId());
        item.setGoodsId("1002");
        controller.newIntent(new Intent().putExtra("share_entity", item));
        // A new intent with another product reloads the page with that product's id. Unlike the
        // first open, this address has no cartNum.
        waitFor(() -> controller.get().findViewById(R.id.wv_show) != null
                && "http://shop.example/h5/#/products/detail?id=1002&source=0&noShop=1"
                .equals(web(controller.get(), R.id.wv_show).getLastLoadedUrl()));
        GoodsDetailWebViewActivity page = controller.get();
        // The item can be shared, so the share icon stays visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_toolbar_share).getVisibility());
    }

    @Test
    public void activityCentreOpensItsPageAndItsBridgeSendsAGuestToLogin() throws Exception {
        ShareItem item = new ShareItem();
        item.setShareUrl("http://farm.example/h5/#/activity/index");
        item.setCanShare(false);
        ActivityCenterWebActivity page = open(ActivityCenterWebActivity.class, new Intent().putExtra("share_entity", item));
        assertEquals(string(R.string.text_activity_center), ((TextView) page.findViewById(R.id.tv_center)).getText().toString());
        // The activity centre loads the item's address as given.
        assertEquals("http://farm.example/h5/#/activity/index", web(page, R.id.wv_content).getLastLoadedUrl());
        later();
        ((H5JsBridge) web(page, R.id.wv_content).getJavascriptInterface("android")).toCart();
        Intent login = waitForStarted(LoginActivity.class);
        assertEquals(EnumWebType.ACTIVITY_CENTER_TYPE.getCode(), login.getIntExtra("open_web_tag", -1));
        // A guest using the bridge's cart action is sent to login, with extras that mark the
        // activity-centre page as the source.
        assertTrue(login.getBooleanExtra("go_goods_detail_web_tag", false));
    }

    @Test
    public void agreementPagesOpenTheirAddresses() throws Exception {
        signIn("13977100002");
        SetActivity set = open(SetActivity.class, new Intent());
        later();
        set.findViewById(R.id.set_guide_button).performClick();
        WebViewActivity privacy = open(WebViewActivity.class, waitForStarted(WebViewActivity.class));
        // The guide button opens the privacy-policy address held in AppState.
        assertEquals(AppState.privacyPolicyUrl, web(privacy, R.id.ui_web_view).getLastLoadedUrl());
        web(privacy, R.id.ui_web_view).getWebChromeClient().onReceivedTitle(null, "隐私政策");
        // The title the page reports becomes the screen's title.
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.ui_title)).getText().toString());
        UserCancleActivity cancel = open(UserCancleActivity.class, new Intent());
        TextView agreement = cancel.findViewById(R.id.tv_cancle_agreement);
        android.text.Spanned text = (android.text.Spanned) agreement.getText();
        later();
        // The first clickable span in the cancel agreement text opens the cancel-agreement page.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(agreement);
        WebViewActivity page = open(WebViewActivity.class, waitForStarted(WebViewActivity.class));
        assertEquals("http://app.example/res/html/cancelAgreement.html", web(page, R.id.ui_web_view).getLastLoadedUrl());
    }
}
