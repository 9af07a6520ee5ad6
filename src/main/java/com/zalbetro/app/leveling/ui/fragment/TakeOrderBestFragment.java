/*
 * Shows the premium order list (orderGrade "2") in a pull-to-refresh list under a three-tab
 * drop-down menu, and reloads it whenever the sort, a filter, the search keyword or the tab's
 * visibility changes. Each change is first stored in fields such as gameId, sortCondition,
 * minPrice or keyword. Every reload then sends all of those fields, plus pageIndex, in one call
 * through the shared HTTP proxy. Reloads reset pageIndex to 1 and load-more raises it, and
 * refreshGetAllTakeOrderListOrCondition replaces the rows on page 1 and appends them otherwise.
 * initComponent needs the views found by findWidgets, and initListener needs the panels and
 * adapter that initComponent builds.
 */
package com.zalbetro.app.leveling.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.common.util.Md5Util;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.service.entity.TakeOrderListBean;
import com.zalbetro.app.leveling.ui.activity.TakeOrderDetailActivity;
import com.zalbetro.app.leveling.ui.activity.TakeOrderSearchActivity;
import com.zalbetro.app.leveling.ui.adapter.BaseQuickAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseViewHolder;
import com.zalbetro.app.leveling.ui.base.BaseFragment;
import com.zalbetro.app.leveling.ui.widget.DropDownMenu;
import com.zalbetro.app.leveling.ui.widget.TakeOrderGameFilterView;
import com.zalbetro.app.leveling.ui.widget.TakeOrderHighFilterView;
import com.zalbetro.app.leveling.ui.widget.XListView;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registered in initListener as the list's XListView listener, so the list's refresh and load-more
 * gestures reach onRefresh and onLoadMore below.
 */
