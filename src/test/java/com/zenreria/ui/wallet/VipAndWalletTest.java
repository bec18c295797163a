/*
 * Drives the VIP purchase, payment-method, payment-password and wallet screens under Robolectric,
 * through the AppScreens helpers for login, opening screens, taps and waits. Each test registers
 * its own user, taps plans or buttons, looks up dialog fragments by tag, and checks texts, toasts
 * and the request log from server(). Purchases end unpaid and withdrawals end refused, so the
 * checks include zero membership days and the absence of any withdraw request.
 */
package com.zenreria.ui.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.AlipayAccountActivity;
import com.zenreria.ui.activity.BalanceActivity;
import com.zenreria.ui.activity.WithdrawActivity;
import com.zenreria.ui.activity.WithdrawRecordActivity;
import com.zenreria.ui.activity.security.PayTypeAct;
import com.zenreria.ui.activity.security.SetPwdAct;
import com.zenreria.ui.activity.vip.BuyHistoryAct;
import com.zenreria.ui.activity.vip.VipActivity;
import com.zenreria.ui.engine.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.zenreria.ui.AppScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy VIP, choose how to pay and enter the payment password, the wallet and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class VipAndWalletTest {

    /** The logged-in user is kept in a static, which outlives the test. */
    @After
    public void logOut() {
        UserManager.getInstance().loginOut();
    }

    @Test
    public void buyingVipWithAlipayEndsUnpaidSoTheUserStaysNonVipAndTheOrderIsListed() throws Exception {
        registerAndLogIn("13600000001", "Vic", "secret1");
        VipActivity vip = open(VipActivity.class, new Intent());
        assertEquals("剩余会员天数0天", ((TextView) vip.findViewById(R.id.balance)).getText().toString());
        assertEquals(6, ((RecyclerView) vip.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        // The 90-day plan's price text is its fourth child view, read by position.
        assertEquals("支付18元", ((TextView) ((ViewGroup) vip.findViewById(R.id.buy90)).getChildAt(3)).getText().toString());

        Dialog buy = buyDialog(vip, R.id.buy30);
        tap(buy.findViewById(R.id.item_ll_ll));
        PayTypeAct payType = next(vip);
        tap(payType, R.id.alibaba);
        assertEquals("使用支付宝支付", ((TextView) buy.findViewById(R.id.item_pay_type)).getText().toString());
        tap(buy.findViewById(R.id.accept));
        // Accepting with this method leaves the buy dialog up.
        assertTrue(buy.isShowing());

        // A new VIP screen still reports zero days, yet the order history lists a one-month
        // purchase and a row with the text 6.
        VipActivity again = open(VipActivity.class, new Intent());
        assertEquals("剩余会员天数0天", ((TextView) again.findViewById(R.id.balance)).getText().toString());
        tap(again, R.id.history);
        BuyHistoryAct history = next(again);
        assertNotNull(find(history.getWindow().getDecorView(), "购买会员1个月"));
        assertNotNull(find(history.getWindow().getDecorView(), "6"));
    }

    @Test
    public void payingWithTheBalanceAsksForAPayPasswordThenRefusesAWrongOneAndAnEmptyBalance() throws Exception {
        registerAndLogIn("13600000002", "Wes", "secret1");
        VipActivity vip = open(VipActivity.class, new Intent());
        Dialog buy = buyDialog(vip, R.id.buy30);
        tap(buy.findViewById(R.id.item_ll_ll));
        PayTypeAct payType = next(vip);
        // The balance shows as zero; choosing balance with no payment password set closes the buy
        // dialog and starts SetPwdAct.
        assertEquals("0.00元", ((TextView) payType.findViewById(R.id.tv_balance)).getText().toString());
        tap(payType, R.id.balance);
        assertFalse(buy.isShowing());
        SetPwdAct setPwd = next(vip);
        // The SMS code comes from the server's backend; the same six digits go in both fields, and
        // verify finishes the screen.
        type(setPwd, R.id.code, server().backend().lastSms());
        type(setPwd, R.id.pass1, "123456");
        type(setPwd, R.id.pass2, "123456");
        tap(setPwd, R.id.verify);
        assertTrue(setPwd.isFinishing());

        buy = buyDialog(vip, R.id.buy30);
        tap(buy.findViewById(R.id.item_ll_ll));
        tap(next(vip), R.id.balance);
        assertEquals("使用余额支付", ((TextView) buy.findViewById(R.id.item_pay_type)).getText().toString());
        // A wrong password, then the right one against an empty balance; each shows its toast,
        // removes the password fragment and leaves the buy dialog up.
        for (String[] attempt : new String[][]{{"654321", "支付密码错误"}, {"123456", "余额不足"}}) {
            tap(buy.findViewById(R.id.accept));
            DialogFragment pwd = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("pwdDialog");
            // The digits go into the first child of mInputPwd with no button tapped; settle lets
            // the entry take effect.
            EditText digits = (EditText) ((ViewGroup) pwd.getDialog().findViewById(R.id.mInputPwd)).getChildAt(0);
            digits.setText(attempt[0]);
            settle();
            assertEquals(attempt[1], toast());
            assertNull(vip.getSupportFragmentManager().findFragmentByTag("pwdDialog"));
            assertTrue(buy.isShowing());
        }
        // A POST to the balance VIP path is in the log, yet the day count stays at zero.
        assertTrue(server().log().contains("POST www.app-host.example /api/v2/balance/vip"));
        VipActivity again = open(VipActivity.class, new Intent());
        assertEquals("剩余会员天数0天", ((TextView) again.findViewById(R.id.balance)).getText().toString());
    }

    @Test
    public void theWalletIsEmptyAWithdrawalAboveItIsRefusedAndTheAlipayAccountIsKept() throws Exception {
        registerAndLogIn("13600000003", "Xia", "secret1");
        BalanceActivity balance = open(BalanceActivity.class, new Intent());
        assertEquals("0.00", ((TextView) balance.findViewById(R.id.money)).getText().toString());
        tap(balance, R.id.withdraw);
        WithdrawActivity withdraw = next(balance);
        // Below the minimum, above the zero balance, and the same amount with a leading zero: each
        // is refused with its toast and the screen stays open.
        for (String[] attempt : new String[][]{{"10", "提现金额不可低于20元"}, {"25", "超出可提金额"}, {"025", "超出可提金额"}}) {
            type(withdraw, R.id.withdrawMoney, attempt[0]);
            tap(find(withdraw.getWindow().getDecorView(), "确认提现"));
            assertEquals(attempt[1], toast());
            assertFalse(withdraw.isFinishing());
        }
        // No withdraw request in the log, so all three were stopped in the app.
        assertFalse(server().log().toString().contains("/api/v2/wallet/withDraw"));

        tap(find(withdraw.getWindow().getDecorView(), "支付宝账户"));
        AlipayAccountActivity account = next(withdraw);
        type(account, R.id.account, "xia@example.com");
        type(account, R.id.affirmAccount, "xia@example.org");
        tap(find(account.getWindow().getDecorView(), "提交"));
        assertEquals("两次账号不一样", toast());
        type(account, R.id.affirmAccount, "xia@example.com");
        tap(find(account.getWindow().getDecorView(), "提交"));
        // A matching second entry shows a confirm fragment; its commit finishes the account
        // screen.
        DialogFragment confirm = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("ShowDialogFragment");
        tap(confirm.getDialog().findViewById(R.id.commit));
        assertTrue(account.isFinishing());
        // The result is handed to the withdraw screen by hand, with a new intent naming the
        // account screen.
        shadowOf(withdraw).receiveResult(new Intent(withdraw, AlipayAccountActivity.class),
                shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        assertEquals("xia@example.com", ((TextView) withdraw.findViewById(R.id.account)).getText().toString());
        // Once the account is set, the withdraw screen shows it and hides the hint.
        assertEquals(View.GONE, withdraw.findViewById(R.id.hintInfo).getVisibility());

        tap(find(withdraw.getWindow().getDecorView(), "提现记录"));
        WithdrawRecordActivity records = next(withdraw);
        ListView list = (ListView) records.findViewById(R.id.listView);
        // Counts only data rows by taking header and footer views off the adapter count.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aDialogOpenWhenTheScreenIsRebuiltClosesAndOpensAgain() throws Exception {
        registerAndLogIn("13600000004", "Ona", "secret1");
        // Built directly so its controller can recreate it.
        ActivityController<VipActivity> screen = Robolectric.buildActivity(VipActivity.class).setup();
        settle();
        tap(row(screen.get().findViewById(R.id.mRecyclerView), 0)); // a benefit's detail
        screen.recreate(); // turned, or brought back after the system let it go
        settle();
        // No fragment is left under the tag dialog, so the benefit detail is gone after the
        // rebuild.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));
        buyDialog(screen.get(), R.id.buy30);
        screen.recreate();
        settle();
        // The buy fragment is gone after the second rebuild, and a plan tap shows a new one.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("TAG"));
        assertTrue(buyDialog(screen.get(), R.id.buy30).isShowing());
    }

    /** Taps a plan on the VIP screen and hands back the buy dialog it opens. */
    private static Dialog buyDialog(VipActivity vip, int plan) throws Exception {
        tap(vip, plan);
        // Looked up by the tag TAG; a NullPointerException here means the plan tap opened no
        // fragment.
        return ((DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
    }
}
