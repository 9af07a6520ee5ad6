/*
 * Robolectric tests for the order hall on MainActivity's Home tab: list paging, pull-to-refresh,
 * price sorting, the best-orders page, high and game filters, keyword search with history, and the
 * notice icon. Every test starts from hall(), which waits until the first ten rows have loaded,
 * and it waits again with await after each action because replies arrive asynchronously. The
 * results are read back through the list adapter with rows(). The static helpers rows, loadMore,
 * pullDown and started are package-visible so other tests can reuse them; TakeOrderTest imports
 * started.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.activity.MainActivity;
import com.zalbetro.app.leveling.ui.activity.MyNewsListActivity;
import com.zalbetro.app.leveling.ui.activity.TakeOrderSearchActivity;
import com.zalbetro.app.leveling.ui.widget.DropDownMenu;
import com.zalbetro.app.leveling.ui.widget.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderHallTest extends AppTestBase {
    /**
     * Titles of the first ten-row page in default order, as the backend serves them; compared
     * after the first load and again after a refresh.
     */
    static final List<String> NORMAL_PAGE1 = Arrays.asList("英雄联盟白银到黄金", "钻石到王者", "白金到星耀", "黄金到钻石", "白银到白金",
            "青铜到黄金", "星耀到王者", "钻石到星耀", "白金到钻石", "黄金到白金");

    /** The text of view textId in each data row of an XListView (its header and footer left out). */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Starting at 1 and stopping before count - 1 skips XListView's header at position 0 and
        // its footer at the end, so a count of 12 yields positions 1 to 10, ten data rows. Passing
        // null as convertView makes each getView call inflate a fresh row bound to current data,
        // not a recycled one.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * The footer is the last adapter position, and a click on its first child asks for the next
     * page; the tests then wait for the rows to grow from 10 to 12.
     */
    static void loadMore(ListView list) {
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
    }

    /**
     * A down at y = 10 and an up at y = 400 at the same x, 300 ms apart, with no move events
     * between; the tests rely on the list treating this as a pull to refresh, which brings twelve
     * rows back to the first ten.
     */
    static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    static Intent started(Activity from, Class<?> cls) throws Exception {
        // peek waits without consuming; getNextStartedActivity then removes the intent from the
        // queue, so a later started() or assertNull sees only newer starts.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private MainActivity hall() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ten rows means the first page has arrived; without this wait, assertions would race the
        // asynchronous load.
        await(() -> rows(list(main), R.id.tv_item_common_title).size() == 10);
        return main;
    }

    private static XListView list(Activity a) {
        return (XListView) a.findViewById(R.id.xlv_normal_take_order_list);
    }

    /** The popup view i of the normal page's drop-down menu (0 game, 1 sort, 2 high filter), opened by its tab. */
    private static View menu(Activity a, int i) {
        // DropDownMenu child 0 is the row of tabs and child 1 holds the popup views at its own
        // child 1; clicking tab i opens popup i, which is returned so its controls can be clicked.
        ViewGroup menu = (DropDownMenu) a.findViewById(R.id.ddm_normal_take_order);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(i).performClick();
        return ((ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(1)).getChildAt(i);
    }

    private static String tab(Activity a, int i) {
        ViewGroup menu = (DropDownMenu) a.findViewById(R.id.ddm_normal_take_order);
        // The tab label changes to the chosen option, so tests read it to confirm a choice took
        // effect.
        return ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(i)).getText().toString();
    }

    @Test
    public void hallListsPagesRefreshesSortsAndShowsBestPage() throws Exception {
        MainActivity main = hall();
        XListView list = list(main);
        assertEquals(NORMAL_PAGE1, rows(list, R.id.tv_item_common_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_normal_take_order).getVisibility());

        // The second page has only two orders, so the list grows from 10 to 12 and stops.
        loadMore(list);
        await(() -> rows(list, R.id.tv_item_common_title).size() == 12);
        assertEquals(Arrays.asList("白银到黄金", "青铜到白银"), rows(list, R.id.tv_item_common_title).subList(10, 12));
        pullDown(list);
        await(() -> rows(list, R.id.tv_item_common_title).size() == 10);
        assertEquals(NORMAL_PAGE1, rows(list, R.id.tv_item_common_title));

        ((ListView) menu(main, 1)).performItemClick(null, 1, 1);
        await(() -> rows(list, R.id.tv_item_common_total_price).get(0).equals("30.00"));
        assertEquals(Arrays.asList("30.00", "45.00", "60.00", "70.00", "80.00", "88.00", "95.00", "128.00", "150.00", "199.00"),
                rows(list, R.id.tv_item_common_total_price));
        assertEquals("价格由低到高", tab(main, 1));

        ((ViewGroup) main.findViewById(R.id.scv)).getChildAt(1).performClick();
        ListView best = (ListView) main.findViewById(R.id.xlv_best_take_order_list);
        await(() -> rows(best, R.id.tv_item_common_title).size() == 4);
        assertEquals(Arrays.asList("优质 白金到星耀", "优质 黄金到钻石", "优质 星耀到王者", "优质 钻石到王者"), rows(best, R.id.tv_item_common_title));
        // The floating button shows on the normal page but stays hidden on the best page.
        assertEquals(View.GONE, main.findViewById(R.id.fab_best_take_order).getVisibility());

        // Order 1001 costs 30.00 and so stays in row 0 under the price-ascending sort; renaming it
        // in the backend makes the reload visible as a new title in that row.
        backend.find("orders", "id", "1001").put("title", "青铜到白银 新");
        ((ViewGroup) main.findViewById(R.id.scv)).getChildAt(0).performClick();
        await(() -> rows(list, R.id.tv_item_common_title).get(0).equals("青铜到白银 新")); // the reload is in
        loadMore(list);
        await(() -> rows(list, R.id.tv_item_common_title).size() == 12);
        ((ViewGroup) main.findViewById(R.id.scv)).getChildAt(1).performClick();
        ((ViewGroup) main.findViewById(R.id.scv)).getChildAt(0).performClick();
        // Two pages were loaded before switching away; coming back must reload a single page. Ten
        // distinct titles show the new rows replaced the old ones rather than being appended to
        // them.
        await(() -> rows(list, R.id.tv_item_common_title).size() != 12);
        assertEquals(10, new HashSet<>(rows(list, R.id.tv_item_common_title)).size());
        assertEquals(10, rows(list, R.id.tv_item_common_title).size());
    }

    @Test
    public void bestPageAsksAgainForAPageThatFailed() throws Exception {
        JSONArray orders = backend.state().getJSONArray("orders");
        for (int i = 0; i < 8; i++) {
            // new JSONObject(String) parses a separate copy, so changing id and title leaves the
            // source order untouched; eight copies plus the four best orders give 12, one full
            // page of 10 and then 2 more.
            orders.put(new JSONObject(backend.find("orders", "title", "优质 钻石到王者").toString()).put("id", "50" + i).put("title", "优质 " + i));
        }
        MainActivity main = hall();
        ((ViewGroup) main.findViewById(R.id.scv)).getChildAt(1).performClick();
        ListView best = (ListView) main.findViewById(R.id.xlv_best_take_order_list);
        await(() -> rows(best, R.id.tv_item_common_title).size() == 10);
        // The expired session makes the next-page request fail with the session-expired toast; the
        // second loadMore reaching 12 rows shows that the failed page was requested again, not
        // skipped.
        SessionUtils.putSession("expired");
        loadMore(best);
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        loadMore(best);
        await(() -> rows(best, R.id.tv_item_common_title).size() == 12);
    }

    @Test
    public void hallShowsItsRowsAgainAfterAnotherTab() throws Exception {
        MainActivity main = hall();
        main.getTabHost().setCurrentTabByTag("Order");
        settle();
        main.getTabHost().setCurrentTabByTag("Home");
        // The list is looked up again inside the wait, so the check sees whichever list the Home
        // tab shows after returning.
        await(() -> list(main) != null && rows(list(main), R.id.tv_item_common_title).size() == 10);
    }

    @Test
    public void highAndGameFiltersNarrowTheList() throws Exception {
        MainActivity main = hall();
        XListView list = list(main);
        View high = menu(main, 2);
        high.findViewById(R.id.cb_take_order_filter_high_money_100).performClick();
        high.findViewById(R.id.fancybtn_take_order_filter_high_confirm).performClick();
        // With the 100 money box checked, five orders remain, in server order, since no sort is
        // chosen in this test.
        await(() -> rows(list, R.id.tv_item_common_title).size() == 5);
        assertEquals(Arrays.asList("80.00", "95.00", "70.00", "88.00", "60.00"), rows(list, R.id.tv_item_common_total_price));
        assertEquals("已选择", tab(main, 2));

        // Reopens the high popup; the returned view is dropped because high still refers to the
        // same popup.
        menu(main, 2);
        high.findViewById(R.id.cb_take_order_filter_high_money_unlimited).performClick();
        high.findViewById(R.id.cb_take_order_filter_high_grade_dimond).performClick();
        high.findViewById(R.id.fancybtn_take_order_filter_high_confirm).performClick();
        await(() -> rows(list, R.id.tv_item_common_title).size() == 2);
        assertEquals(Arrays.asList("钻石到王者", "钻石到星耀"), rows(list, R.id.tv_item_common_title));

        // Reset and then confirm bring back all ten rows and the default tab label.
        high.findViewById(R.id.fancybtn_take_order_filter_high_reset).performClick();
        high.findViewById(R.id.fancybtn_take_order_filter_high_confirm).performClick();
        await(() -> rows(list, R.id.tv_item_common_title).size() == 10);
        assertEquals("高级筛选", tab(main, 2));

        ViewGroup game = (ViewGroup) menu(main, 0);
        // The game popup holds three cascading lists: game, area and server. Each list gets its
        // adapter only after a pick in the list before it.
        ListView games = (ListView) game.getChildAt(0), areas = (ListView) game.getChildAt(1), servers = (ListView) game.getChildAt(2);
        await(() -> games.getAdapter() != null);
        assertEquals("英雄联盟", games.getAdapter().getItem(1));
        games.performItemClick(null, 0, 0);
        await(() -> areas.getAdapter() != null && areas.getAdapter().getCount() == 3);
        assertEquals("安卓微信", areas.getAdapter().getItem(1));
        areas.performItemClick(null, 1, 1);
        await(() -> servers.getAdapter() != null);
        assertEquals("微信1区", servers.getAdapter().getItem(0));
        servers.performItemClick(null, 0, 0);
        await(() -> rows(list, R.id.tv_item_common_title).size() == 2);
        assertEquals(Arrays.asList("白银到白金", "白银到黄金"), rows(list, R.id.tv_item_common_title));
        assertEquals("微信1区", tab(main, 0));
        // The floating button hides while a server filter is applied.
        assertEquals(View.GONE, main.findViewById(R.id.fab_normal_take_order).getVisibility());
    }

    @Test
    public void keywordSearchKeepsAndClearsHistory() throws Exception {
        MainActivity main = hall();
        XListView list = list(main);
        main.findViewById(R.id.ll_normal_take_order_search_layout).performClick();
        Intent request = started(main, TakeOrderSearchActivity.class);
        // Robolectric records a started activity instead of launching it, so the search screen is
        // built by hand from the captured intent, and its result is fed back to main with
        // receiveResult.
        TakeOrderSearchActivity search = Robolectric.buildActivity(TakeOrderSearchActivity.class, request).setup().get();
        search.findViewById(R.id.tv_take_order_txt).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        ((TextView) search.findViewById(R.id.et_take_order_search)).setText("钻石");
        search.findViewById(R.id.tv_take_order_txt).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // Of NORMAL_PAGE1, four titles contain the keyword: 钻石到王者, 黄金到钻石, 钻石到星耀 and 白金到钻石.
        await(() -> rows(list, R.id.tv_item_common_title).size() == 4);
        for (String title : rows(list, R.id.tv_item_common_title)) assertTrue(title, title.contains("钻石"));
        assertEquals("钻石", ((TextView) main.findViewById(R.id.tv_take_order_normal_search_keyword)).getText().toString());

        main.findViewById(R.id.iv_take_order_normal_del).performClick();
        await(() -> rows(list, R.id.tv_item_common_title).size() == 10);
        assertEquals(View.GONE, main.findViewById(R.id.iv_take_order_normal_del).getVisibility());

        // A new search screen built from the same request still lists the keyword, so the history
        // outlives the activity; the clear button then empties both the list and SessionUtils'
        // stored history.
        TakeOrderSearchActivity again = Robolectric.buildActivity(TakeOrderSearchActivity.class, request).setup().get();
        ListView history = (ListView) again.findViewById(R.id.lv_take_order_search);
        assertEquals(1, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        assertEquals("钻石", shadowOf(again).getResultIntent().getStringExtra("keyword"));
        TakeOrderSearchActivity third = Robolectric.buildActivity(TakeOrderSearchActivity.class, request).setup().get();
        third.findViewById(R.id.fancybtn_take_order_search_clear).performClick();
        assertEquals(0, ((ListView) third.findViewById(R.id.lv_take_order_search)).getAdapter().getCount());
        assertTrue(SessionUtils.getSearchHistory().isEmpty());
    }

    @Test
    public void noticeIconNeedsLoginAndShowsUnreadDot() throws Exception {
        MainActivity main = hall();
        ImageView notice = (ImageView) main.findViewById(R.id.img_notice_list);
        // No unread dot before login: the dot shows as a LayerDrawable.
        assertFalse(notice.getDrawable() instanceof LayerDrawable);
        notice.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        login("13800000002");
        // The pull to refresh makes the page ask again after logging in, after which the icon
        // gains the dot and opens the news list.
        pullDown(list(main));
        await(() -> notice.getDrawable() instanceof LayerDrawable);
        notice.performClick();
        started(main, MyNewsListActivity.class);
    }
}
