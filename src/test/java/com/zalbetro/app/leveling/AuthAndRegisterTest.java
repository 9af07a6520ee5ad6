/*
 * Robolectric tests for the verification, real-name and registration flows, driven against the
 * backend from AppTestBase. The real-name test passes an SMS check, sends a name and an ID number,
 * and compares the masked copies kept in the session with the full number the backend stores. The
 * registration test follows login, then SMS verification, then password entry. It builds each next
 * activity from the intent the previous one started, then feeds the results back up the chain.
 * sendCodeAndCountDown is shared by both flows, and SMS codes are read from the backend instead of
 * a phone.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.common.util.Md5Util;
import com.zalbetro.app.leveling.ui.activity.LoginActivity;
import com.zalbetro.app.leveling.ui.activity.MyAuthenticateSetActivity;
import com.zalbetro.app.leveling.ui.activity.MyAuthenticateSuccessActivity;
import com.zalbetro.app.leveling.ui.activity.MyAuthenticateVerifyActivity;
import com.zalbetro.app.leveling.ui.activity.RegisterActivity;
import com.zalbetro.app.leveling.ui.activity.VerifyRegisterActivity;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AuthAndRegisterTest extends AppTestBase {

    /**
     * Sets the text directly, with no key events, which is enough to trigger the text watchers the
     * screens react to.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the send button, then waits until the backend holds a code for the phone and the sent
     * toast is showing. It then checks that the button is disabled and counts down from 59.
     * Advancing the clock one second should show 58.
     */
    private void sendCodeAndCountDown(Activity a, int buttonId, String phone) throws Exception {
        click(a, buttonId);
        await(() -> backend.smsCode(phone) != null && "短信验证码已发送，请注意查收!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(a, buttonId).startsWith("倒计时59"));
        assertFalse(a.findViewById(buttonId).isEnabled());
        // Moving the main looper's clock by one second runs the countdown's delayed tick without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(a, buttonId).startsWith("倒计时58"));
    }

    @Test
    public void realNameCheckStoresMaskedCopies() throws Exception {
        // Both the session and the stored phone are needed: the screen masks the stored phone to
        // 138****0002, keeping the first three and last four digits.
        login("13800000002");
        SessionUtils.putUserPhone("13800000002");
        MyAuthenticateVerifyActivity verify = Robolectric.buildActivity(MyAuthenticateVerifyActivity.class).setup().get();
        assertEquals("验证手机：138****0002", text(verify, R.id.tv_setpaypassword_bind_number));
        sendCodeAndCountDown(verify, R.id.fancybtn_setpaypassword_captcha, "13800000002");
        // A two-digit code is rejected on the device before any request is sent.
        type(verify, R.id.et_setpaypassword_captcha, "12");
        click(verify, R.id.fancybtn_verify_submit);
        assertEquals("请输入6位数字验证码", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_setpaypassword_captcha, backend.smsCode("13800000002"));
        click(verify, R.id.fancybtn_verify_submit);
        await(verify::isFinishing);
        // A correct code finishes the verify screen and starts the screen where the name and ID
        // are entered.
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(MyAuthenticateSetActivity.class.getName(), next.getComponent().getClassName());

        MyAuthenticateSetActivity set = Robolectric.buildActivity(MyAuthenticateSetActivity.class, next).setup().get();
        // With both fields empty, the name is the first thing checked.
        click(set, R.id.fancybtn_submit_authenticate);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_myrealname_realname, "张三丰");
        // Seventeen digits fail the 18-digit length rule.
        type(set, R.id.et_myrealname_card, "11010119900101123");
        click(set, R.id.fancybtn_submit_authenticate);
        assertEquals("请输入正确的18位身份证号", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_myrealname_card, "110101199001011234");
        click(set, R.id.fancybtn_submit_authenticate);
        await(set::isFinishing);
        // The session keeps only masked copies. The name keeps its first character followed by
        // "**". The card keeps the first 3 and last 4 digits with 11 stars between, still 18
        // characters. The backend keeps the full number.
        assertEquals("张**", SessionUtils.getUserRealName());
        assertEquals("110***********1234", SessionUtils.getUserCard());
        assertEquals("110101199001011234", backend.find("users", "userPhone", "13800000002").optString("userCard"));
        next = shadowOf(set).getNextStartedActivity();
        MyAuthenticateSuccessActivity success = Robolectric.buildActivity(MyAuthenticateSuccessActivity.class, next).setup().get();
        assertEquals("张**", text(success, R.id.tv_my_realname));
        assertEquals("110***********1234", text(success, R.id.tv_my_card));
    }

    @Test
    public void registerFromLoginReturnsOk() throws Exception {
        String phone = "13900000009";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_register);
        // Registration is started for a result. The same intent is used at the end to hand the
        // result back to the login screen.
        Intent forVerify = shadowOf(login).getNextStartedActivityForResult().intent;
        VerifyRegisterActivity verify = Robolectric.buildActivity(VerifyRegisterActivity.class, forVerify).setup().get();

        TextView agreement = verify.findViewById(R.id.tv_confirm_agreement_tip);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent page = shadowOf(verify).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户注册协议", page.getStringExtra("title"));

        // A seven-digit phone leaves the send button disabled.
        type(verify, R.id.et_phone, "1390000");
        assertFalse(verify.findViewById(R.id.bt_send_sms_obtain).isEnabled());
        type(verify, R.id.et_phone, phone);
        sendCodeAndCountDown(verify, R.id.bt_send_sms_obtain, phone);
        type(verify, R.id.et_verify_code, backend.smsCode(phone));
        click(verify, R.id.bt_verify);
        Intent[] started = new Intent[1];
        await(() -> {
            // Each call removes one started intent, so starts that do not target RegisterActivity
            // are skipped until the register screen appears.
            ShadowActivity.IntentForResult next = shadowOf(verify).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(RegisterActivity.class.getName())) started[0] = next.intent;
            return started[0] != null;
        });
        Intent forRegister = started[0];
        assertEquals(phone, forRegister.getStringExtra("userPhone"));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, forRegister).setup().get();
        type(register, R.id.et_register_pwd, "abc123");
        // Mismatched passwords are rejected on the device before any request is sent.
        type(register, R.id.et_register_pwd_repeat, "abc124");
        click(register, R.id.fancybtn_register);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_pwd_repeat, "abc123");
        click(register, R.id.fancybtn_register);
        await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        JSONObject user = backend.find("users", "userPhone", phone);
        assertNotNull(user);
        // The backend stores the MD5 of the password, which is compared here using the app's own
        // Md5Util.
        assertEquals(Md5Util.encrypt("abc123"), user.optString("pwd"));
        // Successful registration also leaves the app logged in.
        assertTrue(SessionUtils.isLogin());

        // RESULT_OK travels back up the chain: the register result finishes the verify screen with
        // OK, and that result finishes the login screen.
        shadowOf(verify).receiveResult(forRegister, Activity.RESULT_OK, null);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        shadowOf(login).receiveResult(forVerify, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }
}
