/*
 * Builds an order-filter panel with three groups of checkboxes (price, starting grade and target
 * grade), each made to behave like a radio group, plus reset and confirm buttons. A
 * fragment-taking constructor inflates the layout, gathers each group into an array, routes every
 * click to onClick and attaches the inflated layout. Group clicks keep exactly one box checked.
 * Confirm reads the checked box of each group, turns it into price bounds and grade codes held in
 * fields, and passes them to whichever fragment was given. Exceptions raised on any click path are
 * caught in onClick and shown as a toast.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.ui.fragment.TakeOrderBestFragment;
import com.zalbetro.app.leveling.ui.fragment.TakeOrderNormalFragment;

import org.apache.commons.lang.StringUtils;

/**
 * 抢单-高级筛选单
 */
public class TakeOrderHighFilterView extends LinearLayout implements View.OnClickListener {
    /**
     * Root of the inflated panel layout; it is created unattached and added to this view as its
     * only child at the end of init.
     */
    private View mView;

    // 全部价格
    private CheckBox mCbMoneyUnlimited;
    private CheckBox mCbMoney50;
    private CheckBox mCbMoney100;
    private CheckBox mCbMoney300;
    private CheckBox mCbMoney500;
    private CheckBox mCbMoney501;
    private CheckBox mCbMoneyCutom;
    // 自定义价格布局
    private LinearLayout mCustomMoneyLayout;
    private EditText mEtMoneyMin;
    private EditText mEtMoneyMax;
    /**
     * Price boxes in scan order; findCheckBox returns the first checked one, and the restore and
     * reset loops walk this same array.
     */
    private CheckBox[] mCbMoneyArrays;

    // 全部段位单选框
    private CheckBox mCbGradeUnlimited;
    private CheckBox mCbGradeBronze;
    private CheckBox mCbGradeSiver;
    private CheckBox mCbGradeGold;
    private CheckBox mCbGradePlatinum;
    private CheckBox mCbGradeDimond;
    private CheckBox mCbGradeMaster;
    private CheckBox mCbGradeChallenger;
    /**
     * Starting-grade boxes, scanned by restoreOtherGradeCb, findCheckBox and resetAllCb.
     */
    private CheckBox[] mCbGradeArrays;

    // 全部目标段位单选框
    private CheckBox mCbGradeUnlimitedTarget;
    private CheckBox mCbGradeBronzeTarget;
    private CheckBox mCbGradeSiverTarget;
    private CheckBox mCbGradeGoldTarget;
    private CheckBox mCbGradePlatinumTarget;
    private CheckBox mCbGradeDimondTarget;
    private CheckBox mCbGradeMasterTarget;
    private CheckBox mCbGradeChallengerTarget;
    /**
     * Target-grade boxes, handled the same way as the starting-grade array.
     */
    private CheckBox[] mCbGradeTargetArrays;


    private FancyButton mResetFancyBtn;
    private FancyButton mConfirmFancyBtn;
    /**
     * Set only by the fragment constructors and used to inflate the layout; the three standard
     * constructors leave it null and skip init, so they produce a view with no panel inside.
     */
    private Context context;

    /**
     * Grade codes from the last confirm, either from getDlScoreType or "0" for 不限; they keep their
     * values until the next confirm overwrites them.
     */
    private String dlDoubleStartScore = "";
    private String dlDoubleEndScore = "";
    /**
     * Price bounds from the last confirm: empty strings for 不限, the trimmed halves of a preset
     * box's tag, or the raw custom input.
     */
    private String minPrice = "";
    private String maxPrice = "";

    /**
     * Each fragment constructor sets one of these; confirm sends results to the normal fragment
     * when it is non-null and otherwise to the best fragment.
     */
    private TakeOrderNormalFragment takeOrderNormalFragment;
    private TakeOrderBestFragment takeOrderBestFragment;

    public TakeOrderHighFilterView(Context context) {
        super(context);
    }

    public TakeOrderHighFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TakeOrderHighFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Context must be stored before init runs, because findWidgets inflates the layout with it.
     */
    public TakeOrderHighFilterView(Context context, TakeOrderBestFragment takeOrderBestFragment) {
        super(context);
        this.context = context;
        this.takeOrderBestFragment = takeOrderBestFragment;
        init();
    }

    public TakeOrderHighFilterView(Context context, TakeOrderNormalFragment takeOrderNormalFragment) {
        super(context);
        this.context = context;
        this.takeOrderNormalFragment = takeOrderNormalFragment;
        init();
    }

    /**
     * Order matters: findWidgets must fill the fields before initComponent copies them into
     * arrays, or the arrays would hold nulls. Listeners need the same found views, and the layout
     * is attached last.
     */
    private void init () {
        findWidgets();
        initComponent();
        initListener();
        addView(mView);
    }

