/*
 * Checks the Validator helpers, whose check methods throw an exception carrying the user-facing
 * prompt as its message. The message helper captures that text, so each rejected input is compared
 * against its prompt, while accepted inputs pass simply by not throwing. The second test uses real
 * touch and click events to put an XListView into its refreshing and loading states. It then
 * checks that showError both toasts and returns the header and footer to idle.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.ui.widget.XListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ValidatorTest extends AppTestBase {
    /**
     * Robolectric application context, used to build views and for the login check.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Requires the check to throw some Exception and returns that exception's message for
     * comparison.
     */
    private static String message(ThrowingRunnable check) {
        return assertThrows(Exception.class, check).getMessage();
    }

    @Test
    public void inputChecks() throws Exception {
        assertEquals("请输入账号", message(() -> Validator.checkNotEmpty("", "请输入账号")));
        assertEquals("请输入账号", message(() -> Validator.checkNotEmpty(null, "请输入账号")));
        Validator.checkNotEmpty("a", "请输入账号");
        EditText input = new EditText(context);
        assertEquals("请输入密码", message(() -> Validator.requireInput(input, "请输入密码")));
        input.setText("x");
        Validator.requireInput(input, "请输入密码");

        // Rejected inputs are five digits, seven digits, a letter and null. "012345" passes, so a
        // leading zero is allowed.
        for (String bad : new String[] {"12345", "1234567", "12345a", null}) {
            assertEquals("请输入6位数字验证码", message(() -> Validator.checkSmsCode(bad)));
        }
        Validator.checkSmsCode("012345");

        assertTrue(Validator.isPhone("13800000001"));
        // Rejected phones have a leading 2, ten digits, twelve digits, a letter, or are null.
        // isPhone and checkPhone must agree on every one.
        for (String bad : new String[] {"23800000001", "1380000000", "138000000012", "1380000000a", null}) {
            assertFalse(Validator.isPhone(bad));
            assertEquals("请输入正确的11位手机号码", message(() -> Validator.checkPhone(bad)));
        }
        Validator.checkPhone("13800000001");

        // Rejected inputs are 17 characters, 19 characters, an X in the middle and null. Accepted
        // forms are 18 digits, or 17 digits followed by X.
        for (String bad : new String[] {"11010119900101123", "1101011990010112345", "11010119900101X234", null}) {
            assertEquals("请输入正确的18位身份证号", message(() -> Validator.checkIdCard(bad)));
        }
        Validator.checkIdCard("110101199001011234");
        Validator.checkIdCard("11010119900101123X");

        // The check fails before login and passes once a session exists, so these lines must stay
        // in this order.
        assertEquals("请先登录", message(() -> Validator.checkLogin(context)));
        login("13800000001");
        Validator.checkLogin(context);
    }

    @Test
    public void showErrorToastsAndStopsTheList() {
        XListView list = new XListView(context, null);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        // Empty callbacks give the refresh and load-more gestures a listener to fire.
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
            }

            public void onLoadMore() {
            }
        });
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        // With a header and footer added, getAdapter returns the wrapping HeaderViewListAdapter.
        // Position 0 is the header row and the last position is the footer; each is a LinearLayout
        // whose first child is the status text.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        TextView header = (TextView) ((LinearLayout) rows.getView(0, null, list)).getChildAt(0);
        TextView footer = (TextView) ((LinearLayout) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0);
        // A drag from y=0 to y=500 pulls the header far enough to start a refresh, and the footer
        // click starts load-more.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 500, 0));
        footer.performClick();
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("正在加载...", footer.getText().toString());

        // Only the toast and the reset of both list states are checked. The code 6001 is passed
        // along with the message.
        Validator.showError(list, 6001, "网络不给力");
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, header.getVisibility());
        assertEquals("加载更多", footer.getText().toString());
    }
}
