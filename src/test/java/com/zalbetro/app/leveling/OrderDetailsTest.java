/*
 * Tests the taker and publisher order detail screens against the test backend. open starts a
 * screen for an order id and waits until the bottom container holds the buttons the server
 * supplied. press then clicks a button by its text tag anywhere in the window. tip reads the
 * appeal-check dialog and closes it, and status reads an order's status from the backend so each
 * action's effect can be checked. Opened pages are checked through the started intents, using
 * helpers imported from MyTakeOrdersTest.
 */
package com.zalbetro.app.leveling;

import static com.zalbetro.app.leveling.MyTakeOrdersTest.dialogWith;
import static com.zalbetro.app.leveling.MyTakeOrdersTest.started;
import static com.zalbetro.app.leveling.MyTakeOrdersTest.texts;
import static com.zalbetro.app.leveling.MyTakeOrdersTest.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalbetro.app.leveling.ui.activity.MyPublishOrderDetailActivity;
import com.zalbetro.app.leveling.ui.activity.MyTakeOrderDetailActivity;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;
import com.zalbetro.app.leveling.ui.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailsTest extends AppTestBase {

    /**
     * The bottom buttons are added only after the screen loads, so the wait on a non-empty
     * container is what makes press work right away.
     */
    private <T extends Activity> T open(Class<T> cls, String orderId, int container) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("orderId", orderId);
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        await(() -> ((ViewGroup) screen.findViewById(container)).getChildCount() > 0);
        return screen;
    }

    private MyTakeOrderDetailActivity taken(String orderId) throws Exception {
        return open(MyTakeOrderDetailActivity.class, orderId, R.id.ll_my_take_order_bottom_container);
    }

    private static void press(Activity screen, String button) {
        // Searching from the decor view covers the whole window, so it finds any button whose tag
        // equals its label.
        screen.getWindow().getDecorView().findViewWithTag(button).performClick();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + backend.getPort() + "/" + path;
    }

    private String status(String id) {
        return backend.find("orders", "id", id).optString("status");
    }

    /**
     * Closing the dialog matters: dialogWith returns only showing dialogs, so the next tip call
     * cannot pick up an earlier dialog.
     */
    private static String tip() throws Exception {
        Dialog d = dialogWith(R.id.tv_appeal_tip);
        String text = ((TextView) d.findViewById(R.id.tv_appeal_tip)).getText().toString();
        d.findViewById(R.id.fancybtn_dialog_appeal_close).performClick();
        return text;
    }

    @Test
    public void takenOrderShowsServerButtonsOpensPagesAndFinishes() throws Exception {
        login("13800000001");
        MyTakeOrderDetailActivity screen = taken("3001");
        // For order 3001 the taker sees seven buttons in server order.
        assertEquals("提交完成,上传截图,提交异常,协商结算/退单,协商/申诉历史,我要申诉,查看协商结果",
                texts(screen.findViewById(R.id.ll_my_take_order_bottom_container)));
        WebView page = screen.findViewById(R.id.xwv_my_take_order_detail);
        // The taker page loads with role=gzs and appType=3; the publisher page further down uses
        // role=wj.
        assertEquals(url("page/orderDetail?orderId=3001&role=gzs&appType=3"), shadowOf(page).getLastLoadedUrl());

        press(screen, "上传截图");
        Intent upload = started(screen, WebViewActivity.class);
        assertEquals("上传截图", upload.getStringExtra("title"));
        assertEquals(url("page/order?orderId=3001&op=%E4%B8%8A%E4%BC%A0%E6%88%AA%E5%9B%BE"), upload.getStringExtra("URL"));
        press(screen, "我要申诉");
        Intent complaint = started(screen, WebViewActivity.class);
        assertEquals("我要申诉", complaint.getStringExtra("title"));
        assertTrue(complaint.getStringExtra("URL").endsWith("&op=%E6%88%91%E8%A6%81%E7%94%B3%E8%AF%89"));

        // Completing sets the status to 70 before the dialog shows, but the screen finishes only
        // when the dialog's button is pressed.
        press(screen, "提交完成");
        Dialog done = dialogWith(R.id.fancybtn_dialog_my_take_order_success);
        assertEquals("70", status("3001"));
        assertFalse(screen.isFinishing());
        done.findViewById(R.id.fancybtn_dialog_my_take_order_success).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void complaintCheckExplainsWhyNot() throws Exception {
        login("13800000001");
        press(taken("3002"), "我要申诉");
        // Each order hits a different refusal. For 3001 the status is changed on the backend after
        // the screen loaded, so the check uses server state at press time and no page opens.
        assertEquals("20分钟后可发起申诉", tip());
        press(taken("3003"), "我要申诉");
        assertEquals("还未协商，不能申诉", tip());
        MyTakeOrderDetailActivity screen = taken("3001");
        backend.find("orders", "id", "3001").put("status", 90);
        press(screen, "我要申诉");
        assertEquals("状态异常，不能申诉", tip());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void cancelExceptionAndAcceptanceAskFirst() throws Exception {
        login("13800000001");
        MyTakeOrderDetailActivity screen = taken("3002");
        press(screen, "取消异常");
        // Cancel leaves the status at 65, while confirm moves it to 60 and closes the screen.
        dialogWith(R.id.fancybtn_dialog_cancel_exception_order_cancel).findViewById(R.id.fancybtn_dialog_cancel_exception_order_cancel).performClick();
        settle();
        assertEquals("65", status("3002"));
        press(screen, "取消异常");
        dialogWith(R.id.fancybtn_dialog_cancel_exception_order_confirm).findViewById(R.id.fancybtn_dialog_cancel_exception_order_confirm).performClick();
        await(screen::isFinishing);
        assertEquals("60", status("3002"));

        MyTakeOrderDetailActivity other = taken("3003");
        // Cancelling acceptance on order 3003 also moves it back to 60 and closes the screen.
        press(other, "取消验收");
        dialogWith(R.id.fancybtn_dialog_cancel_finish_order_confirm).findViewById(R.id.fancybtn_dialog_cancel_finish_order_confirm).performClick();
        await(other::isFinishing);
        assertEquals("60", status("3003"));
    }

    @Test
    public void publisherAcceptsAfterConfirmingAndChecksComplaint() throws Exception {
        login("13800000002");
        MyPublishOrderDetailActivity screen = open(MyPublishOrderDetailActivity.class, "3003", R.id.ll_my_publish_order_bottom_container);
        assertEquals("验收完成,代练截图,协商/申诉历史,我要申诉", texts(screen.findViewById(R.id.ll_my_publish_order_bottom_container)));
        WebView page = screen.findViewById(R.id.xwv_my_publish_order_detail);
        assertEquals(url("page/orderDetail?orderId=3003&role=wj"), shadowOf(page).getLastLoadedUrl());
        press(screen, "代练截图");
        Intent shots = started(screen, WebViewActivity.class);
        assertEquals("上传截图", shots.getStringExtra("title"));
        assertTrue(shots.getStringExtra("URL").endsWith("orderId=3003&op=%E4%BB%A3%E7%BB%83%E6%88%AA%E5%9B%BE"));
        press(screen, "我要申诉");
        assertEquals("还未协商，不能申诉", tip());

        press(screen, "验收完成");
        CustomDialog ask = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // "暂不验收" dismisses without a request, so the status stays 70.
        button(ask.getWindow().getDecorView(), "暂不验收").performClick();
        settle();
        assertEquals("70", status("3003"));
        press(screen, "验收完成");
        ask = (CustomDialog) ShadowDialog.getLatestDialog();
        // The content reads in order: the title, the message with the 140.00 fee, and the two
        // buttons.
        assertEquals("确认验收,验收完成将给打手支付140.00元代练费,暂不验收,确认验收", texts(ask.findViewById(android.R.id.content)));
        button(ask.getWindow().getDecorView(), "确认验收").performClick();
        await(screen::isFinishing);
        assertEquals("90", status("3003"));
        // After acceptance the taker's balance reads 690, compared as a double with a tolerance of
        // 0.001.
        assertEquals(690, backend.find("users", "userPhone", "13800000001").getDouble("balance"), 0.001);
        assertEquals("验收完成，代练费已支付给打手", ShadowToast.getTextOfLatestToast());
    }
}
