/*
 * Shows a paged, pull-to-refresh list of take orders under a three-tab drop-down menu (game region
 * and server, sort order, advanced filters), with a keyword search bar above it. All filter state
 * lives in the fields below. Every path that changes it resets pageIndex to 1 and sends the same
 * getAllTakeOrderListOrCondition request: a tab choice, a search result, clearing the keyword, the
 * fragment becoming visible, or a pull refresh. Load-more only increments pageIndex. Results
 * arrive in refreshGetAllTakeOrderListOrCondition, which replaces the list on page 1 and appends
 * on later pages. initComponent and initListener use views assigned in findWidgets, and
 * initListener uses mComprehensiveList built in initComponent, so the three must run in that
 * order.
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
import com.zalbetro.app.leveling.base.tools.DialogUtils;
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

import org.apache.commons.lang.StringUtils;

/**
 * The fragment is its own XListView listener, so pull-to-refresh and load-more gestures land in
 * onRefresh and onLoadMore below.
 */
public class TakeOrderNormalFragment extends BaseFragment implements XListView.IXListViewListener {

    private DropDownMenu mDropDownMenu;

    private LinearLayout mSearchLayout;
    private ImageView mSearchKeywordDelImg;
    private TextView mSearchKeywordTxt;

    /**
     * Body panel inflated in findWidgets and handed to the drop-down menu as its content; the
     * order list and floating button are inside it, which is why they are found through mContainer
     * rather than findView.
     */
    private View mContainer;
    private XListView mXlvTakeOrderList;
    private FloatingActionButton mFloatActionButton;


    private ListView mComprehensiveList;
    private BaseQuickAdapter mComprehensiveAdapter;
    /**
     * Adapter for the order rows; the item click handler reads beans from it with position - 1.
     */
    private BaseQuickAdapter<TakeOrderListBean.TakeOrderBean> baseQuickAdapter;

    private TakeOrderGameFilterView mTakeOrderGameFilterView;
    private TakeOrderHighFilterView mTakeOrderHighFilterView;

    /**
     * The order matters: index 0 is the game filter, 1 the sort list, 2 the advanced filter,
     * matching headers by index.
     */
    private List<View> popupViews = new ArrayList<>();
    private String headers[] = {"游戏区服", "综合排序", "高级筛选"};
    /**
     * saveFromComprehensive maps each label to sortCondition by its text, so renaming a label here
     * needs the matching case there changed too.
     */
    private String comprehensive[] = {"综合排序", "价格由低到高",
            "价格由高到低", "保证金由低到高", "总时间由少到多"};


    /**
     * Filter fields sent with every request; an empty string means no value has been chosen yet.
     */
    private String gameId = "";
    private String areaId = "";
    private String serverId = "";
    private String keyword = "";
    /**
     * One-based page number: refresh paths set it to 1, onLoadMore adds one, and showErrorMessage
     * takes one back after a failed load-more.
     */
    private Integer pageIndex = 1;
    /**
     * Nothing in this class changes it, so every request sends "1".
     */
    private String orderGrade = "1";
    private String sortCondition = "1"; // 1：综合。2：价格由低到高。3：价格由高到低。4：保证金由低到高。5：总时间由少到多
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * Set from startScore in saveFromHighFilter; each request sends it twice, once through
     * Md5Util.encode and once as is.
     */
    private String dlDoubleScore = "0";
    private String dlDoubleTargetScore = "0";
    private String appType = "1";  // 1：代练宝。2：打手管家。3：王者代练。  4：爱代练

