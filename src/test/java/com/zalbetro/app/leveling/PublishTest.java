/*
 * Drives the Publish tab of MainActivity: the ranking fragment's login gate, its server and rank
 * pickers, the price estimate, the inscription-level checks and the help dialog, then the next
 * step, which opens WebViewActivity with the choices in its URL. The sibling web fragment is
 * checked for a page that carries the session token. The field king holds the ranking fragment's
 * root view, and pick and text search inside it, so it must be set before either is called.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.activity.LoginActivity;
import com.zalbetro.app.leveling.ui.activity.MainActivity;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;
import com.zalbetro.app.leveling.ui.fragment.KingRankingFragment;
import com.zalbetro.app.leveling.ui.fragment.PublishOhterFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PublishTest extends AppTestBase {
    private View king;

    /**
     * Pre-order walk, so out lists ListViews in view-tree order and out.get(0) is the first list
     * in the picker.
     */
    private static void lists(View v, List<ListView> out) {
        if (v instanceof ListView) out.add((ListView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Opens the picker under the field and picks the first and second list's items. */
    private void pick(int fieldId, int first, int second) {
        king.findViewById(fieldId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<ListView> two = new ArrayList<>();
        lists(dialog.getWindow().getDecorView(), two);
        two.get(0).performItemClick(null, first, first);
        // A pick in the second list both fills the field and closes the picker dialog.
        two.get(1).performItemClick(null, second, second);
        assertFalse(dialog.isShowing());
    }

    private String text(int id) {
        return ((TextView) king.findViewById(id)).getText().toString();
    }

    @Test
    public void kingRankingPricesAndOpensPublishPage() throws Exception {
        SessionUtils.putIsOrNotFirstLogin(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.getTabHost().setCurrentTabByTag("Publish");
        List<Fragment> children = new ArrayList<>();
        // Publish and its two child fragments are created after the tab switch, so this polls;
        // children is cleared on each pass so it only holds the latest snapshot, and both children
        // need views before the test can continue.
        await(() -> {
            Fragment publish = main.getSupportFragmentManager().findFragmentByTag("Publish");
            children.clear();
            if (publish != null) children.addAll(publish.getChildFragmentManager().getFragments());
            return children.size() == 2 && children.get(0).getView() != null && children.get(1).getView() != null;
        });
        // The child order is not relied on; each fragment is chosen by its type.
        Fragment kingFragment = children.get(0) instanceof KingRankingFragment ? children.get(0) : children.get(1);
        Fragment other = children.get(0) instanceof PublishOhterFragment ? children.get(0) : children.get(1);
        king = kingFragment.getView();
        settle();

        ViewSwitcher switcher = king.findViewById(R.id.vs_king_ranking);
        assertEquals(0, switcher.getDisplayedChild());
        king.findViewById(R.id.fancybtn_king_ranking_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("13800000001");
        // Pausing and resuming lets the fragment see the new session, which flips the switcher
        // from the login view (child 0) to the form (child 1).
        controller.pause().resume();
        assertEquals(1, switcher.getDisplayedChild());
        WebView page = other.getView().findViewById(R.id.wv_common_webview_fragment);
        assertEquals("https://api.example:8319/view/dl/dl_fd.html?appId=YOUR_APP_ID&dlbToken=" + SessionUtils.getSession(), shadowOf(page).getLastLoadedUrl());

        king.findViewById(R.id.btn_next).performClick();
        assertEquals("请先选择区服以及合理的段位", ShadowToast.getTextOfLatestToast());
        // Picker pairs are first-list index and second-list index: (0, 0) gives the 安卓QQ area and
        // its QQ1区 server.
        pick(R.id.edit_qufu, 0, 0);
        assertEquals("安卓QQ QQ1区", text(R.id.edit_qufu));
        // Target (1, 0) is 白银 1星; current (1, 2) is not below it, so the pick is refused with a
        // toast and the field is left empty.
        pick(R.id.edit_target_duanwei, 1, 0);
        pick(R.id.edit_current_duanwei, 1, 2);
        assertEquals("目标段位必须高于当前段位", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.edit_current_duanwei));
        pick(R.id.edit_current_duanwei, 0, 0);
        assertEquals("青铜 0星", text(R.id.edit_current_duanwei));
        // The estimate is computed after both ranks are valid and arrives asynchronously: a cost
        // of 22.00 and a time of 8.
        await(() -> "22.00".equals(text(R.id.tv_fadan_cost)));
        assertEquals("8", text(R.id.tv_fadan_time));
        assertEquals(View.VISIBLE, king.findViewById(R.id.ly_fadan_result).getVisibility());

        king.findViewById(R.id.btn_next).performClick();
        assertEquals("铭文等级不能为空", ShadowToast.getTextOfLatestToast());
        EditText inscription = king.findViewById(R.id.edit_mingwen);
        inscription.setText("0");
        // The allowed range is 1 to 150: 0 is refused and cleared, while 151 is refused and the
        // field falls back to the last valid value, 100.
        assertEquals("铭文等级必须大于0并且小于等于150", ShadowToast.getTextOfLatestToast());
        assertEquals("", inscription.getText().toString());
        inscription.setText("100");
        inscription.setText("151");
        assertEquals("100", inscription.getText().toString());

        tap(king.findViewById(R.id.im_fd_help));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        tap(help.findViewById(R.id.img_help));
        assertFalse(help.isShowing());

        king.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("发布订单", next.getStringExtra("title"));
        String url = next.getStringExtra("URL");
        assertTrue(url, url.startsWith("https://api.leveling.example:8319/"));
        // safePromiseFee 11.00 and efficiencyPromiseFee 6.60 here equal one half and three tenths
        // of the 22.00 orderSumFee.
        assertTrue(url, url.contains("dlbToken=" + SessionUtils.getSession() + "&pw_list=1&fdCgArea=安卓QQ QQ1区&nowDan=青铜 0星&targetDan=白银 1星"
                + "&orderSumFee=22.00&dlHour=8&safePromiseFee=11.00&efficiencyPromiseFee=6.60&fdCgAreaA=11&fdCgAreaS=111&mw=100&nowStar=0&targetStar=1"));
    }
}
