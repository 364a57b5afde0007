/*
 * Exercises redeeming exchange codes on ExchangeActivity. Its recycler first shows
 * recommendations; after a code is submitted, it shows a header row followed by the reward row.
 * redeem drives this common path and returns the latest dialog, so tests can confirm a coupon or
 * bean reward or inspect the goods ExchangeDialog. For goods, the dialog keeps confirm disabled
 * and shows a tip for the default address. The test then picks another address through
 * AddressListActivity, feeds the result back to the activity by hand, and places the order.
 */
package com.ixlaria.zhangnong.profile;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.ui.activity.AddressListActivity;
import com.ixlaria.zhangnong.ui.activity.CouponActivity;
import com.ixlaria.zhangnong.ui.activity.ExchangeActivity;
import com.ixlaria.zhangnong.ui.activity.OrderListActivity;
import com.ixlaria.zhangnong.ui.view.ExchangeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Redeeming exchange codes for a coupon, beans or goods (through ExchangeDialog). */
public class ExchangeJobsTest extends ProfileTestCase {

    /** Types the code, redeems it and taps the reward's button; returns the dialog it opens. */
    private static Dialog redeem(ExchangeActivity a, String code) throws Exception {
        RecyclerView list = a.findViewById(R.id.recyclerview_exchange);
        // Waiting for the first rows before typing means the redeem result, which replaces the
        // list, is not confused with a list that had simply not loaded yet.
        waitFor(() -> list.getAdapter().getItemCount() > 0);   // the recommendations, which replace the list
        type(a, R.id.edittext_arg_exchange, code);
        click(a, R.id.tv_arg_exchange);
        // Requiring more than one row and a view type below 100 at position 1 tells the redeem
        // result apart from the recommendation list, which a count alone could not do.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && list.getAdapter().getItemViewType(1) < 100);   // a header, then the reward
        unthrottle();
        row(list, 1).findViewById(R.id.shop_item_click).performClick();
        // The dialog is read from ShadowDialog's latest, so it is whatever the reward button
        // opened last, typed only as Dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void address(UserInfoItem u, String address) throws Exception {
        // Every address added here is sent with state 1. The goods test relies on the later one
        // being listed first.
        call("/appShop/addressAdd", as(u, ",\"name\":\"孙九\",\"phone\":\"13700000000\",\"address\":\"" + address + "\",\"state\":1"));
    }

    @Test
    public void couponAndBeanCodes() throws Exception {
        UserInfoItem u = signIn("13955000201");
        ExchangeActivity a = open(ExchangeActivity.class);
        // Confirming the coupon reward opens CouponActivity, toasts success and finishes the
        // exchange screen.
        redeem(a, "ZN2026COUPON").findViewById(R.id.ui_toast_confirm).performClick();
        waitForStarted(CouponActivity.class);
        assertEquals(str(R.string.exchange_successfully), toast());
        assertEquals(1, server.coupons(u.getUser_id()).get(0).coupon_id);
        assertTrue(a.isFinishing());

        // A new ExchangeActivity is opened because the first one has finished.
        ExchangeActivity b = open(ExchangeActivity.class);
        redeem(b, "ZN2026BEANS").findViewById(R.id.ui_toast_confirm).performClick();
        waitFor(b::isFinishing);
        assertEquals(500, server.beans(u.getUser_id()));
    }

    @Test
    public void goodsCodeChecksTheProvinceAndOrders() throws Exception {
        UserInfoItem u = signIn("13955000202");
        address(u, "广东省 广州市 天河区 路1号");
        address(u, "浙江省 杭州市 西湖区 路2号");   // the default, listed first
        ExchangeActivity a = open(ExchangeActivity.class);
        Dialog d = redeem(a, "ZN2026GOODS");
        assertTrue(d instanceof ExchangeDialog);
        // The address text fills in after the dialog opens, so the wait is on its province prefix.
        // With that default address, confirm stays disabled and the tip is visible.
        waitFor(() -> text(d, R.id.exchange_text_address).startsWith("浙江省"));
        assertFalse(d.findViewById(R.id.exchange_text_confirm).isEnabled());
        assertEquals(View.VISIBLE, d.findViewById(R.id.exchange_text_tip).getVisibility());

        d.findViewById(R.id.exchange_view_address_full).performClick();
        // The dialog starts the address list for a result through the activity, and Robolectric
        // records that intent. The list is opened from it, and the result of tapping row 1 is
        // delivered back with receiveResult, since Robolectric does not route it by itself.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        AddressListActivity list = open(AddressListActivity.class, pick);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> count(rows) == 2);
        row(rows, 1).findViewById(R.id.container).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(d.findViewById(R.id.exchange_text_confirm).isEnabled());
        d.findViewById(R.id.exchange_text_confirm).performClick();
        // Ordering opens the order list at page_index 2. The stored order carries the picked
        // address, not the default one.
        assertEquals(2, waitForStarted(OrderListActivity.class).getIntExtra("page_index", 0));
        assertEquals("广东省 广州市 天河区 路1号", server.orders(u.getUser_id()).get(0).address);
    }

    @Test
    public void emptyUnknownAndExpiredCodes() throws Exception {
        UserInfoItem u = signIn("13955000203");
        ExchangeActivity a = open(ExchangeActivity.class);
        // Empty input gets the please-input-code string. The unknown code and the expired login
        // get literal message texts as toasts.
        assertEquals(str(R.string.please_input_code), clickForToast(a, R.id.tv_arg_exchange));
        type(a, R.id.edittext_arg_exchange, "NOSUCHCODE");
        assertEquals("兑换码无效", clickForToast(a, R.id.tv_arg_exchange));
        server.expireToken(u.getUser_id());
        assertEquals("登录已过期，请重新登录", clickForToast(a, R.id.tv_arg_exchange));
    }
}
