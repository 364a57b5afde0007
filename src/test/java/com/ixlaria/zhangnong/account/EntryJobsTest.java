/*
 * Covers the ways into the app. These are SplashActivity with the shop's start ad (countdown,
 * skip, tap, no ad, an unloadable picture, offline), product deep links on a cold start and while
 * the app runs, and the WeChat responses passed through WeChat.sends. Splash starts use the splash
 * helper, which marks an earlier consent and gives each ad a fresh picture URL. Products are
 * followed from the MainActivity intent the splash starts through to the
 * GoodsDetailWebViewActivity it opens. Broadcasts, toasts and started activities are read from
 * Robolectric's shadows.
 */
package com.ixlaria.zhangnong.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.AppTestCase;
import com.ixlaria.zhangnong.MainActivity;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ZhangNongApplication;
import com.ixlaria.zhangnong.core.ServiceCache;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.responseEntity.item.AdsItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.SplashActivity;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash with the start ad, the deep link to a product and the WeChat entry callbacks. */
public class EntryJobsTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A start after the user agreed to the privacy policy earlier (frist_start true). The shop's start ad
     * gets a picture not loaded before, as on a first start (Glide's cache answers on the calling thread).
     */
    private static SplashActivity splash(Uri link) {
        // setStartAds returns the ads it replaces, so setting an empty array and copying the
        // result reads the current list, which is put back below with new picture URLs.
        JsonArray ads = server.setStartAds(new JsonArray()).deepCopy();
        for (JsonElement ad : ads) {
            // A nanoTime suffix gives every start a URL that Glide has not cached yet.
            ad.getAsJsonObject().addProperty("img", server.url() + "/img/ad" + System.nanoTime() + ".png");
        }
        server.setStartAds(ads);
        ServiceCache.getService("zhangnong", app()).putBoolean("frist_start", true);
        // A null link means a launcher start. Otherwise a VIEW intent carries the deep link.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, link);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static View adShown(SplashActivity splash) throws Exception {
        TextView skip = splash.findViewById(R.id.tvCountdown);
        // The ad counts as shown once the countdown is visible and the picture has loaded. The
        // countdown view is returned for the tests to read or tap.
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        waitFor(() -> ((ImageView) splash.findViewById(R.id.ivAds)).getDrawable() != null);
        return skip;
    }

    /** MainActivity opened by the splash: it shows the product page 200 ms later; the page's link. */
    private static String productOpenedThroughMain(Intent main) throws Exception {
        // The splash hands the ad or link on as ads_item JSON, and the 200 ms idle covers
        // MainActivity's delay before it opens the product.
        assertNotNull(main.getStringExtra("ads_item"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        idleFor(200);
        return ((ShareItem) waitForStarted(GoodsDetailWebViewActivity.class).getSerializableExtra("share_entity")).getShareUrl();
    }

    @Test
    public void startAdCountsDownOrIsSkipped() throws Exception {
        SplashActivity first = splash(null);
        TextView skip = (TextView) adShown(first);
        // The countdown text is kept so the test can show that it changes one second later.
        String three = skip.getText().toString();
        idleFor(1000);
        assertFalse(three.equals(skip.getText().toString()));
        // Three more seconds end the countdown, and MainActivity then starts with no ad attached.
        idleFor(3000);
        assertNull(waitForStarted(MainActivity.class).getStringExtra("ads_item"));
        assertTrue(first.isFinishing());

        SplashActivity second = splash(null);
        // Tapping the countdown skips the rest of the ad.
        adShown(second).performClick();
        waitForStarted(MainActivity.class);
        assertTrue(second.isFinishing());
    }

    @Test
    public void tappingTheStartAdOpensItsProductThroughMain() throws Exception {
        SplashActivity splash = splash(null);
        adShown(splash);
        splash.findViewById(R.id.ivAds).performClick();
        Intent main = waitForStarted(MainActivity.class);
        AdsItem ad = GsonUtils.fromJson(main.getStringExtra("ads_item"), AdsItem.class);
        assertEquals(server.url() + "/h5/#/products/detail?id=1001", ad.getLink());
        assertEquals(ad.getLink(), productOpenedThroughMain(main));
    }

    @Test
    public void withoutAnAdTheSplashGoesStraightToMain() throws Exception {
        // The ads are emptied, and the old list is restored in finally so later starts still get
        // an ad.
        JsonArray ads = server.setStartAds(new JsonArray());
        try {
            SplashActivity empty = splash(null);
            waitForStarted(MainActivity.class);
            assertEquals(View.GONE, empty.findViewById(R.id.tvCountdown).getVisibility());
            JsonArray broken = ads.deepCopy();   // an ad whose picture can't be loaded
            broken.get(0).getAsJsonObject().addProperty("img", server.url() + "/missing.png");
            server.setStartAds(broken);
            // Built directly rather than through splash(), so the unloadable picture URL set just
            // above stays as it is.
            SplashActivity noPicture = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitForStarted(MainActivity.class);
            assertTrue(noPicture.isFinishing());
        } finally {
            server.setStartAds(ads);
        }
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network the splash starts the next activity right away, checked without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity offline = splash(null);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void deepLinkOnAColdStartOpensTheProductThroughMain() throws Exception {
        // product_id 42 and source_id 7 become id=42&source=7 in the product page URL.
        splash(Uri.parse("zhangnong://zhangnong.net?product_id=42&source_id=7"));
        String url = productOpenedThroughMain(waitForStarted(MainActivity.class));
        assertTrue(url, url.endsWith("/products/detail?id=42&source=7"));

        // An empty product_id counts as no link, so the ad shows as on a launcher start.
        adShown(splash(Uri.parse("zhangnong://zhangnong.net?product_id=")));   // no product: an ordinary start
    }

    @Test
    public void deepLinkWhileTheAppRunsOpensTheProductDirectly() throws Exception {
        // appIndex 1 marks the app as already started.
        ZhangNongApplication.appIndex = 1;
        ActivityController<SplashActivity> link = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhangnong://zhangnong.net?product_id=42")));
        // Not the task root, so the splash runs inside a task that already exists. It opens the
        // product itself and finishes.
        shadowOf(link.get()).setIsTaskRoot(false);
        link.setup();
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoodsDetailWebViewActivity.class.getName(), product.getComponent().getClassName());
        String url = ((ShareItem) product.getSerializableExtra("share_entity")).getShareUrl();
        assertTrue(url, url.endsWith("/products/detail?id=42"));
        assertTrue(link.get().isFinishing());
    }

    private static Bundle authAnswer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // Only a successful answer carries a code.
        resp.code = errCode == BaseResp.ErrCode.ERR_OK ? "wxcode76" : null;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    @Test
    public void weChatAuthAnswersReachTheLoginScreenOrAreToasted() throws Exception {
        Activity ok = WeChat.sends(authAnswer(BaseResp.ErrCode.ERR_OK));
        // The last broadcast is the one sent for the successful answer. Its count is kept so the
        // test can show that the failures add none.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int count = sent.size();
        Intent login = sent.get(count - 1);
        assertEquals("wechat_login_action", login.getAction());
        // The broadcast is limited to the app's own package.
        assertEquals(app().getPackageName(), login.getPackage());
        assertEquals("wxcode76", login.getStringExtra("access_token_code"));
        assertTrue(ok.isFinishing());

        Activity denied = WeChat.sends(authAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertEquals(app().getString(R.string.toast_err_auth_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
        WeChat.sends(authAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(app().getString(R.string.toast_err_user_cancel), ShadowToast.getTextOfLatestToast());
        // Neither refused answer added a broadcast.
        assertEquals(count, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void weChatShareResultAndOpenFromWeChat() throws Exception {
        List<String> events = new ArrayList<>();
        AppState.addMessageListener(events::add);
        // An empty share response is enough to post UPDATE_SHARE_STATUS as the first event.
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        Bundle bundle = new Bundle();
        share.toBundle(bundle);
        assertTrue(WeChat.sends(bundle).isFinishing());
        assertEquals(EnumUpdateType.UPDATE_SHARE_STATUS.getValue(), events.get(0));

        ShowMessageFromWX.Req open = new ShowMessageFromWX.Req();
        open.message = new WXMediaMessage();
        // The message's product_id and sourceItem become the deep link that the splash receives.
        open.message.messageExt = "{\"product_id\":\"42\",\"sourceItem\":\"7\"}";
        bundle = new Bundle();
        open.toBundle(bundle);
        WeChat.sends(bundle);
        Intent start = waitForStarted(SplashActivity.class);
        assertEquals("zhangnong://zhangnong.net?product_id=42&source_id=7", start.getDataString());

        bundle = new Bundle();
        new LaunchFromWX.Req().toBundle(bundle);   // WeChat opening the app with no message
        WeChat.sends(bundle);
        // With no message the splash gets no data, which makes it an ordinary start.
        assertNull(waitForStarted(SplashActivity.class).getData());
    }
}
