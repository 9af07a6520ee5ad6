/*
 * Drives the dialogs built by DialogUtils under Robolectric by opening each one on a real activity
 * or fragment and tapping its buttons through the shared dialogWith lookup. The order and
 * pay-account tests log in first. They then compare the fake backend's records before and after
 * cancel and confirm: cancel must leave the data as it was, and confirm changes it asynchronously.
 * The QR-code test registers a launcher entry with the shadow package manager between two runs, so
 * one test covers both the not-installed toast and the launch.
 */
package com.zalbetro.app.leveling;

import static com.zalbetro.app.leveling.MyTakeOrdersTest.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.ui.activity.MainActivity;
import com.zalbetro.app.leveling.ui.activity.MyWithDrawActivity;
import com.zalbetro.app.leveling.ui.activity.MyWithRechargeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UncalledDialogsTest extends AppTestBase {
    /**
     * Package the QR-code dialog is expected to launch. The second half of the test registers a
     * launcher entry under it.
     */
    private static final String GAME = "com.tencent.tmgp.sgame";

    /**
     * Finds the showing dialog that contains the given view id, clicks that view and returns the
     * dialog so callers can check isShowing afterwards. The dialog must already be shown.
     */
    private static Dialog click(int button) throws Exception {
        Dialog d = dialogWith(button);
        d.findViewById(button).performClick();
        return d;
    }

    @Test
    public void qrCodeLoginOpensTheGameWhenInstalled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogUtils.showQrCodeLoginDialog(main);
        // First run: no package resolves, so the close button dismisses the dialog and produces
        // the not-installed toast.
        assertFalse(click(R.id.fancybtn_dialog_qrcode_login_close).isShowing());
        assertEquals("无法启动，该应用未安装", ShadowToast.getTextOfLatestToast());

        // The entry is keyed on a MAIN plus LAUNCHER intent restricted to the game package, so
        // only a lookup of that form finds it.
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = GAME;
        game.activityInfo.name = GAME + ".Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), game);
        DialogUtils.showQrCodeLoginDialog(main);
        click(R.id.fancybtn_dialog_qrcode_login_close);
        // With the entry present, the same button starts an activity in the game package.
        assertEquals(GAME, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void pairsRuleClosesOnIKnow() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogUtils.showPairsRuleDialog(main);
        assertFalse(click(R.id.fancybtn_dialog_pairs_rule_close).isShowing());
        // Closing the rule dialog dismisses only the dialog and leaves the host activity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void deletePublishWithdrawsTheOrderOnlyOnConfirm() throws Exception {
        login("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Publish");
        settle();
        Fragment publish = main.getSupportFragmentManager().findFragmentByTag("Publish");
        DialogUtils.showDeletePublishDialog(publish, "1001");
        assertFalse(click(R.id.fancybtn_dialog_delete_publish_cancel).isShowing());
        settle();
        // After cancel, order 1001 must still have its starting status "10".
        assertEquals("10", backend.find("orders", "id", "1001").optString("status"));
        DialogUtils.showDeletePublishDialog(publish, "1001");
        click(R.id.fancybtn_dialog_delete_publish_confirm);
        // Confirm reaches the backend asynchronously, so the test polls until the order status
        // becomes "0".
        await(() -> "0".equals(backend.find("orders", "id", "1001").optString("status")));
        // Withdrawing the order also credits the publisher, whose balance is expected to be 1030
        // afterwards.
        assertEquals(1030, backend.find("users", "userPhone", "13800000002").getDouble("balance"), 0.001);
    }

    @Test
    public void deletePayAccountRemovesItOnlyOnConfirm() throws Exception {
        login("13800000001");
        Activity withdraw = Robolectric.buildActivity(MyWithDrawActivity.class).setup().get();
        settle();
        // The accounts array is re-read from this same object after each tap, so the test relies
        // on the backend changing the record in place.
        JSONObject user = backend.find("users", "userPhone", "13800000001");
        DialogUtils.showDeletePayAccountDialog(withdraw, "1");
        click(R.id.fancybtn_dialog_delete_pay_account_cancel);
        settle();
        // Cancel keeps both accounts. Confirm must remove account "1" and leave only "2".
        assertEquals(2, user.getJSONArray("accounts").length());
        DialogUtils.showDeletePayAccountDialog(withdraw, "1");
        click(R.id.fancybtn_dialog_delete_pay_account_confirm);
        await(() -> user.getJSONArray("accounts").length() == 1);
        assertEquals("2", user.getJSONArray("accounts").getJSONObject(0).getString("accountId"));
    }

    @Test
    public void rechargeSuccessShowsAmountAndCloseFinishes() throws Exception {
        login("13800000001");
        Activity recharge = Robolectric.buildActivity(MyWithRechargeActivity.class).setup().get();
        DialogUtils.showRechargeSuccessDialog(recharge, "100.00");
        // The dialog is looked up by its text view because that is the view under test. dialogWith
        // accepts any id inside the dialog.
        Dialog d = dialogWith(R.id.tv_dialog_recharge_content_desc);
        assertEquals("充值成功：¥100.00", ((TextView) d.findViewById(R.id.tv_dialog_recharge_content_desc)).getText().toString());
        // Showing the dialog does not finish the recharge screen. Only its close button does.
        assertFalse(recharge.isFinishing());
        click(R.id.fancybtn_dialog_recharge_close);
        assertFalse(d.isShowing());
        assertTrue(recharge.isFinishing());
    }
}
