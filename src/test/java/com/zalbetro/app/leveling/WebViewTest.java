/*
 * Exercises WebViewActivity and its XWebView against the local test backend. open builds the
 * launch intent with a URL, a title and optional key-value extras, and loaded reads the last URL
 * the shadow web view was asked to load. The tests cover the title-bar links, the picture-upload
 * bridge the page sees as "app", and the download listener's Wi-Fi check. Results from the picker
 * and the camera are fed back through ShadowActivity.receiveResult. The activity then reports the
 * cached file to the page by loading a javascript: URL that calls a page function.
 */
package com.zalbetro.app.leveling;

import static com.zalbetro.app.leveling.MyTakeOrdersTest.dialogWith;
import static com.zalbetro.app.leveling.MyTakeOrdersTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;
import com.zalbetro.app.leveling.ui.widget.XWebView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class WebViewTest extends AppTestBase {
    /** The device's media scanner, which the camera intent asks to turn its file address into a content one. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returns a fixed content URI under the key "uri" whatever method is asked. The other
         * overrides are inert stubs that ContentProvider requires.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable("uri", Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Extras are read as key, value pairs. An odd count would read past the end at extras[i + 1].
     */
    private WebViewActivity open(String title, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("URL", url("page/feedback?id=1")).putExtra("title", title);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Builds an address on the local backend's port, so expected URLs match what the activity
     * loads.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + backend.getPort() + "/" + path;
    }

    /**
     * Returns null if the web view has loaded nothing.
     */
    private static String loaded(Activity page) {
        return shadowOf((XWebView) page.findViewById(R.id.wv_common_webview)).getLastLoadedUrl();
    }

    @Test
    public void showsTitleRightLinkAndFeedbackHistory() throws Exception {
        login("13800000001");
        WebViewActivity page = open("我要吐槽", "rightText", "规则", "rightUrl", url("page/rule?id=2"));
        assertEquals(url("page/feedback?id=1"), loaded(page));
        assertEquals("我要吐槽", ((TextView) page.findViewById(R.id.tv_webview_title)).getText().toString());
        TextView right = page.findViewById(R.id.tv_right);
        assertEquals("规则", right.getText().toString());
        right.performClick();
        // started returns the next started intent that targets WebViewActivity.
        Intent rule = started(page, WebViewActivity.class);
        assertEquals("规则", rule.getStringExtra("title"));
        // The right link appends the session token with "&" because its URL already carries
        // "?id=2".
        assertEquals(url("page/rule?id=2&dlbToken=" + SessionUtils.getSession()), rule.getStringExtra("URL"));
        View history = page.findViewById(R.id.iv_feed_back_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performClick();
        Intent past = started(page, WebViewActivity.class);
        assertEquals("吐槽历史", past.getStringExtra("title"));
        // The history link opens a fixed server page that has the session token as its only
        // parameter.
        assertEquals("https://api.example:8319/dl_feedback/to_my_feedback_history?dlbToken=" + SessionUtils.getSession(), past.getStringExtra("URL"));

        // A page opened with another title and no right-link extras shows neither the history icon
        // nor the right text.
        WebViewActivity plain = open("消息详情");
        assertEquals(View.GONE, plain.findViewById(R.id.iv_feed_back_history).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void uploadsPickedPictureThroughThePageFunctionOfItsType() throws Exception {
        WebViewActivity page = open("上传截图");
        XWebView web = page.findViewById(R.id.wv_common_webview);
        // The object registered as "app" for page scripts. Calling it directly does what page
        // JavaScript would do.
        XWebView.JsBridge app = (XWebView.JsBridge) shadowOf(web).getJavascriptInterface("app");
        ShadowActivity screen = shadowOf(page);
        // choosePic shows a choice sheet. Tapping its gallery entry starts an ACTION_PICK for a
        // result.
        app.choosePic("2");
        Dialog sheet = dialogWith(R.id.tv_choice_pic);
        sheet.findViewById(R.id.tv_choice_pic).performClick();
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled pick changes nothing, and the page keeps its original URL.
        screen.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(url("page/feedback?id=1"), loaded(page));
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        screen.receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The picked image is copied to uploadPic.jpg in the cache directory. Its path goes to
        // uploadPic plus the type argument: "2" calls uploadPic2, "" calls uploadPic and "1" calls
        // uploadPic1.
        File saved = new File(page.getCacheDir(), "uploadPic.jpg");
        assertTrue(saved.length() > 0);
        assertEquals("javascript:uploadPic2('" + saved.getAbsolutePath() + "')", loaded(page));
        // Idling the main looper lets the sheet's dismissal run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());

        // No sheet tap is made for the empty type. The earlier pick intent is reused to deliver
        // the result.
        app.choosePic("");
        screen.receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals("javascript:uploadPic('" + saved.getAbsolutePath() + "')", loaded(page));
        // Registers MediaScanner under the media authority, so the camera path can turn its file
        // into a content URI.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        app.choosePic("1");
        dialogWith(R.id.tv_start_camera).findViewById(R.id.tv_start_camera).performClick();
        ShadowActivity.IntentForResult take = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The camera result arrives with null data, and the photo is still reported through the
        // same cached file.
        screen.receiveResult(take.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:uploadPic1('" + saved.getAbsolutePath() + "')", loaded(page));
        app.choosePic("1");
        dialogWith(R.id.tv_aquire_pic_cancle).findViewById(R.id.tv_aquire_pic_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel and an idle, no showing dialog still holds the cancel view.
        assertNull(MyTakeOrdersTest.find(R.id.tv_aquire_pic_cancle));
    }

    @Test
    public void downloadsOpenTheBrowserAtOnceOnWifiElseAfterAsking() throws Exception {
        WebViewActivity page = open("下载");
        String apk = url("page/download?version=1.1.0");
        XWebView web = page.findViewById(R.id.wv_common_webview);
        // Off Wi-Fi, the listener shows a warning toast and asks through an AlertDialog before
        // starting anything.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 100);
        assertEquals("您的手机当前处于非wifi环境下,若要继续下载会耗很大流量", ShadowToast.getTextOfLatestToast());
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNull(shadowOf(page).getNextStartedActivity());
        // The negative button declines, so no activity is started even after settling.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(page).getNextStartedActivity());
        // A second attempt, this time with an empty mime type, asks again. The positive button
        // opens ACTION_VIEW on the download URL.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "", 100);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + apk, browser.getAction() + " " + browser.getDataString());

        // With the active network marked as connected Wi-Fi, the next download starts the viewer
        // at once and shows no dialog.
        ConnectivityManager cm = page.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "", 100);
        assertEquals(apk, shadowOf(page).getNextStartedActivity().getDataString());
    }
}
