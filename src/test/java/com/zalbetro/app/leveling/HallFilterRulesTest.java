/*
 * Tests of the hall's advanced filter view and of the search history. The filter view is built
 * directly, without being attached to an activity, and reports to a fragment subclass that records
 * what it is given. The first two tests check that each checkbox group allows a single choice and
 * that reset restores the defaults. They also check how every price bracket and grade pair is
 * turned into the five values passed on confirm. The last test checks that the history keeps the
 * newest search first, moves a repeated search to the front, and keeps at most ten.
 */
package com.zalbetro.app.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.fragment.TakeOrderNormalFragment;
import com.zalbetro.app.leveling.ui.widget.TakeOrderHighFilterView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HallFilterRulesTest extends AppTestBase {
    /**
     * Holds the values from the last report joined with "|". It stays null when confirm reported
     * nothing.
     */
    private String saved;
    /**
     * The anonymous fragment subclass overrides saveFromHighFilter to capture its five arguments
     * in order: minPrice, maxPrice, startScore, resultText, endScore.
     */
    private final TakeOrderHighFilterView view = new TakeOrderHighFilterView(RuntimeEnvironment.getApplication(), new TakeOrderNormalFragment() {
        @Override
        public void saveFromHighFilter(String minPrice, String maxPrice, String startScore, String resultText, String endScore) {
            saved = minPrice + "|" + maxPrice + "|" + startScore + "|" + resultText + "|" + endScore;
        }
    });

    private CheckBox cb(int id) {
        return (CheckBox) view.findViewById(id);
    }

    /**
     * Clears saved, clicks each given id in order, then presses the confirm button, returning the
     * joined report or null.
     */
    private String confirm(int... clicks) {
        saved = null;
        for (int id : clicks) view.findViewById(id).performClick();
        view.findViewById(R.id.fancybtn_take_order_filter_high_confirm).performClick();
        return saved;
    }

    @Test
    public void oneChoicePerGroup() {
        cb(R.id.cb_take_order_filter_high_money_50).performClick();
        cb(R.id.cb_take_order_filter_high_money_300).performClick();
        // Clicking an already checked box leaves it checked. Picking another box in the group
        // unchecks the previous choice and the unlimited box.
        cb(R.id.cb_take_order_filter_high_money_300).performClick();
        assertTrue(cb(R.id.cb_take_order_filter_high_money_300).isChecked());
        assertFalse(cb(R.id.cb_take_order_filter_high_money_50).isChecked());
        assertFalse(cb(R.id.cb_take_order_filter_high_money_unlimited).isChecked());
        // Choosing custom shows the min/max input row and unchecks the fixed bracket.
        cb(R.id.cb_take_order_filter_high_money_custom).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_take_order_filter_high_money_custom_layout).getVisibility());
        assertFalse(cb(R.id.cb_take_order_filter_high_money_300).isChecked());

        // The current grade and the target grade are separate groups. Gold is replaced by diamond,
        // while picking the bronze target only clears the target group's unlimited box.
        cb(R.id.cb_take_order_filter_high_grade_gold).performClick();
        cb(R.id.cb_take_order_filter_high_grade_dimond).performClick();
        cb(R.id.cb_take_order_filter_high_grade_bronze_target).performClick();
        assertFalse(cb(R.id.cb_take_order_filter_high_grade_gold).isChecked());
        assertTrue(cb(R.id.cb_take_order_filter_high_grade_dimond).isChecked());
        assertTrue(cb(R.id.cb_take_order_filter_high_grade_bronze_target).isChecked());
        assertFalse(cb(R.id.cb_take_order_filter_high_grade_unlimited_target).isChecked());

        // Reset checks unlimited in every group and hides the custom row as INVISIBLE, not GONE.
        view.findViewById(R.id.fancybtn_take_order_filter_high_reset).performClick();
        assertTrue(cb(R.id.cb_take_order_filter_high_money_unlimited).isChecked());
        assertFalse(cb(R.id.cb_take_order_filter_high_money_custom).isChecked());
        assertTrue(cb(R.id.cb_take_order_filter_high_grade_unlimited).isChecked());
        assertFalse(cb(R.id.cb_take_order_filter_high_grade_dimond).isChecked());
        assertTrue(cb(R.id.cb_take_order_filter_high_grade_unlimited_target).isChecked());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ll_take_order_filter_high_money_custom_layout).getVisibility());
    }

    @Test
    public void priceRangesAndGradeCodes() {
        // With nothing picked, both prices are empty, both grade codes are 0 and the text stays
        // 高级筛选.
        assertEquals("||0|高级筛选|0", confirm());
        // Each fixed bracket reports its range as min|max. The top bracket (501) means 500 and
        // over, so its max is empty.
        assertEquals("0|50|0|已选择|0", confirm(R.id.cb_take_order_filter_high_money_50));
        assertEquals("50|100|0|已选择|0", confirm(R.id.cb_take_order_filter_high_money_100));
        assertEquals("100|300|0|已选择|0", confirm(R.id.cb_take_order_filter_high_money_300));
        assertEquals("300|500|0|已选择|0", confirm(R.id.cb_take_order_filter_high_money_500));
        assertEquals("500||0|已选择|0", confirm(R.id.cb_take_order_filter_high_money_501));

        // Custom with an empty min reports nothing and shows a toast instead.
        assertNull(confirm(R.id.cb_take_order_filter_high_money_custom));
        assertEquals("请输入最小金额", ShadowToast.getTextOfLatestToast());
        ((EditText) view.findViewById(R.id.et_take_order_filter_high_money_custom_min)).setText("20");
        // The custom box is still checked from the previous call. A min with no max reports an
        // empty max.
        assertEquals("20||0|已选择|0", confirm());
        ((EditText) view.findViewById(R.id.et_take_order_filter_high_money_custom_max)).setText("40");
        assertEquals("20|40|0|已选择|0", confirm());

        int[] grades = {R.id.cb_take_order_filter_high_grade_bronze, R.id.cb_take_order_filter_high_grade_siver,
                R.id.cb_take_order_filter_high_grade_gold, R.id.cb_take_order_filter_high_grade_platinum,
                R.id.cb_take_order_filter_high_grade_dimond, R.id.cb_take_order_filter_high_grade_master,
                R.id.cb_take_order_filter_high_grade_challenger};
        int[] targets = {R.id.cb_take_order_filter_high_grade_bronze_target, R.id.cb_take_order_filter_high_grade_siver_target,
                R.id.cb_take_order_filter_high_grade_gold_target, R.id.cb_take_order_filter_high_grade_platinum_target,
                R.id.cb_take_order_filter_high_grade_dimond_target, R.id.cb_take_order_filter_high_grade_master_target,
                R.id.cb_take_order_filter_high_grade_challenger_target};
        // Money goes back to unlimited, so only the grade codes and text vary below.
        view.findViewById(R.id.cb_take_order_filter_high_money_unlimited).performClick();
        for (int i = 0; i < 7; i++) {
            // Both groups encode a grade as 10 plus its index among the seven. For i = 0, bronze
            // with the challenger target (index 6) gives "||10|已选择|16".
            assertEquals("||" + (10 + i) + "|已选择|" + (16 - i), confirm(grades[i], targets[6 - i]));
        }
        // With the current grade unlimited, the start code is 0 and the text stays 高级筛选 even
        // though a target (bronze, 10) is reported.
        assertEquals("||0|高级筛选|10", confirm(R.id.cb_take_order_filter_high_grade_unlimited, targets[0]));
    }

    @Test
    public void searchHistoryIsNewestFirstWithoutRepeatsAtMostTen() {
        assertTrue(SessionUtils.getSearchHistory().isEmpty());
        // After k0…k11 and then k5 again, k5 moves to the front instead of repeating. Only ten
        // entries are kept, so k1 and k0, the oldest, are dropped.
        for (int i = 0; i < 12; i++) SessionUtils.putSearchHistory("k" + i);
        SessionUtils.putSearchHistory("k5");
        assertEquals(Arrays.asList("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"), SessionUtils.getSearchHistory());
        SessionUtils.clearHistory();
        assertTrue(SessionUtils.getSearchHistory().isEmpty());
    }
}
