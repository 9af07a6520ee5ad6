/*
 * Checks two paged lists against the test backend: the notice list in MyNewsListActivity and the
 * pairs recommendation list in PairsRecommandActivity. Each test first pads the backend data so
 * that a second page exists, waits for the first 10 rows, loads more, and then acts on the first
 * row. The rows, loadMore and started helpers come from OrderHallTest. Opening a notice and
 * applying for pairs each reload the list back to one page and write to the backend, which the
 * tests read back.
 */
package com.zalbetro.app.leveling;

import static com.zalbetro.app.leveling.OrderHallTest.loadMore;
import static com.zalbetro.app.leveling.OrderHallTest.rows;
import static com.zalbetro.app.leveling.OrderHallTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.zalbetro.app.leveling.ui.activity.MyNewsListActivity;
import com.zalbetro.app.leveling.ui.activity.PairsRecommandActivity;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NoticesAndPairsTest extends AppTestBase {

    @Test
    public void noticesPageAndOpenOneMarksItRead() throws Exception {
        JSONArray notices = backend.state().getJSONArray("notices");
        // Nine notices numbered 4 to 12 join the three seeded ones, making 12, so the first page
        // of 10 leaves 2 for load-more.
        for (int i = 4; i <= 12; i++) notices.put(new JSONObject().put("rowId", "" + i).put("noticeTitle", "公告" + i).put("noticeTime", "2024-03-01"));
        login("13800000001");
        MyNewsListActivity news = Robolectric.buildActivity(MyNewsListActivity.class).setup().get();
        ListView list = (ListView) news.findViewById(R.id.xlv_my_news_list);
        await(() -> rows(list, R.id.tv_item_news_title).size() == 10);
        // The three seeded notices come first, with their stored read state, and then the padded
        // ones in order.
        assertEquals(Arrays.asList("五一活动上线", "提现手续费调整通知", "接单规则更新", "公告4"), rows(list, R.id.tv_item_news_title).subList(0, 4));
        assertEquals(Arrays.asList("未读", "未读", "已读", "未读"), rows(list, R.id.tv_item_news_state).subList(0, 4));
        loadMore(list);
        await(() -> rows(list, R.id.tv_item_news_title).size() == 12);
        assertEquals("公告12", rows(list, R.id.tv_item_news_title).get(11));

        // Position 1 is the first row after the header, which is notice rowId 3, and clicking it
        // opens that notice's page.
        list.performItemClick(null, 1, 1);
        Intent page = started(news, WebViewActivity.class);
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/page/notice?rowId=3", page.getStringExtra("URL"));
        // Opening a notice marks it read and reloads the first page, so the list is back to 10
        // rows. The user's read list now holds 1 and 3.
        await(() -> rows(list, R.id.tv_item_news_state).get(0).equals("已读"));
        assertEquals(10, rows(list, R.id.tv_item_news_state).size());
        assertEquals("[\"1\",\"3\"]", backend.find("users", "userPhone", "13800000001").getJSONArray("read").toString());
    }

    @Test
    public void pairsRecommendedPagesAndApply() throws Exception {
        JSONArray orders = backend.state().getJSONArray("orders");
        JSONObject partner = backend.find("orders", "id", "3005");
        // Ten copies of order 3005 make 11 candidates in all, so page 2 holds only the last copy,
        // DL409.
        for (int i = 0; i < 10; i++) orders.put(new JSONObject(partner.toString()).put("id", "40" + i).put("no", "DL40" + i));
        login("13800000001");
        PairsRecommandActivity pairs = Robolectric.buildActivity(PairsRecommandActivity.class,
                new Intent().putExtra("orderId", "3001")).setup().get();
        ListView list = (ListView) pairs.findViewById(R.id.xlv_pairs_recommand_list);
        await(() -> rows(list, R.id.tv_item_pairs_order_no).size() == 10);
        assertEquals("DL3005", rows(list, R.id.tv_item_pairs_order_no).get(0));
        assertEquals("白金到钻石", rows(list, R.id.tv_item_pairs_title).get(0));
        assertEquals("王者荣耀/安卓QQ/QQ1区", rows(list, R.id.tv_item_pairs_game_info).get(0));
        assertEquals("90.00", rows(list, R.id.tv_item_pairs_price).get(0));
        loadMore(list);
        await(() -> rows(list, R.id.tv_item_pairs_order_no).size() == 11);
        assertEquals("DL409", rows(list, R.id.tv_item_pairs_order_no).get(10));

        // Applies to the first row, DL3005. The backend records 3005 in order 3001's pairs list,
        // and the list reloads to its first page.
        list.getAdapter().getView(1, null, list).findViewById(R.id.fancybtn_item_pairs_apply).performClick();
        await(() -> "申请双排成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"3005\"]", backend.find("orders", "id", "3001").getJSONArray("pairs").toString());
        await(() -> rows(list, R.id.tv_item_pairs_order_no).size() == 10);
        // After the reload the first row is the same order again, so a second apply gets the
        // already-applied toast.
        list.getAdapter().getView(1, null, list).findViewById(R.id.fancybtn_item_pairs_apply).performClick();
        await(() -> "已申请过该订单".equals(ShadowToast.getTextOfLatestToast()));
    }
}
