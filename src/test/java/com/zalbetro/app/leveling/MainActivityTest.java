/*
 * Exercises MainActivity's bottom tabs, the first-run role guide, the upgrade prompt, the red dot
 * on the Activity tab and the back-key handling. The helpers read tab views by index from the
 * TabWidget, and index 3 is the Activity tab. updateDialog picks out the upgrade dialog among the
 * shown dialogs by its confirm button. Some tests launch several MainActivity instances in one
 * test, so state written to preferences by one instance shows up in the next; the guide and
 * red-dot tests depend on this.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalbetro.app.leveling.base.tools.PreferUtils;
import com.zalbetro.app.leveling.ui.activity.MainActivity;
import com.zalbetro.app.leveling.ui.fragment.ActivityFragment;
import com.zalbetro.app.leveling.ui.fragment.MyTakeOrderListFragment;
import com.zalbetro.app.leveling.ui.fragment.PublishOrderFragment;
import com.zalbetro.app.leveling.ui.fragment.TakeOrderFragment;
import com.zalbetro.app.leveling.ui.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

public class MainActivityTest extends AppTestBase {
    /**
     * Same order as the tab indexes used by tab(a, i); the label loop in the tab test checks that
     * mapping.
     */
    private static final String[] TAGS = {"Home", "Order", "Publish", "Activity", "User"};

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View tab(MainActivity a, int i) {
        return ((TabWidget) a.findViewById(android.R.id.tabs)).getChildTabViewAt(i);
    }

    /**
     * getCreatedFromResId gives the drawable's resource id, so the icon can be compared with
     * R.drawable constants rather than with bitmaps.
     */
    private static int activityIcon(MainActivity a) {
        ImageView icon = (ImageView) tab(a, 3).findViewById(R.id.normal_iv);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Looks only at showing dialogs that contain the upgrade confirm button, so other dialogs are
     * ignored. It returns null until the dialog appears, which is the condition await waits on.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.fbtn_update_confirm) != null) return d;
        }
        return null;
    }

    /**
     * Sends only ACTION_DOWN, then idles the main looper so work posted by the key handler runs
     * before the caller asserts.
     */
    private static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startChecksUpgradeAndOffersTheNewerVersion() throws Exception {
        MainActivity a = launch();
        await(() -> updateDialog() != null);
        Dialog update = updateDialog();
        // Confirming closes the dialog and starts an ACTION_VIEW intent whose data string ends in
        // the offered version.
        update.findViewById(R.id.fbtn_update_confirm).performClick();
        assertFalse(update.isShowing());
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getDataString().endsWith("version=1.1.0"));
    }

    @Test
    public void eachTabOpensItsScreenAndOnlyTheCurrentLooksSelected() throws Exception {
        MainActivity a = launch();
        String[] labels = {"大厅", "订单", "发单", "活动", "我的"};
        Class<?>[] screens = {TakeOrderFragment.class, MyTakeOrderListFragment.class, PublishOrderFragment.class,
                ActivityFragment.class, UserFragment.class};
        assertEquals(5, ((TabWidget) a.findViewById(android.R.id.tabs)).getTabCount());
        // For each tab t, the matching fragment class must be shown, and only tab t has its
        // selected layout at alpha 1 and its normal layout at alpha 0. Every other tab shows the
        // reverse. The delta of 0 demands exact values.
        for (int t = 0; t < 5; t++) {
            a.getTabHost().setCurrentTabByTag(TAGS[t]);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screens[t].isInstance(a.getSupportFragmentManager().findFragmentByTag(TAGS[t])));
            for (int i = 0; i < 5; i++) {
                assertEquals(labels[i], ((TextView) tab(a, i).findViewById(R.id.normal_tv)).getText().toString());
                assertEquals(i == t ? 1f : 0f, tab(a, i).findViewById(R.id.selected_layout).getAlpha(), 0f);
                assertEquals(i == t ? 0f : 1f, tab(a, i).findViewById(R.id.normal_layout).getAlpha(), 0f);
            }
        }
        settle();
    }

    @Test
    public void roleGuideIsRememberedOnceEitherRoleFinishesIt() throws Exception {
        // Both instances launch before any role is picked, so each shows the guide and each can
        // finish it on its own.
        MainActivity employer = launch();
        MainActivity taker = launch();
        View guide = employer.findViewById(R.id.rl_main_guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // The employer path has three steps: choose the role, dismiss the publish hint, then press
        // the try-it button, which hides the whole guide.
        employer.findViewById(R.id.im_guide_btn_woshiguzhu).performClick();
        assertEquals(View.GONE, employer.findViewById(R.id.ll_guide_role_choose).getVisibility());
        assertEquals(View.VISIBLE, employer.findViewById(R.id.rl_guzhu_guide_publish_view).getVisibility());
        employer.findViewById(R.id.im_guide_guzhu_publish).performClick();
        assertEquals(View.GONE, employer.findViewById(R.id.rl_guzhu_guide_publish_view).getVisibility());
        assertEquals(View.VISIBLE, employer.findViewById(R.id.rl_guzhu_guide_view).getVisibility());
        employer.findViewById(R.id.im_guide_guzhu_tiyan).performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // The taker path has one fewer step: choose the role, then press the try-it button.
        taker.findViewById(R.id.im_guide_btn_woshidashou).performClick();
        assertEquals(View.VISIBLE, taker.findViewById(R.id.rl_dashou_guide_view).getVisibility());
        taker.findViewById(R.id.im_guide_dashou_tiyan).performClick();
        assertEquals(View.GONE, taker.findViewById(R.id.rl_main_guide_layout).getVisibility());

        // A third launch shows no guide, which proves that finishing the guide was stored outside
        // the activity.
        assertEquals(View.GONE, launch().findViewById(R.id.rl_main_guide_layout).getVisibility());
        settle();
    }

    @Test
    public void activityRedDotClearsWhenTheTabOpensAndStaysSeen() throws Exception {
        MainActivity a = launch();
        // The red dot appears only after a load that happens after launch, so it is awaited.
        await(() -> activityIcon(a) == R.drawable.main_bottom_events_reddot);
        // Opening the Activity tab swaps the icon at once and saves a timestamp under
        // ACTIVITY_LAST_UPDATE_TIME in preferences.
        a.getTabHost().setCurrentTabByTag("Activity");
        assertEquals(R.drawable.main_bottom_events_up, activityIcon(a));
        assertEquals("2024-05-03 12:00:00", PreferUtils.getString("ACTIVITY_LAST_UPDATE_TIME", ""));
        await(() -> updateDialog() != null);
        updateDialog().dismiss();
        // The update dialog from the first launch is dismissed so that updateDialog can find the
        // new instance's dialog. The saved timestamp keeps the red dot off in the new instance.
        MainActivity again = launch();
        await(() -> updateDialog() != null);
        settle();
        assertEquals(R.drawable.main_bottom_events_up, activityIcon(again));
    }

    @Test
    public void backReturnsHomeThenExitsOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity a = launch();
        settle();
        a.getTabHost().setCurrentTabByTag("Publish");
        // A post tagged "switch" on the default EventBus sends the tab host back to Home, even
        // from the Publish tab.
        EventBus.getDefault().post("", "switch");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", a.getTabHost().getCurrentTabTag());

        a.getTabHost().setCurrentTabByTag("User");
        // This baseline count lets the later asserts count only the toasts that back presses
        // cause.
        int toasts = ShadowToast.shownToastCount();
        // Back from a tab other than Home only returns to Home and shows no toast.
        back(a);
        assertEquals("Home", a.getTabHost().getCurrentTabTag());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Back on Home shows the press-again toast. This is the first press of the exit pair.
        back(a);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // exitApp reads the real clock
        // More than 2 s have passed, so this press counts as a new first press: the toast shows
        // again (baseline + 2) and the process is not killed.
        back(a);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        Thread.sleep(1500); // still within 2 s of the last press
        // This second press comes within the window, so the process is killed and no further toast
        // is shown.
        back(a);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }
}
