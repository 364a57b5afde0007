/*
 * Tests the profile-area promotion screens (opening share commission, the channel promotion hub
 * with its sales-share and user-statistics pages, and the points page) on top of the
 * ProfileTestCase helpers. Each test signs a user in or sets them up on the server, opens a screen
 * with Robolectric and drives its views. It then either checks the server's records or polls with
 * waitFor until data loaded over the network shows up. Screens that one screen starts are rebuilt
 * from the captured intent, so they receive the same extras.
 */
package com.ixlaria.zhangnong.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.ui.activity.CommissionRecordActivity;
import com.ixlaria.zhangnong.ui.activity.ExpandUserStatisticsActivity;
import com.ixlaria.zhangnong.ui.activity.IntegralActivity;
import com.ixlaria.zhangnong.ui.activity.PromotionManagementActivity;
import com.ixlaria.zhangnong.ui.activity.SalesShareActivity;
import com.ixlaria.zhangnong.ui.activity.ShareCommissionActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Opening share commission, the promotion hub and its pages, points. */
public class PromotionJobsTest extends ProfileTestCase {

    @Test
    public void openingShareCommissionNeedsTheAgreement() throws Exception {
        UserInfoItem u = signIn("13955000601");
        ShareCommissionActivity a = open(ShareCommissionActivity.class);
        // The submit button stays disabled until the agreement box is ticked, and ticking it
        // enables the button at once.
        assertFalse(a.findViewById(R.id.btnSubmit).isEnabled());
        ((CheckBox) a.findViewById(R.id.cbAgreeProtocol)).setChecked(true);
        assertTrue(a.findViewById(R.id.btnSubmit).isEnabled());
        click(a, R.id.btnSubmit);
        // The click only counts once the server call has finished and the record page has been
        // started, so the server check below can run straight after.
        waitForStarted(CommissionRecordActivity.class);
        // The server keeps the opened state as 1 on the user's record.
        assertEquals(1, server.user("13955000601").open_commision);
        assertTrue(a.isFinishing());
    }

    @Test
    public void mineLeadsAChannelUserToStatisticsAndSalesShare() throws Exception {
        UserInfoItem u = signIn("13955000602");
        // Both buyers are listed under this account type 1. The first is added with the password
        // buy() logs in with, so only that one can place an order; the second exists only to raise
        // the user count to 2.
        server.makeChannelAccount(u.getUser_id(), 1, server.addUser("13955000603", "secret1"), server.addUser("13955000604", "x"));
        // "0" as the sharer means the order is tied to no sharer.
        buy("13955000603", "0");
        View promotion = minePage().findViewById(R.id.tv_channel_promotion);
        // The entry is revealed only after the mine page has loaded the user's account, hence the
        // polling.
        waitFor(() -> promotion.getVisibility() == View.VISIBLE);
        promotion.performClick();
        // Building the hub from the started intent hands it the extras the mine page sent.
        PromotionManagementActivity hub = open(PromotionManagementActivity.class, waitForStarted(PromotionManagementActivity.class));
        // Each tap on the hub goes through the click guard, so it is reset before every tap, not
        // just once.
        unthrottle();
        click(hub, R.id.sales_button);   // account type 1: sales share, not dividend withdrawal
        SalesShareActivity sales = open(SalesShareActivity.class, waitForStarted(SalesShareActivity.class));
        // The single row is the one paid order placed by buy().
        waitFor(() -> count(sales.findViewById(R.id.rv_sales_list)) == 1);
        unthrottle();
        click(hub, R.id.expand_button);
        ExpandUserStatisticsActivity s = open(ExpandUserStatisticsActivity.class, waitForStarted(ExpandUserStatisticsActivity.class));
        RecyclerView users = s.findViewById(R.id.recyclerView);
        // Both conditions must hold together: two user rows and a total that shows 2, matching the
        // two users linked to the account.
        waitFor(() -> count(users) == 2 && text(s, R.id.total_num).contains("2"));
    }

    @Test
    public void pointsShowTheBeansOfARegisteredUser() throws Exception {
        // Registration runs as another device would: first the code request with type 2, then the
        // sign-up with the code the server last sent to that number.
        call("/appUser/verificationCode", "{\"phone\":\"13955000605\",\"codeType\":\"2\"}");
        call("/appUser/reg", "{\"phone\":\"13955000605\",\"password\":\"secret1\",\"checkCode\":\""
                + server.lastSmsCode("13955000605") + "\"}");
        signIn("13955000605");   // logs in the registered user (found first by phone)
        IntegralActivity a = open(IntegralActivity.class);
        // The score arrives from a network call after the page opens, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> text(a, R.id.tv_integral_score).contains("2000"));
    }
}