    protected void findWidgets () {
        // Inflating with this as parent but attachToRoot false applies the root's layout
        // parameters without attaching it, which is why init adds it explicitly.
        mView = LayoutInflater.from(context).inflate(R.layout.panel_take_order_filte_high, this, false);

        mCbMoneyUnlimited = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_money_unlimited);
        mCbMoney50 = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_money_50);
        mCbMoney100 = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_money_100);
        mCbMoney300 = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_money_300);
        mCbMoney500 = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_money_500);
        mCbMoney501 = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_money_501);
        mCbMoneyCutom = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_money_custom);
        mCustomMoneyLayout = (LinearLayout) mView.findViewById(R.id.ll_take_order_filter_high_money_custom_layout);
        mEtMoneyMin = (EditText) mView.findViewById(R.id.et_take_order_filter_high_money_custom_min);
        mEtMoneyMax = (EditText) mView.findViewById(R.id.et_take_order_filter_high_money_custom_max);

        mCbGradeUnlimited = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_unlimited);
        mCbGradeBronze = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_bronze);
        mCbGradeSiver = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_siver);
        mCbGradeGold = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_gold);
        mCbGradePlatinum = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_platinum);
        mCbGradeDimond = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_dimond);
        mCbGradeMaster = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_master);
        mCbGradeChallenger = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_challenger);

        mCbGradeUnlimitedTarget = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_unlimited_target);
        mCbGradeBronzeTarget = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_bronze_target);
        mCbGradeSiverTarget = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_siver_target);
        mCbGradeGoldTarget = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_gold_target);
        mCbGradePlatinumTarget = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_platinum_target);
        mCbGradeDimondTarget = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_dimond_target);
        mCbGradeMasterTarget = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_master_target);
        mCbGradeChallengerTarget = (CheckBox) mView.findViewById(R.id.cb_take_order_filter_high_grade_challenger_target);

        mResetFancyBtn = (FancyButton) mView.findViewById(R.id.fancybtn_take_order_filter_high_reset);
        mConfirmFancyBtn = (FancyButton) mView.findViewById(R.id.fancybtn_take_order_filter_high_confirm);
    }

    private void initComponent () {
        // The arrays hold the references found at this point, so the groups stay tied to the boxes
        // located by findWidgets.
        mCbMoneyArrays = new CheckBox[] {
                mCbMoneyUnlimited, mCbMoney50, mCbMoney100, mCbMoney300, mCbMoney500, mCbMoney501, mCbMoneyCutom
        };

        mCbGradeArrays = new CheckBox[] {
                mCbGradeUnlimited, mCbGradeBronze, mCbGradeSiver, mCbGradeGold, mCbGradePlatinum, mCbGradeDimond, mCbGradeMaster, mCbGradeChallenger
        };

        mCbGradeTargetArrays = new CheckBox[] {
                mCbGradeUnlimitedTarget, mCbGradeBronzeTarget, mCbGradeSiverTarget, mCbGradeGoldTarget, mCbGradePlatinumTarget, mCbGradeDimondTarget, mCbGradeMasterTarget, mCbGradeChallengerTarget
        };
    }

    /**
     * Every group box and both buttons report to onClick, which picks the action by view id.
     */
    protected void initListener () {
        mCbMoneyUnlimited.setOnClickListener(this);
        mCbMoney50.setOnClickListener(this);
        mCbMoney100.setOnClickListener(this);
        mCbMoney300.setOnClickListener(this);
        mCbMoney500.setOnClickListener(this);
        mCbMoney501.setOnClickListener(this);
        mCbMoneyCutom.setOnClickListener(this);
        mCbGradeUnlimited.setOnClickListener(this);
        mCbGradeBronze.setOnClickListener(this);
        mCbGradeSiver.setOnClickListener(this);
        mCbGradeGold.setOnClickListener(this);
        mCbGradePlatinum.setOnClickListener(this);
        mCbGradeDimond.setOnClickListener(this);
        mCbGradeMaster.setOnClickListener(this);
        mCbGradeChallenger.setOnClickListener(this);
        mCbGradeUnlimitedTarget.setOnClickListener(this);
        mCbGradeBronzeTarget.setOnClickListener(this);
        mCbGradeSiverTarget.setOnClickListener(this);
        mCbGradeGoldTarget.setOnClickListener(this);
        mCbGradePlatinumTarget.setOnClickListener(this);
        mCbGradeDimondTarget.setOnClickListener(this);
        mCbGradeMasterTarget.setOnClickListener(this);
        mCbGradeChallengerTarget.setOnClickListener(this);
        mResetFancyBtn.setOnClickListener(this);
        mConfirmFancyBtn.setOnClickListener(this);
    }

    /**
     * Makes the price group act like a radio group: the clicked box ends up checked and all others
     * unchecked. A CheckBox has already toggled itself before its click listener runs, so
     * re-clicking a checked box unchecks it. The explicit setChecked(true) puts it back, so the
     * group never ends up empty.
     */
    private void restoreOtherMoneyCb (View view) {
        for (CheckBox cb : mCbMoneyArrays) {
            if (cb != view) {
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }
        }

        // The custom range inputs are shown only while the custom box is chosen; INVISIBLE keeps
        // their space in the layout.
        if (view == mCbMoneyCutom) {
            mCustomMoneyLayout.setVisibility(VISIBLE);
        } else {
            // 价格选项不是自定义时，隐藏自定义输入框布局
            mCustomMoneyLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * The same radio behaviour for the starting grade, with no layout to toggle.
     */
    private void restoreOtherGradeCb (View view) {
        for (CheckBox cb : mCbGradeArrays) {
            if (cb != view) {
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }
        }
    }

    /**
     * The same radio behaviour for the target-grade group.
     */
    private void restoreOtherGradeTargetCb (View view) {
        for (CheckBox cb : mCbGradeTargetArrays) {
            if (cb != view) {
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }
        }
    }

    /**
     * Reads the checked box of each group, fills the price and grade fields, then picks the label.
     * The label is 高级筛选 only when both the price box and the starting-grade box read 不限, otherwise
     * 已选择; the target grade does not affect it. For example, a 不限 price with a 黄金 start sends
     * start code "12" with label 已选择.
     */
    private void confirm () {
        CheckBox moneyCB = findCheckBox(mCbMoneyArrays);
        CheckBox gradeCB = findCheckBox(mCbGradeArrays);
        // Each lookup throws IllegalStateException if its group has no checked box, which aborts
        // confirm before any fragment is called.
        CheckBox gradeTargetCB = findCheckBox(mCbGradeTargetArrays);

        // Analysis runs before the fragment call so the fields hold this confirm's values. An
        // exception in analyzeMoneyCB leaves the grade fields at their previous values.
        analyzeMoneyCB(moneyCB);
        analyzeGradeCB(gradeCB);
        analyzeGradeTargetCB(gradeTargetCB);

        // This test uses the boxes' text, while analyzeMoneyCB uses the price box's tag, so here a
        // price box counts as 不限 only if its visible text is 不限.
        if (moneyCB.getText().toString().equals("不限") && gradeCB.getText().toString().equals("不限")) {
            if (takeOrderNormalFragment != null) {
                takeOrderNormalFragment.saveFromHighFilter(minPrice, maxPrice, dlDoubleStartScore, "高级筛选", dlDoubleEndScore);
            } else {
                // Reached when no normal fragment was given; the argument order puts the start
                // code third, the label fourth and the end code last.
                takeOrderBestFragment.saveFromHighFilter(minPrice, maxPrice, dlDoubleStartScore, "高级筛选", dlDoubleEndScore);
            }
        } else {
            if (takeOrderNormalFragment != null) {
                takeOrderNormalFragment.saveFromHighFilter(minPrice, maxPrice, dlDoubleStartScore, "已选择", dlDoubleEndScore);
            } else {
                takeOrderBestFragment.saveFromHighFilter(minPrice, maxPrice, dlDoubleStartScore, "已选择", dlDoubleEndScore);
            }
        }

    }

    /**
     * Maps the starting-grade box's text to a code; 不限 gives "0", and so does any text that
     * getDlScoreType does not list.
     */
    private void analyzeGradeCB (CheckBox cb) {
        if (StringUtils.equals("不限", cb.getText().toString())) {
            dlDoubleStartScore = "0";
        } else {
            // 获取点位类型
            dlDoubleStartScore = getDlScoreType(cb.getText().toString());
        }
    }

    /**
     * The same mapping for the target grade, stored in dlDoubleEndScore.
     */
    private void analyzeGradeTargetCB (CheckBox cb) {
        if (StringUtils.equals("不限", cb.getText().toString())) {
            dlDoubleEndScore = "0";
        } else {
            // 获取点位类型
            dlDoubleEndScore = getDlScoreType(cb.getText().toString());
        }
    }

    /**
     * For the custom box, the minimum input goes through Validator.requireInput before either
     * field is read; the maximum is taken as typed and may be empty.
     */
    private void analyzeMoneyCB (CheckBox cb) {
        if (cb == mCbMoneyCutom) {
            Validator.requireInput(mEtMoneyMin, "请输入最小金额");
            minPrice = mEtMoneyMin.getText().toString();
            maxPrice = mEtMoneyMax.getText().toString();
        } else {
            String range = cb.getTag().toString();
            if (range.equals("不限")) {
                minPrice = "";
                maxPrice = "";
            } else {
                // A preset tag must be a "min~max" string: a tag of "100 ~ 300" gives minPrice
                // "100" and maxPrice "300". A tag without "~" makes temp[1] throw, which onClick
                // turns into a toast.
                String[] temp = range.split("~");
                minPrice = temp[0].trim();
                maxPrice = temp[1].trim();
            }
        }
    }

    /**
     * Returns the first checked box in array order; the radio handling normally leaves exactly
     * one. A group with nothing checked throws IllegalStateException with no message.
     */
    private CheckBox findCheckBox (CheckBox[] arrays) {
        for (CheckBox cb : arrays) {
            if (cb.isChecked()) {
                return cb;
            }
        }
        throw new IllegalStateException();
    }

    /**
     * Clears every group, then checks each group's 不限 box, so each group again has exactly one
     * checked box, as findCheckBox needs. The fields from the last confirm are left unchanged and
     * no fragment is told.
     */
    private void resetAllCb () {
        for (CheckBox cb : mCbMoneyArrays) {
            cb.setChecked(false);
        }

        for (CheckBox cb : mCbGradeArrays) {
            cb.setChecked(false);
        }

        for (CheckBox cb : mCbGradeTargetArrays) {
            cb.setChecked(false);
        }

        mCbMoneyUnlimited.setChecked(true);
        mCbGradeUnlimited.setChecked(true);
        mCbGradeUnlimitedTarget.setChecked(true);

        // 价格选项不是自定义时，隐藏自定义输入框布局
        mCustomMoneyLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick (View v) {
        // Catching Exception here keeps failures from confirm from escaping the click: a group
        // with no checked box, a malformed tag, or whatever Validator.requireInput throws. Their
        // messages go to ToastUtils.
        try {
            // Each price id runs restoreOtherMoneyCb, each grade id restoreOtherGradeCb and each
            // target id restoreOtherGradeTargetCb; an id not listed matches no case and does
            // nothing.
            switch (v.getId()) {
                case R.id.cb_take_order_filter_high_money_unlimited:
                    restoreOtherMoneyCb(v);
                    break;

                case R.id.cb_take_order_filter_high_money_50:
                    restoreOtherMoneyCb(v);
                    break;

                case R.id.cb_take_order_filter_high_money_100:
                    restoreOtherMoneyCb(v);
                    break;

                case R.id.cb_take_order_filter_high_money_300:
                    restoreOtherMoneyCb(v);
                    break;

                case R.id.cb_take_order_filter_high_money_500:
                    restoreOtherMoneyCb(v);
                    break;

                case R.id.cb_take_order_filter_high_money_501:
                    restoreOtherMoneyCb(v);
                    break;

                case R.id.cb_take_order_filter_high_money_custom:
                    restoreOtherMoneyCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_unlimited:
                    restoreOtherGradeCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_bronze:
                    restoreOtherGradeCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_siver:
                    restoreOtherGradeCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_gold:
                    restoreOtherGradeCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_platinum:
                    restoreOtherGradeCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_dimond:
                    restoreOtherGradeCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_master:
                    restoreOtherGradeCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_challenger:
                    restoreOtherGradeCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_unlimited_target:
                    restoreOtherGradeTargetCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_bronze_target:
                    restoreOtherGradeTargetCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_siver_target:
                    restoreOtherGradeTargetCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_gold_target:
                    restoreOtherGradeTargetCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_platinum_target:
                    restoreOtherGradeTargetCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_dimond_target:
                    restoreOtherGradeTargetCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_master_target:
                    restoreOtherGradeTargetCb(v);
                    break;

                case R.id.cb_take_order_filter_high_grade_challenger_target:
                    restoreOtherGradeTargetCb(v);
                    break;

                // Reset only changes the boxes; confirm must be pressed to send the defaults.
                case R.id.fancybtn_take_order_filter_high_reset:
                    resetAllCb();
                    break;

                case R.id.fancybtn_take_order_filter_high_confirm:
                    confirm();
                    break;
            }
        } catch (Exception e) {
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * 获取点位类型
     * @param grade 段位
     */
    private String getDlScoreType (String grade) {
        // Codes "10" to "16" follow the order 青铜 through 王者. Matching is exact, so any other label
        // text, even with extra spaces, yields "0", the same code as 不限.
        String result = "0";
        switch (grade) {
            case "青铜":
                result = "10";
                break;

            case "白银":
                result = "11";
                break;

            case "黄金":
                result = "12";
                break;

            case "白金":
                result = "13";
                break;

            case "钻石":
                result = "14";
                break;

            case "星耀":
                result = "15";
                break;

            case "王者":
                result = "16";
                break;

            default:
                result = "0";
        }

        return result;
    }
}
