/*
 * Exercises the HTTP layer through ProxyUtils' proxy and HttpResponseHandler, with Requester
 * standing in as the screen that made the call. A handler is built with a target, a bean class and
 * the name of a private target method, and the tests show parsed replies landing in that method,
 * error opcodes in showErrorMessage, and the retry button in retryRetrive. Each call shows and
 * dismisses its own loading dialog, so call() waits for that before results are checked. Network
 * failures are checked separately: a refused connection, a timeout, and other IO errors that open
 * a dialog with settings, retry and back.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;

import com.zalbetro.app.leveling.base.tools.PreferUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.service.entity.UserInfoBean;
import com.zalbetro.app.leveling.service.entity.VersionBean;
import com.zalbetro.app.leveling.service.http.HttpResponseHandler;
import com.zalbetro.app.leveling.ui.base.BaseActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServerCallsTest extends AppTestBase {
    /** A requester that records what the reply handler hands it. */
    public static class Requester extends BaseActivity {
        /**
         * Beans in arrival order, errors as "code message", and the number of retry requests.
         */
        final List<Object> results = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        int retries;

        /**
         * Reached only by the method name handed to HttpResponseHandler, so renaming it breaks
         * delivery of VersionBean replies.
         */
        private void refreshCheckUpgrade(VersionBean bean) {
            results.add(bean);
        }

        private void refreshGetUserInfo(UserInfoBean bean) {
            results.add(bean);
        }

        @Override
        protected void showErrorMessage(Integer code, String msg) {
            errors.add(code + " " + msg);
        }

        @Override
        protected void retryRetrive() {
            retries++;
        }
    }

    private static Requester requester() {
        return Robolectric.buildActivity(Requester.class).setup().get();
    }

    /** Runs one call and waits until its own loading dialog has been shown and dismissed again. */
    private static void call(Runnable request) throws Exception {
        // The count taken before the request means only a dialog shown by this call can satisfy
        // the wait, and the latest one must also be dismissed, which marks the end of the call.
        int shown = ShadowDialog.getShownDialogs().size();
        request.run();
        await(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static JSONObject reply(int opcode, String reason) throws Exception {
        // The reply envelope the handler reads: an opcode, a reason and an empty result object.
        return new JSONObject().put("opcode", opcode).put("reason", reason).put("result", new JSONObject());
    }

    @Test
    public void callsReachTheStandInAndLandInTheRequester() throws Exception {
        Requester r = requester();
        call(() -> ProxyUtils.getHttpProxy().checkUpgrade(r, "3yx045", "3", "1.0.5", "ch"));
        VersionBean version = (VersionBean) r.results.get(0);
        assertTrue(version.getUrl().endsWith("version=1.1.0"));
        assertFalse(version.isUpdate());

        // Asking with the newest version 1.1.0 leaves results at one entry and adds no error, so
        // this reply reaches neither hook.
        call(() -> ProxyUtils.getHttpProxy().checkUpgrade(r, "3yx045", "3", "1.1.0", "ch"));
        assertEquals(1, r.results.size());
        assertTrue(r.errors.isEmpty());

        SessionUtils.putSession("expired");
        call(() -> ProxyUtils.getHttpProxy().getUserInfo(r, "3yx045", SessionUtils.getSession(), "0"));
        // Opcode 6002 goes to showErrorMessage and also ends the login.
        assertEquals(Arrays.asList("6002 登录已失效，请重新登录"), r.errors);
        assertFalse(SessionUtils.isLogin());

        login("13800000001");
        call(() -> ProxyUtils.getHttpProxy().getUserInfo(r, "3yx045", SessionUtils.getSession(), "0"));
        // Index 1, because index 0 still holds the VersionBean.
        assertEquals("dl10001", ((UserInfoBean) r.results.get(1)).getUserAccount());
    }

    @Test
    public void loadingDialogPerCallAndBranchesTheStandInNeverSends() throws Exception {
        Requester r = requester();
        HttpResponseHandler first = new HttpResponseHandler(r, VersionBean.class, "refreshCheckUpgrade");
        HttpResponseHandler second = new HttpResponseHandler(r, UserInfoBean.class, "refreshGetUserInfo");
        first.onStart();
        Dialog firstLoading = ShadowDialog.getLatestDialog();
        second.onStart();
        Dialog secondLoading = ShadowDialog.getLatestDialog();
        // Each handler owns its loading dialog, so finishing the first leaves the second showing.
        assertNotSame(firstLoading, secondLoading);
        first.onFinish();
        assertFalse(firstLoading.isShowing());
        assertTrue(secondLoading.isShowing());
        second.onFinish();
        assertFalse(secondLoading.isShowing());

        // Opcode 7014 only sets the "invite" preference and calls neither hook; any other
        // unhandled opcode, such as 8888, reaches showErrorMessage.
        first.onSuccess(reply(7014, "请填写邀请码"));
        assertTrue(PreferUtils.getBoolean("invite", false));
        assertTrue(r.errors.isEmpty() && r.results.isEmpty());
        first.onSuccess(reply(8888, "其他错误"));
        assertEquals(Arrays.asList("8888 其他错误"), r.errors);
    }

    @Test
    public void networkFailuresToastOrOfferRetrySettingsAndBack() throws Exception {
        Requester r = requester();
        int closedPort;
        // The port is bound and then released, so nothing listens there and the connection is
        // refused; leveling.baseURL sends the proxy to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("leveling.baseURL", "http://127.0.0.1:" + closedPort + "/");
        ProxyUtils.getHttpProxy().checkUpgrade(r, "3yx045", "3", "1.0.0", "ch");
        await(() -> "与服务器请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        HttpResponseHandler handler = new HttpResponseHandler(r, VersionBean.class, "refreshCheckUpgrade");
        // A timeout only toasts and leaves net_error_number at 0.
        handler.onFailure(new SocketTimeoutException(), (String) null);
        assertEquals("连接超时，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferUtils.getInt("net_error_number", 0));

        // Other IO failures open the error dialog: set_network opens wireless settings, and retry
        // calls retryRetrive once and dismisses the dialog.
        handler.onFailure(new IOException("bad reply"), (String) null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.findViewById(R.id.set_network).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(r).getNextStartedActivity().getAction());
        error.findViewById(R.id.retry).performClick();
        assertEquals(1, r.retries);
        assertFalse(error.isShowing());

        handler.onFailure(new IOException("bad reply"), (String) null);
        error = ShadowDialog.getLatestDialog();
        // Back dismisses without a retry; two IO failures have counted net_error_number up to 2,
        // while the timeout did not count.
        error.findViewById(R.id.back).performClick();
        assertFalse(error.isShowing());
        assertEquals(1, r.retries);
        assertEquals(2, PreferUtils.getInt("net_error_number", 0));
        assertTrue(r.results.isEmpty() && r.errors.isEmpty());
    }
}