public class TakeOrderBestFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Holds the order rows; it is built in initAdapter, and row clicks read their bean back from
     * it.
     */
    private BaseQuickAdapter<TakeOrderListBean.TakeOrderBean> baseQuickAdapter;
    /**
     * Index into comprehensive of the highlighted sort row; it starts at 0, the first option, and
     * only saveFromComprehensive changes it.
     */
    private int checkPos;
    /**
     * Panel holding the order list and the scroll-to-top button; it becomes the drop-down menu's
     * content in initComponent.
     */
    private View mContainer;
    private TextView mSearchKeywordTxt;
    private ImageView mSearchKeywordDelImg;
    private XListView mXlvTakeOrderList;
    private LinearLayout mSearchLayout;
    private TakeOrderGameFilterView mTakeOrderGameFilterView;
    private TakeOrderHighFilterView mTakeOrderHighFilterView;
    private BaseQuickAdapter mComprehensiveAdapter;
    private ListView mComprehensiveList;
    private FloatingActionButton mFloatActionButton;
    /**
     * Filled in the same order as headers: game filter, sort list, advanced filter.
     */
    private List<View> popupViews = new ArrayList<>();
    private DropDownMenu mDropDownMenu;
    private String headers[] = {"游戏区服", "综合排序", "高级筛选"};
    /**
     * Position n here maps to sortCondition n + 1 in saveFromComprehensive, e.g. position 2 gives
     * "3".
     */
    private String comprehensive[] = {"综合排序", "价格由低到高", "价格由高到低", "保证金由低到高", "总时间由少到多"};
    /**
     * 游戏筛选参数
     */
    private String gameId = "";
    /**
     * Like gameId, these empty defaults are sent unchanged until saveFromGameFilter replaces all
     * three together.
     */
    private String areaId = "";
    private String serverId = "";
    /**
     * 搜索关键词
     */
    private String keyword = "";
    /**
     * 列表加载参数
     */
    private Integer pageIndex = 1;
    /**
     * 2:优质代练订单
     */
    private String orderGrade = "2";
    /**
     * 排序条件
     * * 1:综合排序时，
     * 2:价格由低到高,
     * 3:价格由高到低,
     * 4:保证金由低到高,
     * 5:总时间由少到多
     */
    private String sortCondition = "1";
    /**
     * 筛选价格
     */
    private String minPrice = "";
    /**
     * Both bounds stay empty until saveFromHighFilter stores the strings it receives, with no
     * parsing or range check here.
     */
    private String maxPrice = "";
    /**
     * 分数筛选
     */
    private String dlDoubleTargetScore = "0";
    /**
     * Both scores start at "0" and change only in saveFromHighFilter.
     */
    private String dlDoubleScore = "0";
    /**
     * app平台类型，由应用名决定（1-4）
     */
    private String appType = "1";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Fires on every switch to this tab, with the current filters, from page 1. The
            // keyword and the score go out MD5-encoded as well as, for the score, in plain form.
            pageIndex = 1;
            ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "APP_KEY_PLACEHOLDER",
                    gameId, areaId, serverId,
                    Md5Util.encode(keyword),
                    orderGrade, sortCondition, minPrice, maxPrice,
                    Md5Util.encode(dlDoubleScore),
                    pageIndex, SessionUtils.getSession(),
                    appType, dlDoubleScore, dlDoubleTargetScore);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching (false) and passes the root to the base class's createView.
        return super.createView(inflater.inflate(R.layout.fragment_take_order_best, container, false));
    }

    @Override
    protected void findWidgets() {
        mDropDownMenu = findView(R.id.ddm_best_take_order);
        mSearchLayout = findView(R.id.ll_best_take_order_search_layout);
        mSearchKeywordDelImg = findView(R.id.iv_take_order_best_del);
        mSearchKeywordTxt = findView(R.id.tv_take_order_best_search_keyword);
        // The panel takes the menu as parent for layout parameters but is not attached, so its
        // children are looked up on mContainer rather than through findView.
        mContainer = LayoutInflater.from(getActivity()).inflate(R.layout.panel_take_order_best, mDropDownMenu, false);
        mXlvTakeOrderList = (XListView) mContainer.findViewById(R.id.xlv_best_take_order_list);
        mFloatActionButton = (FloatingActionButton) mContainer.findViewById(R.id.fab_best_take_order);
    }

    @Override
    protected void initComponent() {
        // The app_name string resource picks appType 1 to 4; an unmatched name falls back to "1",
        // the same value as the first case.
        switch (this.getResources().getString(R.string.app_name)) {
            case "代练宝":
                appType = "1";
                break;
            case "打手管家":
                appType = "2";
                break;
            case "王者代练":
                appType = "3";
                break;
            case "爱代练":
                appType = "4";
                break;
            default:
                appType = "1";
                break;
        }
        // Both pull directions are enabled so that onRefresh and onLoadMore can fire.
        mXlvTakeOrderList.setPullLoadEnable(true);
        mXlvTakeOrderList.setPullRefreshEnable(true);
        // Ties the button to the list's scrolling, so it shows and hides as the list moves.
        mFloatActionButton.attachToListView(mXlvTakeOrderList);
        // The row at checkPos gets green text on bg_content and every other row black on white;
        // setting both branches keeps a reused row from keeping the old highlight.
        mComprehensiveAdapter = new BaseQuickAdapter<String>(getActivity(), R.layout.item_default_drop_down) {

            @Override
            public void convert(int position, BaseViewHolder helper, String s) {
                helper.setText(R.id.tv_drop_down_menu_txt, s);
                if (position == checkPos) {
                    helper.setTextColor(R.id.tv_drop_down_menu_txt, getResources().getColor(R.color.font_green));
                    helper.setBackgroundColor(R.id.ll_drop_down_menu_layout, getResources().getColor(R.color.bg_content));
                } else {
                    helper.setTextColor(R.id.tv_drop_down_menu_txt, getResources().getColor(R.color.font_black));
                    helper.setBackgroundColor(R.id.ll_drop_down_menu_layout, getResources().getColor(R.color.white));
                }
            }
        };
        mTakeOrderGameFilterView = new TakeOrderGameFilterView(getActivity(), this);
        mTakeOrderHighFilterView = new TakeOrderHighFilterView(getActivity(), this);
        mComprehensiveList = new ListView(getActivity());
        mComprehensiveList.setDividerHeight(0);
        mComprehensiveList.setAdapter(mComprehensiveAdapter);
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before the
        // adapter gets it.
        mComprehensiveAdapter.refreshGridOrListViews(new ArrayList<>(Arrays.asList(comprehensive)));
        popupViews.clear(); // the view is built again each time the tab comes back
        popupViews.add(mTakeOrderGameFilterView);
        popupViews.add(mComprehensiveList);
        popupViews.add(mTakeOrderHighFilterView);
        // Pairs each header with the panel at the same index, and uses mContainer, which holds the
        // order list, as the menu content.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mContainer);
        initAdapter();
    }

    @Override
    protected void showErrorMessage(Integer returnCode, String msg) {
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (mXlvTakeOrderList.isPullLoading()) {
            pageIndex--;
        }
        Validator.showError(mXlvTakeOrderList, returnCode, msg);
        Validator.showError(mXlvTakeOrderList, returnCode);
    }

    @Override
    protected void initListener() {
        mXlvTakeOrderList.setXListViewListener(this);

        // Clearing restores the hint text and hides this icon; onActivityResult shows it again
        // once a new keyword comes back.
        mSearchKeywordDelImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSearchKeywordTxt.setText(R.string.take_order_search_hint);
                mSearchKeywordDelImg.setVisibility(View.GONE);
                keyword = "";
                pageIndex = 1;
                ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(TakeOrderBestFragment.this, "APP_KEY_PLACEHOLDER",
                        gameId, areaId, serverId,
                        Md5Util.encode(keyword),
                        orderGrade, sortCondition, minPrice, maxPrice,
                        Md5Util.encode(dlDoubleScore),
                        pageIndex, SessionUtils.getSession(),
                        appType, dlDoubleScore, dlDoubleTargetScore);
            }
        });

        mSearchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the search screen with request code 1; its keyword comes back through
                // onActivityResult.
                IntentUtils.startAtyForResult(TakeOrderBestFragment.this, TakeOrderSearchActivity.class, 1);
            }
        });

        mFloatActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps the list straight to its first row.
                mXlvTakeOrderList.setSelection(0);
            }
        });

        mComprehensiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveFromComprehensive(position);
            }
        });

        // Greys the tapped row at once and marks its bean as selected, so later binds in
        // initAdapter keep it grey, then opens the detail screen with the order id.
        mXlvTakeOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mItemTakeOrderTitle = (TextView) view.findViewById(R.id.tv_item_common_title);
                TextView mItemTakeOrderServer = (TextView) view.findViewById(R.id.tv_item_common_server);
                TextView mItemTakeOrderPublish = (TextView) view.findViewById(R.id.tv_item_common_publish);
                TextView mItemTakeOrderPrice = (TextView) view.findViewById(R.id.tv_item_common_price);
                TextView mItemTakeOrderTotalPrice = (TextView) view.findViewById(R.id.tv_item_common_total_price);
                LinearLayout mItemTakeOrderBackground = (LinearLayout) view.findViewById(R.id.ll_item_common_bg);
                mItemTakeOrderTitle.setTextColor(getResources().getColor(R.color.font_gray));
                mItemTakeOrderServer.setTextColor(getResources().getColor(R.color.font_gray));
                mItemTakeOrderPublish.setTextColor(getResources().getColor(R.color.font_gray));
                mItemTakeOrderPrice.setTextColor(getResources().getColor(R.color.font_gray));
                mItemTakeOrderTotalPrice.setTextColor(getResources().getColor(R.color.font_gray));
                mItemTakeOrderBackground.setBackgroundColor(getResources().getColor(R.color.bg_panel));
                // List positions are one ahead of adapter items, so tapping list position 1 opens
                // bean 0.
                final TakeOrderListBean.TakeOrderBean bean = baseQuickAdapter.getItem(position - 1);
                bean.setSelected(true);
                IntentUtils.startAty(getActivity(), TakeOrderDetailActivity.class, "takeOrderId", bean.getTakeOrderId());
            }
        });
    }

    private void initAdapter() {
        // Selected beans get grey text on bg_panel, the same look set at click time. Others get a
        // black title, a red total price and grey for the rest, on white. Both branches set every
        // colour so a reused row never keeps another bean's look.
        baseQuickAdapter = new BaseQuickAdapter<TakeOrderListBean.TakeOrderBean>(getActivity(), mXlvTakeOrderList, R.layout.item_common_take_order) {
            @Override
            public void convert(int position, BaseViewHolder helper, TakeOrderListBean.TakeOrderBean bean) {
                helper.setText(R.id.tv_item_common_title, bean.getTakeOrderTitle());
                helper.setText(R.id.tv_item_common_server, bean.getGameInfo());
                helper.setText(R.id.tv_item_common_publish, bean.getPubliserInfo());
                helper.setText(R.id.tv_item_common_price, bean.getBondAndTrainTime());
                helper.setText(R.id.tv_item_common_total_price, bean.getTotalPrice());
                if (bean.isSelected()) {
                    helper.setTextColor(R.id.tv_item_common_title, getResources().getColor(R.color.font_gray));
                    helper.setTextColor(R.id.tv_item_common_server, getResources().getColor(R.color.font_gray));
                    helper.setTextColor(R.id.tv_item_common_publish, getResources().getColor(R.color.font_gray));
                    helper.setTextColor(R.id.tv_item_common_price, getResources().getColor(R.color.font_gray));
                    helper.setTextColor(R.id.tv_item_common_total_price, getResources().getColor(R.color.font_gray));
                    helper.setBackgroundColor(R.id.ll_item_common_bg, getResources().getColor(R.color.bg_panel));
                } else {
                    helper.setTextColor(R.id.tv_item_common_title, getResources().getColor(R.color.font_black));
                    helper.setTextColor(R.id.tv_item_common_server, getResources().getColor(R.color.font_gray));
                    helper.setTextColor(R.id.tv_item_common_publish, getResources().getColor(R.color.font_gray));
                    helper.setTextColor(R.id.tv_item_common_price, getResources().getColor(R.color.font_gray));
                    helper.setTextColor(R.id.tv_item_common_total_price, getResources().getColor(R.color.font_red));
                    helper.setBackgroundColor(R.id.ll_item_common_bg, getResources().getColor(R.color.white));
                }
            }
        };
        mXlvTakeOrderList.setAdapter(baseQuickAdapter);
    }

    /**
     * Shared reload from page 1 with every current field; the three save methods call it after
     * storing their choice.
     */
    private void asyncContion() {
        pageIndex = 1;
        ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "APP_KEY_PLACEHOLDER",
                gameId, areaId, serverId,
                Md5Util.encode(keyword),
                orderGrade, sortCondition, minPrice, maxPrice,
                Md5Util.encode(dlDoubleScore),
                pageIndex, SessionUtils.getSession(),
                appType, dlDoubleScore, dlDoubleTargetScore);
    }

    /**
     * Picks sortCondition by matching the label text, so the strings in this switch must stay
     * identical to those in comprehensive. For example, position 3 matches the fourth label and
     * sets "4". checkPos is set before notifyDataSetChanged so the highlight moves, and the menu
     * closes before the reload.
     */
    private void saveFromComprehensive(int position) {
        String resultText = "";
        switch (comprehensive[position]) {
            case "综合排序":
                resultText = comprehensive[position];
                sortCondition = "1";
                break;
            case "价格由低到高":
                resultText = comprehensive[position];
                sortCondition = "2";
                break;
            case "价格由高到低":
                resultText = comprehensive[position];
                sortCondition = "3";
                break;
            case "保证金由低到高":
                resultText = comprehensive[position];
                sortCondition = "4";
                break;
            case "总时间由少到多":
                resultText = comprehensive[position];
                sortCondition = "5";
                break;
        }
        checkPos = position;
        mDropDownMenu.setTabText(resultText);
        mDropDownMenu.closeMenu();
        mComprehensiveAdapter.notifyDataSetChanged();
        asyncContion();
    }

    /**
     * Takes resultText between startScore and endScore, so callers must keep that argument order;
     * prices are stored as given, and the active tab is retitled before the menu closes and the
     * list reloads.
     */
    public void saveFromHighFilter(String min, String max, String startScore, String resultText, String endScore) {
        minPrice = min;
        maxPrice = max;
        // Writes startScore into dlDoubleScore and endScore into dlDoubleTargetScore, and those
        // fields are what the request sends.
        dlDoubleScore = startScore;
        dlDoubleTargetScore = endScore;
        mDropDownMenu.setTabText(resultText);
        mDropDownMenu.closeMenu();
        asyncContion();
    }

    /**
     * The parameters areaId and serverId share the fields' names, hence the this. prefix on all
     * three stores.
     */
    public void saveFromGameFilter(String gameSelectedId, String areaId, String serverId, String resultText) {
        this.gameId = gameSelectedId;
        this.areaId = areaId;
        this.serverId = serverId;
        mDropDownMenu.setTabText(resultText);
        mDropDownMenu.closeMenu();
        asyncContion();
    }

    /**
     * On page 1 the rows are replaced and the scroll-to-top button appears only for five or more
     * rows, e.g. 4 rows hide it and 5 show it. Later pages are appended, and the notice icon is
     * then set from the unread flag.
     */
    protected void refreshGetAllTakeOrderListOrCondition(TakeOrderListBean takeOrderListBean) {
        if (pageIndex == 1) {
            if (takeOrderListBean.getTakeOrders().size() >= 5) {
                mFloatActionButton.setVisibility(View.VISIBLE);
            } else {
                mFloatActionButton.setVisibility(View.GONE);
            }
            baseQuickAdapter.pullRefresh(takeOrderListBean.getTakeOrders());
        } else {
            baseQuickAdapter.pullLoad(takeOrderListBean.getTakeOrders());
        }
        if (takeOrderListBean.isUnreadNotice()) {
            // Writes to the parent fragment's static icon, which is only set once that fragment's
            // findWidgets has run.
            TakeOrderFragment.mImgNoticeList.setImageResource(R.drawable.hall_btn_message_dot);
        }else {
            TakeOrderFragment.mImgNoticeList.setImageResource(R.drawable.hall_btn_message);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "APP_KEY_PLACEHOLDER",
                gameId, areaId, serverId,
                Md5Util.encode(keyword),
                orderGrade, sortCondition, minPrice, maxPrice,
                Md5Util.encode(dlDoubleScore),
                pageIndex, SessionUtils.getSession(),
                appType, dlDoubleScore, dlDoubleTargetScore);
    }

    @Override
    public void onLoadMore() {
        // Raises the page before the request, e.g. from 3 to 4; showErrorMessage handles a
        // failure.
        pageIndex++;
        ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "APP_KEY_PLACEHOLDER",
                gameId, areaId, serverId,
                Md5Util.encode(keyword),
                orderGrade, sortCondition, minPrice, maxPrice,
                Md5Util.encode(dlDoubleScore),
                pageIndex, SessionUtils.getSession(),
                appType, dlDoubleScore, dlDoubleTargetScore);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled: the returned "keyword" extra is shown, the delete icon
        // appears, and the list reloads from page 1. super runs in every case.
        if (resultCode == Activity.RESULT_OK) {
            keyword = data.getStringExtra("keyword");
            mSearchKeywordTxt.setText(keyword);
            mSearchKeywordDelImg.setVisibility(View.VISIBLE);
            pageIndex = 1;
            ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "APP_KEY_PLACEHOLDER",
                    gameId, areaId, serverId,
                    Md5Util.encode(keyword),
                    orderGrade, sortCondition, minPrice, maxPrice,
                    Md5Util.encode(dlDoubleScore),
                    pageIndex, SessionUtils.getSession(),
                    appType, dlDoubleScore, dlDoubleTargetScore);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
