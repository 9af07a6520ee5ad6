/*
 * Drives the login flow end to end against the test backend that AppTestBase supplies. One test
 * starts on MainActivity's User tab and follows its login button into LoginActivity. It signs in,
 * checks the session values, the push alias and the refreshed user view, then logs out through the
 * exit dialog. The other test checks the empty-field toasts and that a rejected password keeps the
 * screen open and the session logged out. SessionUtils holds static session state that both tests
 * read after each step.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.umeng.message.PushAgent;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.activity.LoginActivity;
import com.zalbetro.app.leveling.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    /**
     * Reads the current text of the view with this id under root. The cast throws if that view is
     * not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Validation, the request and the resulting toast all start from the login click, so callers
     * check their results only after this returns.
     */
    private static void enter(LoginActivity login, String account, String pwd) {
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        login.findViewById(R.id.fancybtn_login).performClick();
    }

    @Test
    public void loginFromTheUserTabShowsTheUserAndExitLogsOut() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Switching tabs commits the fragment asynchronously, so the main looper is idled before
        // findFragmentByTag, which could otherwise return null.
        main.get().getTabHost().setCurrentTabByTag("User");
        shadowOf(Looper.getMainLooper()).idle();
        View user = main.get().getSupportFragmentManager().findFragmentByTag("User").getView();
        ViewSwitcher switcher = (ViewSwitcher) user.findViewById(R.id.vs_user_switcher);
        // Child 0 of the switcher is the logged-out view and child 1 is the logged-in view, as the
        // later asserts show.
        assertEquals(0, switcher.getDisplayedChild());

        user.findViewById(R.id.fancybtn_user_login).performClick();
        // The login button only starts an intent; the test builds LoginActivity from that same
        // intent and pauses main so that the later resume makes the User screen reload.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Reaches PushAgent's private aliases map by reflection and empties it, so the later check
        // can only pass on the alias that this login sets.
        Field field = PushAgent.class.getDeclaredField("aliases");
        field.setAccessible(true);
        Map<?, ?> aliases = (Map<?, ?>) field.get(PushAgent.getInstance(login));
        aliases.clear();
        enter(login, "13800000001", "123456");
        // The screen finishing is the sign that login succeeded. The alias is set after that, so
        // it is awaited separately under the key 3yx.
        await(login::isFinishing);
        assertEquals("dl10001", SessionUtils.getUserAccount());
        assertEquals("13800000001", SessionUtils.getUserPhone());
        await(() -> "13800000001".equals(aliases.get("3yx")));

        main.resume();
        // The nickname comes from a reload that starts on resume, so it is awaited before the
        // switcher and labels are checked.
        await(() -> "阿飞".equals(text(user, R.id.tv_user_nickname)));
        assertEquals(1, switcher.getDisplayedChild());
        assertEquals("账号：dl10001", text(user, R.id.tv_user_account));
        assertEquals("余额：500.00", text(user, R.id.tv_user_balance));

        user.findViewById(R.id.fancybtn_user_exit).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Confirming dismisses the dialog, flips the switcher back to child 0 and clears the
        // session, so the account and balance read back as empty strings.
        exit.findViewById(R.id.fancybtn_home_personal_exit_confirm).performClick();
        assertFalse(exit.isShowing());
        assertEquals(0, switcher.getDisplayedChild());
        assertFalse(SessionUtils.isLogin());
        assertEquals("", SessionUtils.getUserAccount());
        assertEquals("", SessionUtils.getUserAccountBalance());
    }

    @Test
    public void emptyFieldsAreCheckedAndAWrongPasswordShowsTheServersReason() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The account is checked before the password, so with both fields empty only the account
        // toast appears.
        enter(login, "", "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        enter(login, "13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        enter(login, "13800000001", "654321");
        // The toast shows the text the server returned and arrives asynchronously, hence the
        // await.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SessionUtils.isLogin());
        assertFalse(login.isFinishing());
    }
}
