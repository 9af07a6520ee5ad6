/*
 * Drives MyWithDrawActivity for user 13800000001, whose backend record starts with two accounts
 * and a balance of 500. open loads the account sheet, waits for its two rows and can pick the
 * first row. submitAndAwaitDialog fills in the amount and pay password, submits, and waits for the
 * result dialog that holds a given view. The helpers read from the shared activity field, so it
 * must be set, by open or directly, before money, payPwd or forgotPayPassword run. The last test
 * reads the fee and net amount the activity shows while the amount is edited.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.activity.MyWithDrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WithdrawTest extends AppTestBase {
    private MyWithDrawActivity activity;

    private EditText money() {
        return activity.findViewById(R.id.et_my_with_draw_money);
    }

    private EditText payPwd() {
        return activity.findViewById(R.id.et_my_with_draw_pay_pwd);
    }

    /**
     * Passing false leaves the sheet open with nothing chosen, so a test can check behaviour
     * before an account is picked.
     */
    private void open(boolean pickAccount) throws Exception {
        login("13800000001");
        activity = Robolectric.buildActivity(MyWithDrawActivity.class).setup().get();
        activity.findViewById(R.id.ll_my_with_draw_select_account).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ListView list = sheet.findViewById(R.id.xlv_bottom_view_list);
        // Accounts load asynchronously, so the list is polled until both rows appear.
        await(() -> list.getAdapter().getCount() == 2);
        if (!pickAccount) return;
        list.performItemClick(null, 0, 0);
        assertFalse(sheet.isShowing());
        assertEquals("支付宝", ((TextView) activity.findViewById(R.id.tv_my_with_draw_select_type)).getText().toString());
        assertEquals("账户：li***@example.com", ((TextView) activity.findViewById(R.id.tv_my_with_draw_account_name)).getText().toString());
    }

    /**
     * Prefix of the forgotten-pay-password page. The expected URL adds the session token and an
     * appId parameter.
     */
    private static final String FORGOT_PAY_PASSWORD = "https://api.example:8319/dl_pwd/to_forgot_pay_password?dlbToken=";

    /** Taps the dialog's forgot-password button and returns the URL of the page it opens. */
    private String forgotPayPassword(Dialog dialog) {
        dialog.findViewById(R.id.fancybtn_dialog_withdraw_forget_pwd).performClick();
        return shadowOf(activity).getNextStartedActivity().getStringExtra("URL");
    }

    private Dialog submitAndAwaitDialog(String amount, String pwd, int viewId) throws Exception {
        money().setText(amount);
        payPwd().setText(pwd);
        activity.findViewById(R.id.fancybtn_my_with_draw_submit).performClick();
        // Waits until the latest dialog is showing and contains viewId, which tells the success,
        // retry and lock dialogs apart.
        await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withdrawLowersBalanceAndShowsSuccess() throws Exception {
        open(true);
        Dialog done = submitAndAwaitDialog("100", "654321", R.id.fancybtn_dialog_withdraw_close);
        // 500 minus 100 leaves 400. The session copy of the balance shows two decimals, and the
        // backend holds the same value.
        assertEquals("400.00", SessionUtils.getUserAccountBalance());
        assertEquals(400, backend.find("users", "userPhone", "13800000001").getDouble("balance"), 0);
        done.findViewById(R.id.fancybtn_dialog_withdraw_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAccountShowsToastAndFirstChild() throws Exception {
        login("13800000002");
        activity = Robolectric.buildActivity(MyWithDrawActivity.class).setup().get();
        // With no accounts, the activity toasts a prompt and stays on switcher child 0.
        await(() -> "请先添加账户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.vs_my_with_draw_switcher)).getDisplayedChild());
    }

    @Test
    public void wrongPayPasswordRetriesThenLocks() throws Exception {
        open(true);
        // Two wrong passwords count the remaining tries down from 2 to 1, and each retry clears
        // the password field. On the last retry dialog the forgot link is checked as well.
        for (int i = 2; i > 0; i--) {
            Dialog wrong = submitAndAwaitDialog("10", "000000", R.id.fancybtn_dialog_withdraw_retry);
            assertTrue(((TextView) wrong.findViewById(R.id.tv_dialog_withdraw_tip)).getText().toString().contains("还可输入" + i + "次"));
            wrong.findViewById(R.id.fancybtn_dialog_withdraw_retry).performClick();
            assertFalse(wrong.isShowing());
            assertEquals("", payPwd().getText().toString());
            if (i == 1) assertEquals(FORGOT_PAY_PASSWORD + SessionUtils.getSession() + "&appId=YOUR_APP_ID", forgotPayPassword(wrong));
        }
        // A third wrong password brings a lock dialog with no retry button. It still offers the
        // forgot link, and the balance stays at 500.
        Dialog locked = submitAndAwaitDialog("10", "000000", R.id.tv_dialog_withdraw_tip);
        assertNull(locked.findViewById(R.id.fancybtn_dialog_withdraw_retry));
        assertTrue(((TextView) locked.findViewById(R.id.tv_dialog_withdraw_tip)).getText().toString().contains("锁定"));
        assertEquals(FORGOT_PAY_PASSWORD + SessionUtils.getSession() + "&appId=YOUR_APP_ID", forgotPayPassword(locked));
        assertEquals(500, backend.find("users", "userPhone", "13800000001").getDouble("balance"), 0);
    }

    /**
     * Moving focus from the amount to the password field makes the tip recompute. The fee follows
     * the five-character fee label. The net amount lies between the first ¥ and the first space,
     * and it must equal the amount minus the fee.
     */
    private double feeShownFor(String amount) {
        money().requestFocus();
        money().setText(amount);
        payPwd().requestFocus();
        String tip = ((TextView) activity.findViewById(R.id.tv_my_with_draw_tip)).getText().toString();
        double fee = Double.parseDouble(tip.substring(tip.indexOf("手续费：¥") + 5));
        assertEquals(Double.parseDouble(amount) - fee, Double.parseDouble(tip.substring(tip.indexOf('¥') + 1, tip.indexOf(' '))), 0.001);
        return fee;
    }

    @Test
    public void amountInputRulesAndClampedFee() throws Exception {
        open(false);
        // Focusing the password field before any account is chosen toasts a prompt to pick a
        // withdrawal method.
        payPwd().requestFocus();
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xlv_bottom_view_list)).performItemClick(null, 0, 0);
        money().requestFocus();
        // A lone "." becomes "0.", a second "." is refused, and a third decimal digit is dropped,
        // so typing 0.567 leaves "0.56".
        money().setText(".");
        assertEquals("0.", money().getText().toString());
        money().append("5");
        money().append(".");
        assertEquals("0.5", money().getText().toString());
        money().append("6");
        money().append("7");
        assertEquals("0.56", money().getText().toString());
        // account 1: rate 0.01, fee within [2, 25]
        assertEquals(2, feeShownFor("100"), 0);
        // Worked cases: 100 gives 1, which is raised to 2; 500 gives 5; 3000 gives 30, which is
        // capped at 25.
        assertEquals(2, feeShownFor("200"), 0);
        assertEquals(5, feeShownFor("500"), 0);
        assertEquals(25, feeShownFor("2500"), 0);
        assertEquals(25, feeShownFor("3000"), 0);
    }
}
