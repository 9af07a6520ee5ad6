/*
 * Tests the taken-order list in MainActivity's Order tab and in MyTakeOrderListActivity, with the
 * pairs dialogs its row buttons open. The static helpers find the newest showing dialog that holds
 * a view, check the next started activity's class, flatten view texts and find clickable labels;
 * OrderDetailsTest imports these helpers too. The list helpers go through the adapter with an
 * offset of one and count rows as the adapter count minus two, treating the first and last adapter
 * positions as header and footer. The tests edit the backend's JSON state and read it back to see
 * what each request changed.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.activity.LoginActivity;
import com.zalbetro.app.leveling.ui.activity.MainActivity;
import com.zalbetro.app.leveling.ui.activity.MyTakeOrderDetailActivity;
import com.zalbetro.app.leveling.ui.activity.MyTakeOrderListActivity;
import com.zalbetro.app.leveling.ui.activity.PairsRecommandActivity;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/**
 * Applies the RealSpinner shadow to every test in this class. It declares no methods of its own,
 * so AbsSpinner falls back to ShadowAdapterView's behaviour.
 */
@Config(shadows = MyTakeOrdersTest.RealSpinner.class)
public class MyTakeOrdersTest extends AppTestBase {

    /** Robolectric's AbsSpinner shadow tells the listener of every setSelection, so the pairs dialog's reset looped. */
    @Implements(AbsSpinner.class)
    public static class RealSpinner extends ShadowAdapterView {
    }

    /** The newest showing dialog that holds the view id. */
    static Dialog dialogWith(int id) throws Exception {
        // find runs again after the wait, so the dialog returned is the newest match at return
        // time.
        await(() -> find(id) != null);
        return find(id);
    }

