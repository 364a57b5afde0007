/*
 * Checks the earnings flows: a purchase by a downstream account creates dividend or commission on
 * the server, the record pages show it, and WithdrawActivity takes money out. withdraw fills the
 * form and submits it. The tests then read server.earnings, where index 1 is read as dividend and
 * index 0 as commission, along with server.withdrawals. The validation test walks each rejection
 * in turn, and the last tests cover the expired-login redirect and a new, empty wallet.
 */
package com.ixlaria.zhangnong.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.ui.activity.CommissionRecordActivity;
import com.ixlaria.zhangnong.ui.activity.DividendWithdrawalActivity;
import com.ixlaria.zhangnong.ui.activity.ExpandUserStatisticsActivity;
import com.ixlaria.zhangnong.ui.activity.LoginActivity;
import com.ixlaria.zhangnong.ui.activity.MyWalletActivity;
import com.ixlaria.zhangnong.ui.activity.SalesShareActivity;
import com.ixlaria.zhangnong.ui.activity.WithdrawActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Commission and dividend records, withdrawing, the wallet. */
public class MoneyJobsTest extends ProfileTestCase {

    /** Fills the withdraw form for an 11-character account and submits it. */
    private static void withdraw(WithdrawActivity w, String amount) {
        type(w, R.id.amount_edit, amount);
        type(w, R.id.name_edit, "吴一");
        click(w, R.id.no_pay_time);   // the account (not WeChat) choice
        type(w, R.id.account_edit, "13812345678");
        // string_330 is the submit control. The validation test shows it is enabled only for an
        // amount within the balance.
        click(w, R.id.string_330);
    }

    @Test
    public void dividendIsWithdrawnThroughTheDividendPage() throws Exception {
        UserInfoItem u = signIn("13955000401");
        // Makes the signed-in user a channel account over a newly added buyer, so that buyer's
        // purchase credits dividend at index 1.
        server.makeChannelAccount(u.getUser_id(), 2, server.addUser("13955000402", "secret1"));
        buy("13955000402", "0");
        double dividend = server.earnings(u.getUser_id())[1];
        assertTrue(dividend > 0);
        DividendWithdrawalActivity d = open(DividendWithdrawalActivity.class);
        // The amount is compared as ¥ followed by Java's default text for the double, so a
        // dividend of 12.5 must read ¥12.5.
        waitFor(() -> text(d, R.id.tv_extractable_amount).equals("¥" + dividend));
        RecyclerView sales = d.findViewById(R.id.recycle_view);
        waitFor(() -> count(sales) == 1);
        click(d, R.id.tv_withdrawal);
        Intent start = waitForStarted(WithdrawActivity.class);
        // Starting from the dividend page passes withdrawn_page 1 to WithdrawActivity.
        assertEquals(1, start.getIntExtra("withdrawn_page", 0));
        WithdrawActivity w = open(WithdrawActivity.class, start);
        withdraw(w, "1");
        waitFor(w::isFinishing);
        // Withdrawing 1 lowers the stored dividend by exactly 1, within a 0.001 tolerance for
        // double arithmetic.
        assertEquals(dividend - 1, server.earnings(u.getUser_id())[1], 0.001);
        assertEquals("13812345678", server.withdrawals(u.getUser_id()).get(0).account_id);
        // The withdrawal tab's recycler may not exist until the tab is shown, hence the null check
        // before counting its single row.
        click(d, R.id.ll_withdrawal);
        waitFor(() -> d.findViewById(R.id.recycler_view) != null && count(d.findViewById(R.id.recycler_view)) == 1);
    }

