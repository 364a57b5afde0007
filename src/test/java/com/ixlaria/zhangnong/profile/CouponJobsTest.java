/*
 * Covers the coupon screens against the inherited server field. Coupons are claimed either through
 * the /appCard/getCard call or through the centre's button, and tests assert on screen text,
 * started intents and server.coupons. centreList and claimButton share the centre's recycler,
 * which is expected to load exactly three coupons. A row's button label doubles as its claim
 * state, changing from the get-coupon text to the to-buy text once claimed. unthrottle is called
 * before each tap that is expected to act.
 */
package com.ixlaria.zhangnong.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ShareItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.ui.activity.CouponActivity;
import com.ixlaria.zhangnong.ui.activity.CouponCenterActivity;
import com.ixlaria.zhangnong.ui.activity.GoodsDetailWebViewActivity;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;
import com.ixlaria.zhangnong.ui.activity.RecommendListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My coupons by state and the coupon centre with claiming. */
public class CouponJobsTest extends ProfileTestCase {

    private static RecyclerView centreList(CouponCenterActivity a) throws Exception {
        RecyclerView list = a.findViewById(R.id.recycleId);
        // Rows are indexed directly afterwards, so every caller needs all three coupons loaded
        // first.
        waitFor(() -> count(list) == 3);
        return list;
    }

    private static TextView claimButton(RecyclerView list, int i) {
        return row(list, i).findViewById(R.id.coupon_status_view);
    }

    @Test
    public void myCouponsShowsUnusedAndOpensTheProduct() throws Exception {
        UserInfoItem u = signIn("13955000101");
        // Card 2 is claimed through the API instead of the centre, so the unused list starts with
        // exactly one coupon.
        call("/appCard/getCard", as(u, ",\"card_id\":\"2\""));
        CouponActivity a = open(CouponActivity.class);
        RecyclerView unused = a.findViewById(R.id.recyclerView);
        waitFor(() -> count(unused) == 1);
        unthrottle();
        // The action text on an unused coupon opens the product detail web page. Only the URL's id
        // suffix is checked.
        row(unused, 0).findViewById(R.id.layout_coupon_item_action_text).performClick();
        Intent detail = waitForStarted(GoodsDetailWebViewActivity.class);
        assertTrue(((ShareItem) detail.getSerializableExtra("share_entity")).getShareUrl().endsWith("id=1001"));
        click(a, R.id.ll_usable_tab);   // the overdue list: none
        waitFor(() -> a.findViewById(R.id.empty_view) != null && a.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void centreClaimsACoupon() throws Exception {
        UserInfoItem u = signIn("13955000102");
        RecyclerView list = centreList(open(CouponCenterActivity.class));
        assertEquals(str(R.string.get_coupon_str), claimButton(list, 0).getText().toString());
        unthrottle();
        claimButton(list, 0).performClick();
        // Both conditions are needed: the store gains the coupon, and the same row's button turns
        // to the to-buy text, showing the view updated in place.
        waitFor(() -> server.coupons(u.getUser_id()).size() == 1
                && str(R.string.to_buy_str).equals(claimButton(list, 0).getText().toString()));
        // Row 0 of the centre corresponds to coupon_id 1 on the server.
        assertEquals(1, server.coupons(u.getUser_id()).get(0).coupon_id);
        unthrottle();
        claimButton(list, 0).performClick();   // "to buy": a general coupon opens the whole list
        assertTrue(((ProductTypeItem) waitForStarted(RecommendListActivity.class).getSerializableExtra("type_tag")).isAllType());
    }

    @Test
    public void guestsAndRepeatedTapsClaimNothing() throws Exception {
        // No signIn is done here, so the centre runs as a guest: claiming only toasts the
        // log-in-to-claim text, and the mine-coupon entry leads to LoginActivity.
        CouponCenterActivity guest = open(CouponCenterActivity.class);
        assertEquals(str(R.string.login_get_coupon_str), clickForToast(claimButton(centreList(guest), 0)));
        unthrottle();
        click(guest, R.id.rl_mine_coupon);
        waitForStarted(LoginActivity.class);

        UserInfoItem u = signIn("13955000103");
        RecyclerView list = centreList(open(CouponCenterActivity.class));
        unthrottle();
        // The second tap comes without unthrottle in between. It must not claim again, so the
        // store ends with a single coupon.
        claimButton(list, 1).performClick();
        claimButton(list, 1).performClick();
        waitFor(() -> str(R.string.to_buy_str).equals(claimButton(list, 1).getText().toString()));
        assertEquals(1, server.coupons(u.getUser_id()).size());
        // Once the token has expired, opening my coupons must toast the expired-login message.
        server.expireToken(u.getUser_id());
        open(CouponActivity.class);
        waitFor(() -> "登录已过期，请重新登录".equals(toast()));
    }
}