    /**
     * Index into comprehensive of the chosen sort; its default 0 matches the default sortCondition
     * "1".
     */
    private int checkPos;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible it reloads using the current filters and keyword,
        // starting again from page 1.
        if (isVisibleToUser){
            pageIndex = 1;

            // The same argument list is repeated at all six request sites in this class, so a new
            // filter field has to be added to each of them.
            ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "3yx045", gameId, areaId,
                    serverId, Md5Util.encode(keyword), orderGrade, sortCondition,
                    minPrice, maxPrice, Md5Util.encode(dlDoubleScore), pageIndex, SessionUtils.getSession(),
                    appType, dlDoubleScore, dlDoubleTargetScore);



        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container; BaseFragment.createView receives
        // it as the root view.
        return super.createView(inflater.inflate(R.layout.fragment_take_order_normal, container, false));
    }


    @Override
    protected void findWidgets(){
        mDropDownMenu = findView(R.id.ddm_normal_take_order);
        mSearchLayout = findView(R.id.ll_normal_take_order_search_layout);

        mSearchKeywordDelImg = findView(R.id.iv_take_order_normal_del);
        mSearchKeywordTxt = findView(R.id.tv_take_order_normal_search_keyword);

        // mDropDownMenu is passed only as the parent for layout parameters; attachToRoot is false
        // because setDropDownMenu places the panel itself.
        mContainer = LayoutInflater.from(getActivity()).inflate(R.layout.panel_take_order_normal, mDropDownMenu, false);
        mXlvTakeOrderList = (XListView) mContainer.findViewById(R.id.xlv_normal_take_order_list);
        mFloatActionButton = (FloatingActionButton) mContainer.findViewById(R.id.fab_normal_take_order);
    }

    @Override
    protected void initComponent(){

        // Maps the app_name string resource to appType "1" to "4"; any name not listed falls back
        // to "1".
        switch (getResources().getString(R.string.app_name)){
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

        // Enabling both directions is what makes the list call onRefresh and onLoadMore.
        mXlvTakeOrderList.setPullLoadEnable(true);
        mXlvTakeOrderList.setPullRefreshEnable(true);

        // Binds the button to the list's scrolling; a click on it scrolls the list back to the top
        // (see initListener).
        mFloatActionButton.attachToListView(mXlvTakeOrderList);

        // Rebound on every notifyDataSetChanged: the row at checkPos gets green text on
        // bg_content, all others black on white.
        mComprehensiveAdapter = new BaseQuickAdapter<String>(getActivity(), R.layout.item_default_drop_down) {
            @Override
            public void convert(int position, BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_drop_down_menu_txt, item);
                if (position == checkPos){
                    holder.setTextColor(R.id.tv_drop_down_menu_txt, getResources().getColor(R.color.font_green));
                    holder.setBackgroundColor(R.id.ll_drop_down_menu_layout, getResources().getColor(R.color.bg_content));
                } else {
                    holder.setTextColor(R.id.tv_drop_down_menu_txt, getResources().getColor(R.color.font_black));
                    holder.setBackgroundColor(R.id.ll_drop_down_menu_layout, getResources().getColor(R.color.white));
                }
            }
        };

        mTakeOrderGameFilterView = new TakeOrderGameFilterView(getActivity(), this);

        mTakeOrderHighFilterView = new TakeOrderHighFilterView(getActivity(), this);

        mComprehensiveList = new ListView(getActivity());
        mComprehensiveList.setDividerHeight(0);
        mComprehensiveList.setAdapter(mComprehensiveAdapter);

        // A copy of comprehensive is loaded in array order, so a click position equals the array
        // index used in saveFromComprehensive.
        mComprehensiveAdapter.refreshGridOrListViews(new ArrayList<>(Arrays.asList(comprehensive)));

        // Without the clear, a second initComponent would append three more views and the list
        // would no longer line up with headers.
        popupViews.clear(); // the view is built again each time the tab comes back
        popupViews.add(mTakeOrderGameFilterView);
        popupViews.add(mComprehensiveList);
        popupViews.add(mTakeOrderHighFilterView);

        // Pairs each header with the popup at the same index and places mContainer below the tabs.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mContainer);

        // Needs mXlvTakeOrderList from findWidgets, since the order adapter is created against it.
        initAdapter();
    }

    @Override
    protected void showErrorMessage(Integer error, String errorMessage){
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (mXlvTakeOrderList.isPullLoading()) {
            // Example: loading page 3 fails, pageIndex drops back to 2, and the next onLoadMore
            // asks for page 3 again.
            pageIndex--;
        }
        Validator.showError(mXlvTakeOrderList, error, errorMessage);
        Validator.showError(mXlvTakeOrderList, error);
    }

    @Override
    protected void initListener(){

        mXlvTakeOrderList.setXListViewListener(this);

        // Clearing restores the hint text, hides the clear button, empties the keyword and reloads
        // from page 1 with the other filters kept.
        mSearchKeywordDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchKeywordTxt.setText(R.string.take_order_search_hint);
                mSearchKeywordDelImg.setVisibility(View.GONE);
                keyword = "";
                pageIndex = 1;
                ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(TakeOrderNormalFragment.this, "3yx045", gameId, areaId,
                        serverId, Md5Util.encode(keyword), orderGrade, sortCondition,
                        minPrice, maxPrice, Md5Util.encode(dlDoubleScore), pageIndex, SessionUtils.getSession(),
                        appType, dlDoubleScore, dlDoubleTargetScore);
            }
        });

        mSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; the chosen keyword comes back through onActivityResult.
                IntentUtils.startAtyForResult(TakeOrderNormalFragment.this, TakeOrderSearchActivity.class, 1);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                saveFromComprehensive(position);
            }
        });

        // The tapped row is grayed right away so it matches the selected styling in initAdapter,
        // and the bean is flagged so later rebinding keeps that look.
        mXlvTakeOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView title = (TextView) view.findViewById(R.id.tv_item_common_title);
                TextView server = (TextView) view.findViewById(R.id.tv_item_common_server);
                TextView publish = (TextView) view.findViewById(R.id.tv_item_common_publish);
                TextView price = (TextView) view.findViewById(R.id.tv_item_common_price);
                TextView totalPrice = (TextView) view.findViewById(R.id.tv_item_common_total_price);

                LinearLayout bg = (LinearLayout) view.findViewById(R.id.ll_item_common_bg);


                title.setTextColor(getResources().getColor(R.color.font_gray));
                server.setTextColor(getResources().getColor(R.color.font_gray));
                publish.setTextColor(getResources().getColor(R.color.font_gray));
                price.setTextColor(getResources().getColor(R.color.font_gray));
                totalPrice.setTextColor(getResources().getColor(R.color.font_gray));
                bg.setBackgroundColor(getResources().getColor(R.color.bg_panel));

                // Click positions are one ahead of adapter items, so the first order is at
                // position 1 and is read as item 0.
                TakeOrderListBean.TakeOrderBean bean = baseQuickAdapter.getItem(position - 1);
                bean.setSelected(true);


                // Only the second app_name case branches: an order whose getWechatOrder is "1"
                // shows the dialog instead of the detail screen. All other cases open
                // TakeOrderDetailActivity with the takeOrderId extra.
                switch (getResources().getString(R.string.app_name)){
                    case "代练宝":
                        IntentUtils.startAty(getActivity(), TakeOrderDetailActivity.class, "takeOrderId", bean.getTakeOrderId());
                        break;
                    case "打手管家":
                        if (StringUtils.equals(bean.getWechatOrder(), "1")){
                            DialogUtils.showWechatOrderDialog(TakeOrderNormalFragment.this, bean.getTakeOrderId());
                        } else {
                            IntentUtils.startAty(getActivity(), TakeOrderDetailActivity.class, "takeOrderId", bean.getTakeOrderId());
                        }
                        break;
                    case "王者代练":
                        IntentUtils.startAty(getActivity(), TakeOrderDetailActivity.class, "takeOrderId", bean.getTakeOrderId());
                        break;
                    case "爱代练":
                        IntentUtils.startAty(getActivity(), TakeOrderDetailActivity.class, "takeOrderId", bean.getTakeOrderId());
                        break;
                    default:
                        IntentUtils.startAty(getActivity(), TakeOrderDetailActivity.class, "takeOrderId", bean.getTakeOrderId());
                        break;
                }



            }
        });


    }

    private void initAdapter() {
        // Each branch sets all five text colors and the background, so a row's look depends only
        // on the bean's selected flag. Selected rows are gray on bg_panel; others have a black
        // title, a red total price and a white background.
        baseQuickAdapter = new BaseQuickAdapter<TakeOrderListBean.TakeOrderBean>(getActivity(), mXlvTakeOrderList, R.layout.item_common_take_order) {
            @Override
            public void convert(int position, BaseViewHolder holder, TakeOrderListBean.TakeOrderBean item) {
                holder.setText(R.id.tv_item_common_title, item.getTakeOrderTitle());
                holder.setText(R.id.tv_item_common_server, item.getGameInfo());
                holder.setText(R.id.tv_item_common_publish, item.getPubliserInfo());
                holder.setText(R.id.tv_item_common_price, item.getBondAndTrainTime());
                holder.setText(R.id.tv_item_common_total_price, item.getTotalPrice());

                if (item.isSelected()){

                    holder.setTextColor(R.id.tv_item_common_title, getResources().getColor(R.color.font_gray));
                    holder.setTextColor(R.id.tv_item_common_server, getResources().getColor(R.color.font_gray));
                    holder.setTextColor(R.id.tv_item_common_publish, getResources().getColor(R.color.font_gray));
                    holder.setTextColor(R.id.tv_item_common_price, getResources().getColor(R.color.font_gray));
                    holder.setTextColor(R.id.tv_item_common_total_price, getResources().getColor(R.color.font_gray));
                    holder.setBackgroundColor(R.id.ll_item_common_bg, getResources().getColor(R.color.bg_panel));
                } else {

                    holder.setTextColor(R.id.tv_item_common_title, getResources().getColor(R.color.font_black));
                    holder.setTextColor(R.id.tv_item_common_server, getResources().getColor(R.color.font_gray));
                    holder.setTextColor(R.id.tv_item_common_publish, getResources().getColor(R.color.font_gray));
                    holder.setTextColor(R.id.tv_item_common_price, getResources().getColor(R.color.font_gray));
                    holder.setTextColor(R.id.tv_item_common_total_price, getResources().getColor(R.color.font_red));
                    holder.setBackgroundColor(R.id.ll_item_common_bg, getResources().getColor(R.color.white));
                }

            }
        };
        mXlvTakeOrderList.setAdapter(baseQuickAdapter);
    }

    /**
     * Shared reload for the three menu callbacks; it restarts at page 1 because changed filters
     * make earlier pages invalid.
     */
    private void asyncContion() {
        pageIndex = 1;
        ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "3yx045", gameId, areaId,
                serverId, Md5Util.encode(keyword), orderGrade, sortCondition,
                minPrice, maxPrice, Md5Util.encode(dlDoubleScore), pageIndex, SessionUtils.getSession(),
                appType, dlDoubleScore, dlDoubleTargetScore);
    }

    /**
     * Example: position 2 picks the third label, so sortCondition becomes "3" and checkPos becomes
     * 2. The tab shows that label, the menu closes, the list recolors and page 1 reloads.
     */
    private void saveFromComprehensive(int position) {

        String comprehensiveStr = comprehensive[position];

        switch (comprehensiveStr){
            case "综合排序":
                sortCondition = "1";
                break;
            case "价格由低到高":
                sortCondition = "2";
                break;
            case "价格由高到低":
                sortCondition = "3";
                break;
            case "保证金由低到高":
                sortCondition = "4";
                break;
            case "总时间由少到多":
                sortCondition = "5";
                break;
        }

        checkPos = position;

        mDropDownMenu.setTabText(comprehensiveStr);
        mDropDownMenu.closeMenu();

        // Rebinding the sort list moves the green highlight to the new checkPos row.
        mComprehensiveAdapter.notifyDataSetChanged();

        asyncContion();
    }

    /**
     * startScore is stored as dlDoubleScore and endScore as dlDoubleTargetScore. resultText is only
     * the tab label.
     */
    public void saveFromHighFilter(String minPrice, String maxPrice, String startScore, String resultText, String endScore) {
        // The values are stored unchecked; an empty minPrice or maxPrice is sent as empty, the
        // same as the initial state.
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        dlDoubleScore = startScore;
        dlDoubleTargetScore = endScore;

        mDropDownMenu.setTabText(resultText);
        mDropDownMenu.closeMenu();

        asyncContion();
    }

    /**
     * The three ids become request filters; serverName is used only as the tab label.
     */
    public void saveFromGameFilter(String gameId, String areaId, String serverId, String serverName) {
        this.gameId = gameId;
        this.areaId = areaId;
        this.serverId = serverId;

        mDropDownMenu.setTabText(serverName);
        mDropDownMenu.closeMenu();

        asyncContion();
    }


    /**
     * Handles a list response. On page 1 it replaces the rows, and the scroll-to-top button shows
     * only when that page has five or more orders (four gives GONE). Later pages are appended. The
     * unread-notice flag picks the icon on TakeOrderFragment's static mImgNoticeList.
     */
    protected void refreshGetAllTakeOrderListOrCondition(TakeOrderListBean bean){
        if (pageIndex == 1){
            if (bean.getTakeOrders().size() >= 5){
                mFloatActionButton.setVisibility(View.VISIBLE);
            } else {
                mFloatActionButton.setVisibility(View.GONE);
            }
            baseQuickAdapter.pullRefresh(bean.getTakeOrders());
        } else {
            baseQuickAdapter.pullLoad(bean.getTakeOrders());
        }

        if (bean.isUnreadNotice()) {
            TakeOrderFragment.mImgNoticeList.setImageResource(R.drawable.hall_btn_message_dot);
        } else {
            TakeOrderFragment.mImgNoticeList.setImageResource(R.drawable.hall_btn_message);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Pull refresh keeps every filter and the keyword and asks again for page 1.
        ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "3yx045", gameId, areaId,
                serverId, Md5Util.encode(keyword), orderGrade, sortCondition,
                minPrice, maxPrice, Md5Util.encode(dlDoubleScore), pageIndex, SessionUtils.getSession(),
                appType, dlDoubleScore, dlDoubleTargetScore);
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, so the response sees pageIndex > 1 and
        // appends; showErrorMessage undoes it on failure.
        pageIndex++;
        ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "3yx045", gameId, areaId,
                serverId, Md5Util.encode(keyword), orderGrade, sortCondition,
                minPrice, maxPrice, Md5Util.encode(dlDoubleScore), pageIndex, SessionUtils.getSession(),
                appType, dlDoubleScore, dlDoubleTargetScore);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; any other result code leaves the keyword and list as they
        // were.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The returned "keyword" extra is shown in the search bar and the clear button
                // appears before page 1 is reloaded with it.
                keyword = data.getStringExtra("keyword");
                mSearchKeywordTxt.setText(keyword);
                mSearchKeywordDelImg.setVisibility(View.VISIBLE);

                pageIndex = 1;
                ProxyUtils.getHttpProxy().getAllTakeOrderListOrCondition(this, "3yx045", gameId, areaId,
                        serverId, Md5Util.encode(keyword), orderGrade, sortCondition,
                        minPrice, maxPrice, Md5Util.encode(dlDoubleScore), pageIndex, SessionUtils.getSession(),
                        appType, dlDoubleScore, dlDoubleTargetScore);

                break;
            default:
                break;
        }
        // The superclass receives every result after this handling, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