    @Test
    public void commissionIsWithdrawnFromTheRecords() throws Exception {
        UserInfoItem u = signIn("13955000403");
        // Opening sharing for the user is done before the purchase whose second argument is this
        // user's id, and the commission is then read from index 0.
        call("/appShare/open", as(u, ""));
        server.addUser("13955000404", "secret1");
        buy("13955000404", u.getUser_id());
        double commission = server.earnings(u.getUser_id())[0];
        CommissionRecordActivity c = open(CommissionRecordActivity.class);
        RecyclerView records = c.findViewById(R.id.recycler_view);
        waitFor(() -> count(records) == 1);
        click(c, R.id.txt_withdraw);
        Intent start = waitForStarted(WithdrawActivity.class);
        // The record page passes the balance as String.valueOf of the double. The same text is
        // typed as the amount, so the whole balance is withdrawn and index 0 ends at zero.
        assertEquals(String.valueOf(commission), start.getStringExtra("withdrawn_money"));
        WithdrawActivity w = open(WithdrawActivity.class, start);
        withdraw(w, String.valueOf(commission));
        waitFor(w::isFinishing);
        assertEquals(0, server.earnings(u.getUser_id())[0], 0.001);
    }

    @Test
    public void withdrawChecksItsInputsAndExpiredLogin() throws Exception {
        UserInfoItem u = signIn("13955000405");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class)
                .putExtra("withdrawn_money", "5.00").putExtra("withdrawn_page", 1);
        WithdrawActivity w = open(WithdrawActivity.class, start);
        // The button stays disabled for 0 and for 6, which is above the 5.00 given as
        // withdrawn_money, and string_328 is then shown.
        type(w, R.id.amount_edit, "0");
        assertFalse(w.findViewById(R.id.string_330).isEnabled());
        type(w, R.id.amount_edit, "6");   // more than the balance
        assertFalse(w.findViewById(R.id.string_330).isEnabled());
        assertEquals(View.VISIBLE, w.findViewById(R.id.string_328).getVisibility());
        type(w, R.id.amount_edit, "5");
        assertTrue(w.findViewById(R.id.string_330).isEnabled());
        // With a valid amount, each tap reports the next problem: no name, then WeChat, which is
        // the default choice, then a 10-digit account, which fails the length check.
        assertEquals(str(R.string.string_381), clickForToast(w, R.id.string_330));
        type(w, R.id.name_edit, "吴一");
        assertEquals(str(R.string.string_847), clickForToast(w, R.id.string_330));   // WeChat is not installed
        click(w, R.id.no_pay_time);
        type(w, R.id.account_edit, "1381234567");
        assertEquals(str(R.string.string_930), clickForToast(w, R.id.string_330));
        type(w, R.id.account_edit, "13812345678");
        assertEquals("提现金额不正确", clickForToast(w, R.id.string_330));   // the stand-in holds no dividend
        server.expireToken(u.getUser_id());
        // After the relogin toast, the screen must start LoginActivity.
        assertEquals(str(R.string.relogin), clickForToast(w, R.id.string_330));
        waitForStarted(LoginActivity.class);
    }

    @Test
    public void expiredLoginOnTheRecordPagesLeadsToLogin() throws Exception {
        for (Class<? extends android.app.Activity> page : java.util.Arrays.asList(CommissionRecordActivity.class,
                ExpandUserStatisticsActivity.class, SalesShareActivity.class)) {
            // Each page gets its own account: the suffix is 4410 plus the length of the class's
            // simple name. CommissionRecordActivity has 24 characters, giving 4434; the other two
            // give 4438 and 4428.
            UserInfoItem u = signIn("1395500" + (4410 + page.getSimpleName().length()));
            server.expireToken(u.getUser_id());
            open(page);
            waitForStarted(LoginActivity.class);
        }
    }

    @Test
    public void walletShowsTheBalanceAndItsEmptyRecords() throws Exception {
        signIn("13955000406");
        MyWalletActivity m = open(MyWalletActivity.class);
        // A new account's balance is shown with two decimals, so the text contains 0.00, and its
        // empty record view becomes visible.
        waitFor(() -> text(m, R.id.format_money_text).contains("0.00"));
        waitFor(() -> m.findViewById(R.id.ui_record_empty).getVisibility() == View.VISIBLE);
    }
}
