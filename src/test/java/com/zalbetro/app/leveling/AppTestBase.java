package com.zalbetro.app.leveling;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.stub.backend.StandInBackend;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in backend on 127.0.0.1 for each test and points the app's backend setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start(0);
        System.setProperty("leveling.baseURL", "http://127.0.0.1:" + backend.getPort() + "/");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds (server replies arrive on it), 15 s at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every request in flight come back. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Touches the centre of the view on the window that holds it, as a finger does. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void login(String phone) {
        SessionUtils.putSession(backend.session(phone));
    }
}
