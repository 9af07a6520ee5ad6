/*
 * A Robolectric test of the home fragment, placed in MainActivity's tab content and fed by the
 * backend from AppTestBase. It waits for the order list and banner to load, checks the first row,
 * then advances the main looper's clock to watch the banner turn. It also checks that clicking a
 * row opens the order detail and that the more button switches to the order tab.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.app.leveling.ui.activity.MainActivity;
import com.zalbetro.app.leveling.ui.activity.TakeOrderDetailActivity;
import com.zalbetro.app.leveling.ui.fragment.HomeFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeFragmentTest extends AppTestBase {
    @Test
    public void homeShowsOrdersTurnsTheBannerEveryFourSecondsAndMoreOpensOrders() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // commitNow adds the fragment at once, so its view exists on the next line.
        a.getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, home).commitNow();
        ListView list = (ListView) home.getView().findViewById(R.id.lv_home_order_list);
        ViewPager banner = (ViewPager) home.getView().findViewById(R.id.vp_home_focuspic_play);
        // The backend supplies five orders and three banner pages.
        await(() -> list.getAdapter().getCount() == 5 && banner.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("优质 白金到星耀", ((TextView) row.findViewById(R.id.tv_item_common_title)).getText().toString());

        // Records each selected page and the clock time it was selected, to check both the order
        // and the spacing of the turns.
        final List<Integer> pages = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                pages.add(page);
                times.add(SystemClock.uptimeMillis());
            }
        });
        assertEquals(0, banner.getCurrentItem());
        // Twelve seconds of looper time give three turns at 4 s each, so the banner moves 0→1→2
        // and wraps to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12000));
        assertEquals(Arrays.asList(1, 2, 0), pages);
        for (int i = 1; i < 3; i++) {
            long gap = times.get(i) - times.get(i - 1); // the smooth scroll itself moves the clock a frame
            // A gap of 4000 to under 4100 ms allows for the frame that the smooth scroll adds.
            assertTrue(gap + " ms", gap >= 4000 && gap < 4100);
        }

        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TakeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked row's order id reaches the detail screen as the takeOrderId extra.
        assertEquals("2004", detail.getStringExtra("takeOrderId"));

        home.getView().findViewById(R.id.fancybtn_home_bottom_more).performClick();
        assertEquals("Order", a.getTabHost().getCurrentTabTag());
        // Lets requests still in flight return before the backend is stopped after the test.
        settle();
    }
}
