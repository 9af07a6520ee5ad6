/*
 * Lets a user build a rank-boost order: pick an area and server, a current and a target rank with
 * stars, and an inscription level, then get a price quote and open a web page that publishes the
 * order. Picker data is read as JSON from a cache file and flattened into name lists and maps that
 * feed each SelectorDialog. Each confirm maps the chosen names back to ids kept in fields. Once
 * all are set, getSuggest requests a quote and refreshAutoOfferPrice shows it. The next button
 * checks the ids and fees before genertionParms builds the URL.
 */
package com.zalbetro.app.leveling.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SystemUtils;
import com.zalbetro.app.leveling.common.util.CacheFileUtil;
import com.zalbetro.app.leveling.base.tools.ParamUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.service.entity.FdPickerBean;
import com.zalbetro.app.leveling.service.entity.FuBean;
import com.zalbetro.app.leveling.service.entity.LevelBean;
import com.zalbetro.app.leveling.service.entity.QuFuBean;
import com.zalbetro.app.leveling.service.entity.StartBean;
import com.zalbetro.app.leveling.ui.activity.LoginActivity;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;
import com.zalbetro.app.leveling.ui.base.BaseFragment;
import com.zalbetro.app.leveling.ui.widget.FancyButton;
import com.zalbetro.app.leveling.ui.widget.SelectorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 王者荣耀
 */
public class KingRankingFragment extends BaseFragment {

    private EditText qufuEdit;//区服编辑文本框
    private EditText mingwenEdit;//铭文等级编辑文本框
    private EditText currentEdit;//当前段位编辑文本框
    private EditText targetEdit;//目标段位编辑文本框
    private LinearLayout hintLayout;//提示布局容器
    private LinearLayout resultLayout;//结果布局容器
    private TextView costTextView;//费用
    private TextView timeTextView;//时间
    private TextView efficiencyTextView;//效率
    private TextView sefetyTextView;//安全
    private ImageView helpImageView;

    private FancyButton nextBtn;//下一步按钮
    private FancyButton loginBtn;//登录按钮

    private ViewSwitcher viewSwitcher;
    private FdPickerBean fdPickerBean;//区服与段位数据实体
    private Dialog helpDialog;
    private SelectorDialog selectorDialog;

    /**
     * quId and qufuId both take the chosen area's id: quId goes into the order URL and qufuId into
     * the quote request. -1 means nothing is chosen.
     */
    private int quId = -1;//区id
    /**
     * Stays -1 until a server name under the chosen area matches.
     */
    private int fuId = -1;//服id

    //区
    private List<String> quList = new ArrayList<String>();
    //服
    private HashMap<String, List<String>> fuMap = new HashMap<String, List<String>>();
    //段位
    private List<String> duanWeiList = new ArrayList<String>();
    //当前星
    private HashMap<String, List<String>> currentMap = new HashMap<String, List<String>>();
    //目标星
    private HashMap<String, List<String>> targetMap = new HashMap<String, List<String>>();
    //当前段位id
    private int currentDuanWeiId = -1;
    //当前星id
    private int currentStarId = -1;
    //目标段位
    private int targetDuanWeiId = -1;
    //目标星
    private int targetStarId = -1;
    //区id
    private int qufuId = -1;

    /**
     * Gives the fragment an empty Bundle as its arguments; nothing is stored in it.
     */
    public static final KingRankingFragment newInstance() {
        KingRankingFragment fragment = new KingRankingFragment();
        Bundle bundle = new Bundle(1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater.inflate(R.layout.fragment_king_ranking, container, false));
    }