    static Dialog find(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the end so that the newest dialog wins when a reopened dialog, like the
        // set-pairs dialog in the last test, holds the same id as an older one that still shows.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** The next started activity, checked to be cls; its intent. */
    static Intent started(Activity from, Class<?> cls) throws Exception {
        // peek leaves the intent queued while waiting; get then takes it, so the next call sees
        // the following start. Only the class name of the target component is compared.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts under a view, comma separated. */
    static String texts(View view) {
        // A TextView gives its own text. Any other view is cast to ViewGroup, so a non-text leaf
        // such as an image throws, and an empty group gives "". For example, a row's two buttons
        // give "在线聊天,我要双排".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            s.append(i == 0 ? "" : ",").append(texts(group.getChildAt(i)));
        }
        return s.toString();
    }

    /** The clickable text view with the text. */
    static View button(View view, String text) {
        // Searches depth-first in child order and returns the first match. It requires a click
        // listener, so a dialog title with the same text as a button, such as the accept dialog's
        // title, is skipped.
        if (view instanceof TextView && view.hasOnClickListeners() && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Position i + 1 skips the header at adapter position 0. No convertView is passed, so the
     * adapter builds the row, and clicks on it reach the listeners the adapter binds.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static int rows(ListView list) {
        // Subtracts the header and footer, so four orders give an adapter count of 6.
        return list.getAdapter().getCount() - 2;
    }

    private static String no(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_item_my_order_no)).getText().toString();
    }

    private static String buttons(ListView list, int i) {
        return texts(row(list, i).findViewById(R.id.ll_item_my_take_order_buttons_layout));
    }

    private static void click(ListView list, int i, String button) {
        // Row buttons are found by a tag equal to their label text.
        row(list, i).findViewWithTag(button).performClick();
    }

    private JSONObject order(String id) {
        return backend.find("orders", "id", id);
    }

    /**
     * The tab switch commits its fragment asynchronously; settle lets it attach before
     * findFragmentByTag is called.
     */
    private View orderTab(MainActivity main) throws Exception {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Order");
        settle();
        return main.getSupportFragmentManager().findFragmentByTag("Order").getView();
    }

    @Test
    public void orderTabShowsLoginThenTakenOrdersByStatus() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = orderTab(c.get());
        // Logged out, the tab shows a login toast and switcher child 0. Its button starts
        // LoginActivity; started also consumes that intent so later checks start clean.
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        ViewSwitcher switcher = tab.findViewById(R.id.vs_my_take_order_switcher);
        assertEquals(0, switcher.getDisplayedChild());
        tab.findViewById(R.id.fancybtn_my_take_order_login).performClick();
        started(c.get(), LoginActivity.class);

        login("13800000001");
        // Pausing and resuming after login flips the switcher to the list view. The
        // refreshTakeOrder event then starts the load that fills the list.
        c.pause().resume();
        assertEquals(1, switcher.getDisplayedChild());
        EventBus.getDefault().post("", "refreshTakeOrder");
        ListView list = tab.findViewById(R.id.xlv_my_take_order_list);
        await(() -> rows(list) == 4);
        assertEquals("DL3001 DL3002 DL3003 DL3004", no(list, 0) + " " + no(list, 1) + " " + no(list, 2) + " " + no(list, 3));
        TextView status = row(list, 0).findViewById(R.id.tv_item_my_order_status);
        assertEquals("代练中", status.getText().toString());

        TabLayout tabs = tab.findViewById(R.id.tab_my_take_order);
        String[] expected = {"DL3001", "DL3002", "DL3003", "DL3004"};
        // Tabs 1 to 4 each filter by one status, and each matches one order, in the order DL3001
        // to DL3004.
        for (int t = 1; t <= 4; t++) {
            tabs.getTabAt(t).select();
            String want = expected[t - 1];
            await(() -> rows(list) == 1 && want.equals(no(list, 0)));
        }
        tabs.getTabAt(0).select();
        await(() -> rows(list) == 4);
        // Position 2 is adapter position 2, which is row 1 after the header, so the detail screen
        // opens for order 3002.
        list.performItemClick(row(list, 1), 2, 2);
        assertEquals("3002", started(c.get(), MyTakeOrderDetailActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void listPagesOnLoadMoreAndPullRefreshStartsAgain() throws Exception {
        JSONArray orders = backend.state().getJSONArray("orders");
        // Eight copies of order 3003 with new ids bring the list to 12 orders. The first page
        // holds 10, so the footer's load-more has 2 left to fetch.
        for (int i = 0; i < 8; i++) {
            orders.put(new JSONObject(order("3003").toString()).put("id", "40" + i).put("no", "DL40" + i));
        }
        login("13800000001");
        View tab = orderTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView list = tab.findViewById(R.id.xlv_my_take_order_list);
        await(() -> rows(list) == 10);
        // The footer is the last adapter position, and its first child triggers load-more.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        SessionUtils.putSession("expired"); // the first load-more fails; the next asks for page 2 again
        footer.getChildAt(0).performClick();
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        login("13800000001");
        footer.getChildAt(0).performClick();
        await(() -> rows(list) == 12);

        // A drag of 590 px down from the top fires pull-to-refresh. That reloads only the first
        // page, so the count drops from 12 back to 10.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 600, 0));
        await(() -> rows(list) == 10);
    }

    @Test
    public void rowButtonsOpenPagesAndSetOrClosePairs() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = orderTab(main).findViewById(R.id.xlv_my_take_order_list);
        await(() -> rows(list) == 4);
        // Row 0 (DL3001) starts with two buttons, and row 3 has none.
        assertEquals("在线聊天,我要双排", buttons(list, 0));
        assertEquals("", buttons(list, 3));
        click(list, 0, "在线聊天");
        Intent chat = started(main, WebViewActivity.class);
        assertEquals("在线聊天", chat.getStringExtra("title"));
        assertEquals(backendUrl("page/order?orderId=3001&op=%E5%9C%A8%E7%BA%BF%E8%81%8A%E5%A4%A9"), chat.getStringExtra("URL"));

        click(list, 0, "我要双排");
        Dialog set = dialogWith(R.id.fancybtn_dialog_pairs_confirm);
        assertEquals("订单编号：DL3001", ((TextView) set.findViewById(R.id.tv_dialog_pairs_order_no)).getText().toString());
        ((Spinner) set.findViewById(R.id.spinner_dialog_pairs_select_start)).setSelection(3);
        ((Spinner) set.findViewById(R.id.spinner_dialog_pairs_select_end)).setSelection(5);
        set.findViewById(R.id.fancybtn_dialog_pairs_confirm).performClick();
        // One confirm both opens the recommend screen for this order and shows the success toast.
        assertEquals("3001", started(main, PairsRecommandActivity.class).getStringExtra("orderId"));
        assertEquals("设置双排成功", ShadowToast.getTextOfLatestToast());
        JSONObject pairs = order("3001").getJSONObject("double");
        assertEquals("3 5", pairs.getString("startType") + " " + pairs.getString("endType"));
        // With pairs set, the row gains the view-pairs and close buttons, giving four buttons.
        await(() -> buttons(list, 0).equals("在线聊天,我的双排,我要双排,关闭双排"));

        click(list, 0, "我的双排");
        assertEquals("我的双排", started(main, WebViewActivity.class).getStringExtra("title"));
        click(list, 0, "我要双排");
        assertEquals("3001", started(main, PairsRecommandActivity.class).getStringExtra("orderId"));
        click(list, 0, "关闭双排");
        dialogWith(R.id.fancybtn_dialog_pairs_close_confirm).findViewById(R.id.fancybtn_dialog_pairs_close_confirm).performClick();
        await(() -> "0".equals(order("3001").optString("ifDouble")) && buttons(list, 0).equals("在线聊天,我要双排"));
        assertEquals("关闭双排成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listActivityClosesAndSetsPairsAndReloadsOnEvent() throws Exception {
        // This account's only taken order is 3005, which already has pairs set, so all four
        // buttons show from the start.
        login("13800000003");
        Activity screen = Robolectric.buildActivity(MyTakeOrderListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.xlv_my_take_order_list);
        await(() -> rows(list) == 1);
        assertEquals("在线聊天,我的双排,我要双排,关闭双排", buttons(list, 0));
        click(list, 0, "我要双排");
        assertEquals("3005", started(screen, PairsRecommandActivity.class).getStringExtra("orderId"));
        click(list, 0, "关闭双排");
        // Cancelling the close dialog sends nothing, so ifDouble stays "1".
        Dialog close = dialogWith(R.id.fancybtn_dialog_pairs_close_cancel);
        close.findViewById(R.id.fancybtn_dialog_pairs_close_cancel).performClick();
        settle();
        assertEquals("1", order("3005").optString("ifDouble"));
        click(list, 0, "关闭双排");
        dialogWith(R.id.fancybtn_dialog_pairs_close_confirm).findViewById(R.id.fancybtn_dialog_pairs_close_confirm).performClick();
        await(() -> buttons(list, 0).equals("在线聊天,我要双排"));
        assertEquals("0", order("3005").optString("ifDouble"));

        click(list, 0, "我要双排");
        Dialog set = dialogWith(R.id.fancybtn_dialog_pairs_confirm);
        // Confirming with no start type chosen only shows a toast and leaves the order unpaired.
        set.findViewById(R.id.fancybtn_dialog_pairs_confirm).performClick();
        await(() -> "请选择代练类型".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", order("3005").optString("ifDouble"));
        click(list, 0, "我要双排");
        set = dialogWith(R.id.fancybtn_dialog_pairs_confirm);
        ((Spinner) set.findViewById(R.id.spinner_dialog_pairs_select_start)).setSelection(7);
        set.findViewById(R.id.fancybtn_dialog_pairs_confirm).performClick();
        assertEquals("3005", started(screen, PairsRecommandActivity.class).getStringExtra("orderId"));
        assertEquals("7", order("3005").getJSONObject("double").getString("startType"));

        settle();
        // The status is changed on the backend directly. The refreshTakeOrder event makes the list
        // reload, so the row shows the new status text.
        order("3005").put("status", 70);
        EventBus.getDefault().post("", "refreshTakeOrder");
        await(() -> "待验收".equals(((TextView) row(list, 0).findViewById(R.id.tv_item_my_order_status)).getText().toString()));
    }

    /**
     * Builds a URL on the local test backend's port, matching how the app forms page links.
     */
    private String backendUrl(String path) {
        return "http://127.0.0.1:" + backend.getPort() + "/" + path;
    }
}
