/*
 * Robolectric tests for two screens, each run against the backend started by AppTestBase. The
 * first test switches MainActivity to its activity tab, waits for the list to load, and applies to
 * the first activity. It then checks the result dialog, the backend record and the row's changed
 * button. The second test seeds payment account data, opens the recharge screen, and checks the
 * transfer text and the tip dialog. Server replies arrive on the main looper, so each wait goes
 * through await.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.activity.MainActivity;
import com.zalbetro.app.leveling.ui.activity.MyWithRechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ActivitiesAndRechargeTest extends AppTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void activityTabListsAndApplies() throws Exception {
        // Stores a session for this phone, so the apply request is made as this user and the
        // backend records the application under that phone.
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().setCurrentTabByTag("Activity");
        // A one-element array lets the await lambda hand the list it found back to the test.
        ListView[] list = new ListView[1];
        await(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("Activity");
            // The tab's fragment and its view may not exist until the tab switch has been
            // processed. Returning null lets await keep idling the looper.
            list[0] = tab == null || tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.lv_activity_list);
            return list[0] != null && list[0].getAdapter().getCount() == 2;
        });
        // Builds the first row from the adapter rather than reading an on-screen child, so the
        // test does not depend on layout.
        View row = list[0].getAdapter().getView(0, null, list[0]);
        assertEquals("新人接单奖励", text(row, R.id.tv_item_activity_title));
        assertEquals("报名", text(row, R.id.fancybtn_item_activity_apply));
        row.findViewById(R.id.fancybtn_item_activity_apply).performClick();
        Dialog[] shown = new Dialog[1];
        await(() -> {
            // The result dialog is recognised by its title view. If several showing dialogs match,
            // the last one wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tv_dialog_withdraw_title) != null) shown[0] = d;
            }
            return shown[0] != null;
        });
        Dialog result = shown[0];
        assertEquals("报名成功", text(result.getWindow().getDecorView(), R.id.tv_dialog_withdraw_title));
        assertEquals("您已成功报名「新人接单奖励」", text(result.getWindow().getDecorView(), R.id.tv_dialog_withdraw_tip));
        // The backend has added the activity's id "1" as the first entry of the user's applied
        // array.
        assertEquals("1", backend.find("users", "userPhone", "13800000001").getJSONArray("applied").getString(0));
        // The list reloads after applying, so the row is rebuilt until its button reads 已报名. Once
        // applied, the button is also disabled.
        await(() -> "已报名".equals(text(list[0].getAdapter().getView(0, null, list[0]), R.id.fancybtn_item_activity_apply)));
        assertFalse(list[0].getAdapter().getView(0, null, list[0]).findViewById(R.id.fancybtn_item_activity_apply).isEnabled());
        // This button closes the result dialog.
        result.findViewById(R.id.fancybtn_dialog_withdraw_forget_pwd).performClick();
        assertFalse(result.isShowing());
    }

    @Test
    public void rechargeShowsAlipayTransferTip() throws Exception {
        // The account and name are seeded before the activity starts, so its first request already
        // returns them.
        backend.state().getJSONObject("alipay").put("alipayAccount", "cash@test.cn").put("alipayName", "测试收款");
        MyWithRechargeActivity recharge = Robolectric.buildActivity(MyWithRechargeActivity.class).setup().get();
        // The session holding the account shows that the reply has been processed and the text has
        // been filled.
        await(() -> "cash@test.cn".equals(SessionUtils.getAlipayAccount()));
        assertEquals("转账支付宝账号：cash@test.cn\n收款人：测试收款", text(recharge.getWindow().getDecorView(), R.id.tv_recharge_account));
        recharge.findViewById(R.id.fancybtn_recharge_transfer_tip).performClick();
        // The tip dialog is the latest one shown after the click.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.fancybtn_alipay_transfer_confirm).performClick();
        assertFalse(tip.isShowing());
    }
}