    @Override
    protected void findWidgets() {
        qufuEdit = findView(R.id.edit_qufu);
        mingwenEdit = findView(R.id.edit_mingwen);
        currentEdit = findView(R.id.edit_current_duanwei);
        targetEdit = findView(R.id.edit_target_duanwei);
        hintLayout = findView(R.id.ly_fadan_hint);
        resultLayout = findView(R.id.ly_fadan_result);
        costTextView = findView(R.id.tv_fadan_cost);
        timeTextView = findView(R.id.tv_fadan_time);
        efficiencyTextView = findView(R.id.tv_fadan_workpiece);
        sefetyTextView = findView(R.id.tv_fadan_safety);
        viewSwitcher = findView(R.id.vs_king_ranking);
        nextBtn = findView(R.id.btn_next);
        loginBtn = findView(R.id.fancybtn_king_ranking_login);
        helpImageView = findView(R.id.im_fd_help);

        // Starts with the hint shown and the result hidden; refreshAutoOfferPrice swaps the two
        // once a quote arrives.
        hintLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The login button sits in the logged-out child of viewSwitcher and only opens
        // LoginActivity.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startAty(getActivity(), LoginActivity.class);
            }
        });
        helpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and stored in helpDialog, so the close icon
                // always dismisses the latest one.
                helpDialog = new Dialog(getActivity(), R.style.dialog);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.pupup_mw_detail, null);
                view.findViewById(R.id.img_help).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (helpDialog != null && helpDialog.isShowing()) {
                            helpDialog.dismiss();
                        }
                    }
                });
                helpDialog.setContentView(view);
                helpDialog.setCanceledOnTouchOutside(true);
                helpDialog.setCancelable(true);
                helpDialog.show();
            }
        });
        // Keeps the inscription level an integer from 1 to 150. beforeTextChanged saves the old
        // text, and afterTextChanged puts it back when the new text is out of range or not a
        // number. For example, typing 151, 0 or 1a reverts to the previous text. Empty text is
        // accepted here and checked later by the next button.
        mingwenEdit.addTextChangedListener(new TextWatcher() {
            String beforeString;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeString = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!s.toString().equals("")) {
                        // parseInt throws on non-digits or on values beyond int range; the catch
                        // below treats that like an out-of-range value. A negative value parses
                        // and is caught by the num <= 0 test.
                        int num = Integer.parseInt(s.toString());
                        if (num <= 0 || num > 150) {
                            ToastUtils.show("铭文等级必须大于0并且小于等于150");
                            // setText runs this watcher again, but the restored text passed
                            // before, so the second pass leaves it unchanged.
                            mingwenEdit.setText(beforeString);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("铭文等级必须大于0并且小于等于150");
                    mingwenEdit.setText(beforeString);
                }
            }
        });
        qufuEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog: quList gives the first column, and fuMap gives
                // the server names under each area name.
                selectorDialog = new SelectorDialog(getActivity());
                selectorDialog.setOneListData(quList);
                selectorDialog.join(fuMap);
                selectorDialog.setSelectListener(new SelectorDialog.SelectListener() {
                    @Override
                    public void confirm(String key, String value) {
                        // A confirm without both an area and a server is ignored, and the ids keep
                        // their old values.
                        if (key == null || key.equals("") || value == null || value.equals(""))
                            return;
                        if (fdPickerBean != null && fdPickerBean.getAreas() != null) {
                            QuFuBean quBean = null;
                            // Looks up the area by display name; the first match wins.
                            for (QuFuBean bean : fdPickerBean.getAreas()) {
                                if (bean.getName().equals(key)) {
                                    quBean = bean;
                                    break;
                                }
                            }
                            if (quBean != null) {
                                qufuId = quBean.getId();
                                quId = quBean.getId();
                                List<FuBean> fuBeanList = quBean.getChild();
                                // There is no break, so if two servers share a name the last one's
                                // id is kept. If none matches, fuId keeps its earlier value.
                                for (FuBean fuBean : fuBeanList) {
                                    if (fuBean.getName().equals(value)) {
                                        fuId = fuBean.getId();
                                    }
                                }
                            }
                        }
                        // The field shows the chosen names even if no bean matched; the next
                        // button still checks the ids separately.
                        qufuEdit.setText(key + " " + value);

                        // getSuggest only sends a request once every id it needs is set.
                        getSuggest();
                    }
                });
                selectorDialog.show();
            }
        });
        currentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rank names form the first column and currentMap gives the stars, including those
                // with sid 0.
                selectorDialog = new SelectorDialog(getActivity(), "请选择当前段位");
                selectorDialog.setOneListData(duanWeiList);
                selectorDialog.join(currentMap);
                selectorDialog.setSelectListener(new SelectorDialog.SelectListener() {
                    @Override
                    public void confirm(String key, String value) {
                        if (key == null || key.equals("") || value == null || value.equals(""))
                            return;
                        if (fdPickerBean != null && fdPickerBean.getLevels() != null) {
                            // Finds the rank by name, then the star within it. currentStarId is
                            // not reset first, so a star name missing from that rank leaves the
                            // previous star id in place.
                            for (LevelBean levelBean : fdPickerBean.getLevels()) {
                                if (levelBean.getLevel().equals(key)) {
                                    currentDuanWeiId = levelBean.getLid();
                                    List<StartBean> list = levelBean.getStarts();
                                    for (StartBean startBean : list) {
                                        if (startBean.getStart().equals(value)) {
                                            currentStarId = startBean.getSid();
                                        }
                                    }
                                }
                            }
                        }
                        //当前段位必须小于目标段位
                        if (targetDuanWeiId > -1) {
                            // This check only runs once a target exists. The current rank must be
                            // strictly below the target, comparing rank ids first and then star
                            // ids. For example, rank 3 star 2 against target rank 3 star 2 is
                            // rejected. On rejection both current ids return to -1 and the field
                            // is cleared.
                            if (currentDuanWeiId > targetDuanWeiId || (currentDuanWeiId == targetDuanWeiId && currentStarId >= targetStarId)) {
                                currentStarId = -1;
                                currentDuanWeiId = -1;
                                ToastUtils.show("目标段位必须高于当前段位");
                                currentEdit.setText("");
                                return;
                            }
                        }
                        currentEdit.setText(key + " " + value);
                        getSuggest();
                    }
                });
                selectorDialog.show();
            }
        });
        targetEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectorDialog = new SelectorDialog(getActivity(), "请选择目标段位");
                selectorDialog.setOneListData(duanWeiList);
                // targetMap leaves out stars whose sid is 0, so those stars cannot be chosen as a
                // target.
                selectorDialog.join(targetMap);
                selectorDialog.setSelectListener(new SelectorDialog.SelectListener() {
                    @Override
                    public void confirm(String key, String value) {
                        if (key == null || key.equals("") || value == null || value.equals(""))
                            return;
                        if (fdPickerBean != null && fdPickerBean.getLevels() != null) {
                            for (LevelBean levelBean : fdPickerBean.getLevels()) {
                                if (levelBean.getLevel().equals(key)) {
                                    targetDuanWeiId = levelBean.getLid();
                                    List<StartBean> list = levelBean.getStarts();
                                    for (StartBean startBean : list) {
                                        if (startBean.getStart().equals(value)) {
                                            targetStarId = startBean.getSid();
                                        }
                                    }
                                }
                            }
                        }
                        //当前段位必须小于目标段位
                        if (currentDuanWeiId > targetDuanWeiId || (currentDuanWeiId == targetDuanWeiId && currentStarId >= targetStarId)) {
                            targetStarId = -1;
                            targetDuanWeiId = -1;
                            ToastUtils.show("目标段位必须高于当前段位");
                            targetEdit.setText("");
                            return;
                        }
                        targetEdit.setText(key + " " + value);
                        getSuggest();
                    }
                });
                selectorDialog.show();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                // Area, server, both ranks and both stars must all have ids, and the three picker
                // fields must show text.
                if (quId < 0 || fuId < 0 || currentStarId < 0 || targetStarId < 0 || currentDuanWeiId < 0 || targetDuanWeiId < 0 || qufuEdit.getText().toString().equals("") || currentEdit.getText().toString().equals("") || targetEdit.getText().toString().equals("")) {
                    ToastUtils.show("请先选择区服以及合理的段位");
                    return;
                }
                // Only empty input needs checking here; the watcher has already limited non-empty
                // text to 1 to 150.
                if (mingwenEdit.getText().toString().trim().equals("")) {
                    ToastUtils.show("铭文等级不能为空");
                    return;
                }
                // Empty fee fields mean no quote has been shown yet, and this case is reported to
                // the user as a network problem.
                if (costTextView.getText().toString().equals("") || sefetyTextView.getText().toString().equals("") || efficiencyTextView.getText().toString().equals("") || timeTextView.getText().toString().equals("")) {
                    ToastUtils.show("网络异常，请稍后再试");
                    return;
                }
                url = genertionParms();
                // The built URL and a page title go to WebViewActivity as name/value extras.
                List<ParamUtils.NameValue> paramList = ParamUtils.build()
                        .put("URL", url)
                        .put("title", "发布订单").create();
                IntentUtils.startAty(getActivity(), WebViewActivity.class, paramList);
            }
        });
    }

    private void getSuggest() {
        // The server id is not part of this check or of the quote request; only the area, rank and
        // star ids are sent.
        if (qufuId > -1 && currentDuanWeiId > -1 && currentStarId > -1 && targetDuanWeiId > -1 && targetStarId > -1) {
            ProxyUtils.getHttpProxy().autoOfferPrice(this, currentDuanWeiId, currentStarId, targetDuanWeiId, targetStarId,qufuId);
        }
    }

    @Override
    protected void initComponent() {
        super.initComponent();
        // The same login-dependent switch as refreshFromParent: child 1 when logged in, child 0
        // when not.
        if (SessionUtils.isLogin()) {
            viewSwitcher.setDisplayedChild(1);
        } else {
            viewSwitcher.setDisplayedChild(0);
        }
        // If the cache file is missing or empty, fdPickerBean stays null, every picker list stays
        // empty and the dialogs have nothing to show.
        String json = CacheFileUtil.readFile(getActivity(), "cacheFile.f");
        if (json != null && !json.equals("")) {
            fdPickerBean = new Gson().fromJson(json, FdPickerBean.class);
        }
        if (fdPickerBean != null && fdPickerBean.getAreas() != null && fdPickerBean.getLevels() != null) {
            // The lists are cleared before being refilled, while the maps are only overwritten key
            // by key through put.
            quList.clear();
            duanWeiList.clear();
            for (QuFuBean quFuBean : fdPickerBean.getAreas()) {
                quList.add(quFuBean.getName());
                List<String> strList = new ArrayList<String>();
                for (FuBean fuBean : quFuBean.getChild()) {
                    strList.add(fuBean.getName());
                }
                fuMap.put(quFuBean.getName(), strList);
            }
            for (LevelBean levelBean : fdPickerBean.getLevels()) {
                duanWeiList.add(levelBean.getLevel());
                List<String> currentStars = new ArrayList<String>();
                List<String> targetStars = new ArrayList<String>();
                for (StartBean startBean : levelBean.getStarts()) {
                    currentStars.add(startBean.getStart());
                    // Stars with sid 0 appear among the current choices but not among the target
                    // choices.
                    if (startBean.getSid() != 0) {
                        targetStars.add(startBean.getStart());
                    }
                }
                currentMap.put(levelBean.getLevel(), currentStars);
                targetMap.put(levelBean.getLevel(), targetStars);
            }
        }
    }

    /**
     * Builds the order page URL from a fixed path, the app id, the session token and pw_list=1,
     * followed by the form values. The area and rank fields are sent as their display text, "name
     * name", and the area, server and star ids are sent as well. The fee values are whatever
     * refreshAutoOfferPrice last put in the text views.
     */
    private String genertionParms() {
        String str = "/view/dl/dl_fd.html";
        String token = SessionUtils.getSession();
        String appId = "YOUR_APP_ID";
        String pw = "pw_list=1";
        String qf = "&fdCgArea=" + qufuEdit.getText().toString();
        String currentD = "&nowDan=" + currentEdit.getText().toString();
        String targetD = "&targetDan=" + targetEdit.getText().toString();
        String price = "&orderSumFee=" + costTextView.getText().toString();
        String hour = "&dlHour=" + timeTextView.getText().toString();
        String safeFee = "&safePromiseFee=" + sefetyTextView.getText().toString();
        String efficiencyFee = "&efficiencyPromiseFee=" + efficiencyTextView.getText().toString();
        String quString = "&fdCgAreaA=" + this.quId;
        String fuString = "&fdCgAreaS=" + this.fuId;
        String mw = "&mw=" + mingwenEdit.getText().toString();
        String currentString = "&nowStar=" + currentStarId;
        String targetString = "&targetStar=" + targetStarId;
        // The channel and app version code come from SystemUtils.
        String channel = "&channel=" + SystemUtils.getUmengChannel(getActivity());
        String vercode = "&verCode=" + SystemUtils.getAppVersionCode(getActivity());
        return "https://api.leveling.example:8319" + str + "?appId=" + appId + "&dlbToken=" + token + "&" + pw + qf + currentD + targetD + price + hour + safeFee + efficiencyFee + quString + fuString + mw + currentString + targetString + channel + vercode;
    }

    /**
     * Reads the keys safePromiseFee, efficiencyPromiseFee, dlHour and orderSumFee. A missing key
     * sets null text, which the TextView shows as empty, so the next button refuses to continue.
     */
    private void refreshAutoOfferPrice(Map<String, String> priceInfo) {
        sefetyTextView.setText(priceInfo.get("safePromiseFee"));
        efficiencyTextView.setText(priceInfo.get("efficiencyPromiseFee"));
        timeTextView.setText(priceInfo.get("dlHour"));
        costTextView.setText(priceInfo.get("orderSumFee"));

        resultLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
    }

    /**
     * Repeats the login-dependent view switch from initComponent, so callers outside the fragment
     * can re-check the session.
     */
    public void refreshFromParent() {
        if (SessionUtils.isLogin()) {
            viewSwitcher.setDisplayedChild(1);
        } else {
            viewSwitcher.setDisplayedChild(0);
        }
    }
}
