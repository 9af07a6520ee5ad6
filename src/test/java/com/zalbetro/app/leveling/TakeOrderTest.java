/*
 * Follows taking an order from start to finish: the detail page, the rule dialog, the submit form,
 * the pay page and the success dialog, checking what each step leaves in the backend's orders and
 * users (status, taker, pending, balance). Other tests cover copy, refresh and share on the detail
 * page, submit validation, a wrong pay password, and setting a pay password by SMS code.
 * Robolectric only records started activities, so each next screen is built by hand from the
 * intent that started() captures and checks. The dialog helpers search ShadowDialog's shown
 * dialogs newest first.
 */
package com.zalbetro.app.leveling;

import static com.zalbetro.app.leveling.OrderHallTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.activity.MyPayPasswordVerifyActivity;
import com.zalbetro.app.leveling.ui.activity.PayTakeOrderActivity;
import com.zalbetro.app.leveling.ui.activity.SubmitTakeOrderActivity;
import com.zalbetro.app.leveling.ui.activity.TakeOrderDetailActivity;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;
import com.zalbetro.app.leveling.ui.widget.CopyDialog;
import com.zalbetro.app.leveling.ui.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TakeOrderTest extends AppTestBase {
    /**
     * Phone of the main user; it doubles as the key for that user's record in the backend.
     */
    private static final String U1 = "13800000001";

    /** The newest showing dialog that holds view id (0: any) and is of the class, or null. */
    static Dialog dialog(Class<?> cls, int id) {
        // The copy keeps the reversal from touching Robolectric's own list; reversed, the newest
        // dialog is tested first, and an id of 0 skips the view check.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown);
        for (Dialog d : shown) {
            if (d.isShowing() && cls.isInstance(d) && (id == 0 || d.findViewById(id) != null)) return d;
        }
        return null;
    }

    static Dialog awaitDialog(int id) throws Exception {
        await(() -> dialog(Dialog.class, id) != null);
        // Searches again after the wait and returns the newest match at that moment.
        return dialog(Dialog.class, id);
    }

    /** Clicks the view that shows the text somewhere under root. */
    static boolean clickText(View root, String text) {
        // performClick returns true only when a click listener ran, so the true result asserted on
        // the copy dialog also proves the button was wired.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; this fails if nothing has been copied yet.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void loginAs(String phone, String qq) {
        // Besides logging in, stores phone and QQ in the session, which the submit page prefills.
        login(phone);
        SessionUtils.putUserPhone(phone);
        SessionUtils.putQq(qq);
    }

    private TakeOrderDetailActivity detail(String id) throws Exception {
        TakeOrderDetailActivity a = Robolectric.buildActivity(TakeOrderDetailActivity.class,
                new Intent().putExtra("takeOrderId", id)).setup().get();
        WebView web = (WebView) a.findViewById(R.id.xwv_take_order_detail);
        // A loaded URL in the WebView marks the detail data as arrived.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return a;
    }

    private static SubmitTakeOrderActivity submitPage(Intent intent) {
        return Robolectric.buildActivity(SubmitTakeOrderActivity.class, intent).setup().get();
    }

    private static PayTakeOrderActivity payPage(SubmitTakeOrderActivity submit) throws Exception {
        // started() asserts the pay class, so a failed validation on submit fails here.
        submit.findViewById(R.id.fancybtn_take_order_submit).performClick();
        return Robolectric.buildActivity(PayTakeOrderActivity.class, started(submit, PayTakeOrderActivity.class)).setup().get();
    }

    @Test
    public void takeOrderPaysBondFromBalance() throws Exception {
        loginAs(U1, "10001");
        SessionUtils.putUserAccountBalance("500.00");
        TakeOrderDetailActivity detail = detail("1001");
        detail.findViewById(R.id.tv_take_order_detail_submit).performClick();
        // "No recommend" closes the rule dialog and goes on to submit; it also keeps the rule from
        // showing on later clicks.
        awaitDialog(R.id.fancy_btn_show_take_order_rule_no_recommand).findViewById(R.id.fancy_btn_show_take_order_rule_no_recommand).performClick();
        SubmitTakeOrderActivity submit = submitPage(started(detail, SubmitTakeOrderActivity.class));
        // The password row is hidden for order 1001, whose submit intent carries orderPasswordFlag
        // "0".
        assertEquals(View.GONE, submit.findViewById(R.id.ll_take_order_submit_pwd_layout).getVisibility());
        assertEquals(U1, ((TextView) submit.findViewById(R.id.et_take_order_submit_phone)).getText().toString());

        PayTakeOrderActivity pay = payPage(submit);
        assertEquals("支付金额：10.00", ((TextView) pay.findViewById(R.id.tv_pay_take_order_price)).getText().toString());
        assertEquals("账户余额：500.00", ((TextView) pay.findViewById(R.id.tv_pay_take_order_balance)).getText().toString());
        pay(pay);
        JSONObject order = backend.find("orders", "id", "1001");
        // Paying the 10.00 bond from 500.00 leaves 490.00 and gives the order status 60, with U1
        // as taker.
        assertEquals(60, order.getInt("status"));
        assertEquals(U1, order.getString("taker"));
        assertEquals(490.0, backend.find("users", "userPhone", U1).getDouble("balance"), 0.001);

        // Order 1003 skips the detail page; its 20.00 bond takes the balance from 490.00 to
        // 470.00.
        PayTakeOrderActivity second = payPage(submitPage(new Intent().putExtra("takeOrderId", "1003").putExtra("orderPasswordFlag", "0")));
        assertEquals("支付金额：20.00", ((TextView) second.findViewById(R.id.tv_pay_take_order_price)).getText().toString());
        assertEquals("账户余额：490.00", ((TextView) second.findViewById(R.id.tv_pay_take_order_balance)).getText().toString());
        pay(second);
        assertEquals(470.0, backend.find("users", "userPhone", U1).getDouble("balance"), 0.001);
    }

    private static void pay(PayTakeOrderActivity pay) throws Exception {
        // U1's pay password in the backend data; the last test checks that setting "654321" for
        // another user stores the same payPwd as U1's.
        type(pay, R.id.et_pay_take_order_pwd, "654321");
        pay.findViewById(R.id.fancybtn_pay_take_order).performClick();
        awaitDialog(R.id.fancybtn_dialog_my_take_order_success).findViewById(R.id.fancybtn_dialog_my_take_order_success).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void detailCopiesRefreshesSharesAndShowsRuleUntilDismissedForGood() throws Exception {
        TakeOrderDetailActivity detail = detail("1001");
        WebView web = (WebView) detail.findViewById(R.id.xwv_take_order_detail);
        // Refresh is checked by blanking the page first, so the detail URL can only come back
        // through the reload.
        assertEquals(backendUrl("page/takeOrder?orderId=1001"), shadowOf(web).getLastLoadedUrl());
        detail.findViewById(R.id.tv_take_order_detail_copy).performClick();
        assertEquals("DL1001", clipboard());
        assertEquals("单号已复制", ShadowToast.getTextOfLatestToast());
        web.loadUrl("about:blank");
        detail.findViewById(R.id.tv_take_order_detail_refresh).performClick();
        assertEquals(backendUrl("page/takeOrder?orderId=1001"), shadowOf(web).getLastLoadedUrl());

        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_take_order_detail_hero).getVisibility());
        detail.findViewById(R.id.tv_take_order_detail_hero).performClick();
        assertEquals(backendUrl("page/heroRecord?orderId=1001"), started(detail, WebViewActivity.class).getStringExtra("URL"));

        // The tap is repeated inside the wait until a ShareDialog shows.
        await(() -> {
            tap(detail.findViewById(R.id.im_take_order_detail_share));
            return dialog(ShareDialog.class, 0) != null;
        });
        // The share dialog's "复制" opens a CopyDialog, and its own "复制" button puts the order text
        // on the clipboard.
        clickText(dialog(ShareDialog.class, 0).getWindow().getDecorView(), "复制");
        assertTrue(clickText(dialog(CopyDialog.class, 0).getWindow().getDecorView(), "复制"));
        assertEquals("订单信息已复制", ShadowToast.getTextOfLatestToast());
        assertTrue(clipboard(), clipboard().contains("DL1001\n订单标题：青铜到白银\n订单价格：30.00\n"));
        assertTrue(clipboard(), clipboard().contains("复制本条消息") && clipboard().endsWith(backendUrl("page/download")));
        // The share is reported to the backend asynchronously and stored under "shares" with
        // typeId "2".
        await(() -> backend.find("orders", "id", "1001").has("shares"));
        assertEquals("2", backend.find("orders", "id", "1001").getJSONArray("shares").getJSONObject(0).getString("typeId"));

        detail.findViewById(R.id.tv_take_order_detail_submit).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        loginAs(U1, "10001");
        detail.findViewById(R.id.tv_take_order_detail_submit).performClick();
        awaitDialog(R.id.fancy_btn_show_take_order_rule_i_know).findViewById(R.id.fancy_btn_show_take_order_rule_i_know).performClick();
        assertEquals("1001", started(detail, SubmitTakeOrderActivity.class).getStringExtra("takeOrderId"));
        detail.findViewById(R.id.tv_take_order_detail_submit).performClick();
        awaitDialog(R.id.fancy_btn_show_take_order_rule_no_recommand).findViewById(R.id.fancy_btn_show_take_order_rule_no_recommand).performClick();
        started(detail, SubmitTakeOrderActivity.class);
        detail.findViewById(R.id.tv_take_order_detail_submit).performClick();
        assertNull(dialog(Dialog.class, R.id.fancy_btn_show_take_order_rule_no_recommand));
        assertEquals("0", started(detail, SubmitTakeOrderActivity.class).getStringExtra("orderPasswordFlag"));
    }

    private String backendUrl(String path) {
        return "http://127.0.0.1:" + backend.getPort() + "/" + path;
    }

    @Test
    public void submitChecksAndWrongPayPassword() throws Exception {
        // Empty QQ and phone leave the submit form blank, so each check can be reached in turn.
        loginAs(U1, "");
        SessionUtils.putUserPhone("");
        TakeOrderDetailActivity detail = detail("1002");
        assertEquals(View.GONE, detail.findViewById(R.id.tv_take_order_detail_hero).getVisibility());
        // After this, the submit click opens the submit page with no rule dialog.
        SessionUtils.putIsFirstShowRuleDialog();
        detail.findViewById(R.id.tv_take_order_detail_submit).performClick();
        SubmitTakeOrderActivity submit = submitPage(started(detail, SubmitTakeOrderActivity.class));
        assertEquals(View.VISIBLE, submit.findViewById(R.id.ll_take_order_submit_pwd_layout).getVisibility());
        // Each step gives phone, QQ, order password and the expected toast; the checks run in that
        // order, and only then comes format. "1380000000" has ten digits and fails the 11-digit
        // rule, and "1234" passes every local check but the server rejects it. No step may start
        // an activity.
        String[][] steps = {{"", "", "", "请输入手机号"}, {"1380000000", "", "", "请输入QQ号"}, {"1380000000", "10001", "", "请输入接单密码"},
                {"1380000000", "10001", "8888", "请输入正确的11位手机号码"},
                {U1, "10001", "1234", "接单密码错误"}};
        for (String[] s : steps) {
            type(submit, R.id.et_take_order_submit_phone, s[0]);
            type(submit, R.id.et_take_order_submit_qq, s[1]);
            type(submit, R.id.et_take_order_submit_pwd, s[2]);
            submit.findViewById(R.id.fancybtn_take_order_submit).performClick();
            await(() -> s[3].equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(submit).getNextStartedActivity());
        }
        type(submit, R.id.et_take_order_submit_pwd, "8888");
        PayTakeOrderActivity pay = payPage(submit);
        // The correct order password "8888" marks the order pending for U1 before any payment.
        assertEquals(U1, backend.find("orders", "id", "1002").getString("pending"));
        pay.findViewById(R.id.fancybtn_pay_take_order).performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_pay_take_order_pwd, "123456");
        pay.findViewById(R.id.fancybtn_pay_take_order).performClick();
        // A wrong pay password reports the tries left and charges nothing: status stays 10 and the
        // balance stays 500.00.
        await(() -> "支付密码错误，还可输入2次".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertNull(dialog(Dialog.class, R.id.fancybtn_dialog_my_take_order_success));
        assertEquals(10, backend.find("orders", "id", "1002").getInt("status"));
        assertEquals(500.0, backend.find("users", "userPhone", U1).getDouble("balance"), 0.001);
    }

    @Test
    public void withoutPayPasswordSetsOneThroughSmsCode() throws Exception {
        String phone = "13800000003";
        loginAs(phone, "10003");
        // Flag "0" means no pay password is set, so submitting goes to MyPayPasswordVerifyActivity
        // instead of the pay page.
        SessionUtils.putPayPasswordFlag("0");
        SubmitTakeOrderActivity submit = submitPage(new Intent().putExtra("takeOrderId", "1001").putExtra("orderPasswordFlag", "0"));
        submit.findViewById(R.id.fancybtn_take_order_submit).performClick();
        MyPayPasswordVerifyActivity verify = Robolectric.buildActivity(MyPayPasswordVerifyActivity.class,
                started(submit, MyPayPasswordVerifyActivity.class)).setup().get();
        // Masking keeps the first three and last four digits: 13800000003 becomes 138****0003.
        assertEquals("验证手机：138****0003", ((TextView) verify.findViewById(R.id.tv_pay_password_bind_number)).getText().toString());
        verify.findViewById(R.id.fancybtn_pay_password_captcha).performClick();
        await(() -> backend.smsCode(phone) != null);
        await(() -> "短信验证码已发送，请注意查收!".equals(ShadowToast.getTextOfLatestToast()));
        // The backend records the SMS code per phone, and the captcha button stays disabled after
        // sending.
        assertFalse(verify.findViewById(R.id.fancybtn_pay_password_captcha).isEnabled());

        type(verify, R.id.et_pay_password_captcha, backend.smsCode(phone));
        type(verify, R.id.et_pay_password_new, "654321");
        type(verify, R.id.et_pay_password_repeat, "654320");
        verify.findViewById(R.id.fancybtn_pay_password_submit).performClick();
        assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_pay_password_repeat, "654321");
        verify.findViewById(R.id.fancybtn_pay_password_submit).performClick();
        await(verify::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SessionUtils.isPayPasswordFlag());
        // U1's pay password is "654321", the one pay() types, so equal stored values show the new
        // password was saved the same way.
        assertEquals(backend.find("users", "userPhone", U1).getString("payPwd"), backend.find("users", "userPhone", phone).getString("payPwd"));
    }
}
