/*
 * Tests the mine page View built by minePage, both for a signed-in user and for a guest. The
 * signed-in test seeds a name and a coupon through the API and waits for the page to show them. It
 * then follows the exchange and sign-in entries, and calls toRefresh on the web page's JavaScript
 * bridge so the page reloads its coupon count. The guest test walks the help card dialog, the
 * customer-service dial confirmation and the coupon entry, which must lead to LoginActivity.
 */
package com.ixlaria.zhangnong.profile;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.enums.EnumWebType;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.H5JsBridge;
import com.ixlaria.zhangnong.ui.activity.ConcernCardActivity;
import com.ixlaria.zhangnong.ui.activity.ExchangeActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" page, its sign-in entry and its help popups. */
public class MineJobsTest extends ProfileTestCase {

    /**
     * Reads a TextView out of the page View, since the mine page here is a plain View and not an
     * activity.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void minePageShowsTheUserAndOpensItsEntries() throws Exception {
        UserInfoItem u = signIn("13955000301");
        call("/appUser/updateInfoByUserId", as(u, ",\"name\":\"周十\",\"sex\":\"1\",\"birthday\":\"\""));
        call("/appCard/getCard", as(u, ",\"card_id\":\"1\""));
        View page = minePage();
        // Both the updated name and the count of one claimed coupon must show before any entry is
        // tapped.
        waitFor(() -> "周十".equals(text(page, R.id.tv_name)) && "1".equals(text(page, R.id.tv_coupon_count)));
        page.findViewById(R.id.tv_self_exchange).performClick();
        waitForStarted(ExchangeActivity.class);
        page.findViewById(R.id.tv_sign_in).performClick();   // the sign-in web page
        Intent signIn = waitForStarted(GoodsDetailWebViewActivity.class);
        assertTrue(((ShareItem) signIn.getSerializableExtra("share_entity")).getShareUrl().endsWith("/me/signIn"));
        // The sign-in page is the generic web activity, told apart only by the SIGN_IN_TYPE code
        // under open_web_tag.
        assertEquals(EnumWebType.SIGN_IN_TYPE.getCode(), signIn.getIntExtra("open_web_tag", -1));
        WebView web = open(GoodsDetailWebViewActivity.class, signIn).findViewById(R.id.wv_show);
        call("/appCard/getCard", as(u, ",\"card_id\":\"2\""));   // a reward the page hands out
        ((H5JsBridge) shadowOf(web).getJavascriptInterface("android")).toRefresh(1);
        // toRefresh(1) is called on the object registered under the name android, as the page's
        // script would call it. The mine page must then fetch again and show the second coupon.
        waitFor(() -> "2".equals(text(page, R.id.tv_coupon_count)));
    }

    @Test
    public void guestsGetTheLoginExceptForHelpAndService() throws Exception {
        View page = minePage();
        assertEquals(str(R.string.label_login_register_immediate), text(page, R.id.tv_name));
        page.findViewById(R.id.tv_help).performClick();   // copy the account number, open its card
        Dialog help = ShadowDialog.getLatestDialog();
        // The copy button must put exactly the number the dialog shows onto the system clipboard.
        help.findViewById(R.id.dialog_card_copy).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) help.findViewById(R.id.dialog_card_number)).getText().toString(),
                clip.getPrimaryClip().getItemAt(0).getText().toString());
        help.findViewById(R.id.dialog_card_go_concern).performClick();
        assertEquals(ConcernCardActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tv_customer_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();   // dial the service line
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the dial action and the tel scheme are checked, not the number itself.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        unthrottle();
        page.findViewById(R.id.coupon_layout).performClick();
        // the name pulses without end, so the looper runs task by task instead of idling
        Intent next = null;
        // At most 200 tasks are run. If no activity starts by then, next stays null and the
        // assertion fails with a NullPointerException instead of hanging.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
