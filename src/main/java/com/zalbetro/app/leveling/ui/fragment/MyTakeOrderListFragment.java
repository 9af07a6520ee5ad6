/*
 * Shows the signed-in user's taken orders as a paged, pull-to-refresh list filtered by status tab,
 * or a login prompt when there is no session. Tab changes, pull refresh, load more and the
 * "refreshTakeOrder" event all set orderFilter and pageIndex and then call asyncRetrive.
 * refreshGetMyOrderListOrCondition uses pageIndex to decide whether a result replaces or extends
 * the list. Each row builds its own action buttons from the order's button list. The pairing flow
 * stores the tapped order in currentItem so that the later pairing callbacks can use it, so
 * wantPairs has to run before them.
 */
package com.zalbetro.app.leveling.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.base.tools.ParamUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.MyTakeOrderListBean;
import com.zalbetro.app.leveling.service.entity.OperationBean;
import com.zalbetro.app.leveling.service.entity.PairsContentTypeBean;
import com.zalbetro.app.leveling.ui.activity.LoginActivity;
import com.zalbetro.app.leveling.ui.activity.MyTakeOrderDetailActivity;
import com.zalbetro.app.leveling.ui.activity.PairsRecommandActivity;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;
import com.zalbetro.app.leveling.ui.adapter.BaseQuickAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseViewHolder;
import com.zalbetro.app.leveling.ui.base.BaseFragment;
import com.zalbetro.app.leveling.ui.widget.FancyButton;
import com.zalbetro.app.leveling.ui.widget.XListView;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyTakeOrderListFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener {

    /**
     * Status codes passed as the filter argument of the list request; ORDER_FILTER_ALL (0) is the
     * starting filter.
     */
    private static final int ORDER_FILTER_ALL = 0;
    private static final int ORDER_FILTER_IN_LEVEING = 60;
    private static final int ORDER_EXCEPTION_IN_LEVEING = 65;
    private static final int ORDER_FILTER_CONFIRM = 70;
    private static final int ORDER_FILTER_DONE = 90;

    /**
     * Child 0 is the login prompt and child 1 is the order list, as chosen in onResume.
     */
    private ViewSwitcher mSwitchView; // 最顶层控制视图

    private TabLayout mTabLayout;
    private XListView mXlvMyTakeOrderList;

    private FancyButton mLoginBtn; // 登陆按钮

    /**
     * Changed only by tab selection, and each change also resets pageIndex to 1.
     */
    private Integer orderFilter = ORDER_FILTER_ALL;

    /**
     * One-based page number: 1 means the result replaces the list, and any higher value appends.
     * onLoadMore raises it and showErrorMessage lowers it again when a pull-load fails.
     */
    private Integer pageIndex = 1;

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from LoginActivity after signing in shows the
        // list without recreating the fragment.
        if (SessionUtils.isLogin()) {
            mSwitchView.setDisplayedChild(1);
        } else {
            mSwitchView.setDisplayedChild(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater.inflate(R.layout.fragment_my_take_order_list, container, false));
    }

    @Override
    protected void findWidgets() {
        mSwitchView = findView(R.id.vs_my_take_order_switcher);
        mTabLayout = findView(R.id.tab_my_take_order);
        mXlvMyTakeOrderList = findView(R.id.xlv_my_take_order_list);
        mLoginBtn = findView(R.id.fancybtn_my_take_order_login);
    }

    @Override
    protected void initComponent() {
        // These labels are matched literally in onTabSelected; if a label changes here but not
        // there, that tab leaves orderFilter at its previous value.
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
        mTabLayout.addTab(mTabLayout.newTab().setText("代练中"));
        mTabLayout.addTab(mTabLayout.newTab().setText("异常中"));
        mTabLayout.addTab(mTabLayout.newTab().setText("待验收"));
        mTabLayout.addTab(mTabLayout.newTab().setText("已结算"));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        mXlvMyTakeOrderList.setPullLoadEnable(true);
        mXlvMyTakeOrderList.setPullRefreshEnable(true);

        initAdapter();
    }

    @Override
    protected void initListener() {
        mLoginBtn.setOnClickListener(this);
        mXlvMyTakeOrderList.setXListViewListener(this);
        mXlvMyTakeOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyTakeOrderListBean.MyTakeOrderBean item
                        = baseQuickAdapter.getItem(position - 1); // -1的原因是ListView有个额外的header占据一个位置
                IntentUtils.startAty(getActivity(), MyTakeOrderDetailActivity.class,
                        "orderId", item.getOrderId());
            }
        });
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Text that matches no case keeps the previous filter but still reloads page 1.
                switch (tab.getText().toString()) {
                    case "全部":
                        orderFilter = ORDER_FILTER_ALL;
                        break;
                    case "待验收":
                        orderFilter = ORDER_FILTER_CONFIRM;
                        break;
                    case "代练中":
                        orderFilter = ORDER_FILTER_IN_LEVEING;
                        break;
                    case "异常中":
                        orderFilter = ORDER_EXCEPTION_IN_LEVEING;
                        break;
                    case "已结算":
                        orderFilter = ORDER_FILTER_DONE;
                        break;
                }
                // The page is reset before fetching so the new filter's result replaces the list
                // instead of being appended to the old one.
                pageIndex = 1;
                asyncRetrive();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void excuteOther() {
        // Paired with the unregister in onDestroyView; this enables refreshEvent to receive
        // "refreshTakeOrder" posts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void showErrorMessage(Integer code, String msg) {
        // 加载更多失败时退回这一页，下次加载更多再请求它
        if (mXlvMyTakeOrderList.isPullLoading()) {
            pageIndex--;
        }
        Validator.showError(mXlvMyTakeOrderList, code, msg);
        Validator.showError(mXlvMyTakeOrderList, code);
    }

    /**
     * Created in initAdapter; used both for row clicks and for applying list results.
     */
    private BaseQuickAdapter<MyTakeOrderListBean.MyTakeOrderBean> baseQuickAdapter;

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // convert runs for each row shown, and the listener built inside captures that row's item.
        baseQuickAdapter = new BaseQuickAdapter<MyTakeOrderListBean.MyTakeOrderBean>(
                getActivity(), mXlvMyTakeOrderList, R.layout.item_my_take_order) {
            @Override
            public void convert(int position, BaseViewHolder holder,
                                final MyTakeOrderListBean.MyTakeOrderBean item) {
                holder.setText(R.id.tv_item_my_order_no, item.getOrderNo());
                holder.setText(R.id.tv_item_my_order_status, item.getOrderStatus());
                holder.setText(R.id.tv_item_my_take_order_title, item.getOrderTitle());
                holder.setText(R.id.tv_item_my_take_order_server, item.getGameInfo());
                holder.setText(R.id.tv_item_my_take_order_price, item.getTotalPrice());
                holder.setText(R.id.tv_item_take_order_time_remaing, item.getTimeRemaining());
                holder.setText(R.id.tv_item_take_order_publish, item.getPubliserInfo());

                View.OnClickListener buttonClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The tag is the button name set below, and item.getButton(tag) looks the
                        // button up by that same name, so only names equal to a case label do
                        // anything.
                        String tag = (String) v.getTag();

                        switch (tag) {
                            case "在线聊天":
                                // The button name doubles as the web page title.
                                startWebPage(tag, item.getButton(tag).getButtonOperateUrl(), "在线聊天");
                                break;
                            case "我的双排":
                                startWebPage(tag, item.getButton(tag).getButtonOperateUrl(), "我的双排");
                                break;
                            case "我要双排":
                                wantPairs(item);
                                break;
                            case "关闭双排":
                                closeOrder(item);
                                break;
                        }

                    }
                };

                LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_item_my_take_order_buttons_layout);

                // Row views are reused, so old buttons are removed first; without this a recycled
                // row would keep the previous order's buttons.
                linearLayout.removeAllViews();
                // One listener instance serves all buttons in a row, telling them apart by tag.
                for (MyTakeOrderListBean.MyTakeOrderBean.MyTakeOrderButtonBean b : item.getButtons()) {
                    FancyButton button = (FancyButton) LayoutInflater.from(MyTakeOrderListFragment.this.getContext()).inflate(R.layout.item_my_take_order_button, linearLayout, false);
                    button.setTag(b.getButtonName());
                    button.setText(b.getButtonName());
                    button.setOnClickListener(buttonClickListener);
                    linearLayout.addView(button);
                }

            }
        };
        mXlvMyTakeOrderList.setAdapter(baseQuickAdapter);
    }

    @Override
    protected void asyncRetrive() {
        ProxyUtils.getHttpProxy().getMyOrderListOrCondition(this, "YOUR_APP_ID",
                SessionUtils.getSession(), "new", orderFilter, pageIndex);
    }

    /**
     * The message is ignored; any post with this tag reloads page 1 under the current filter.
     */
    @Subscriber(tag = "refreshTakeOrder")
    public void refreshEvent(String message) {
        pageIndex = 1;
        asyncRetrive();
    }

    protected void refreshGetMyOrderListOrCondition(MyTakeOrderListBean myTakeOrderListBean) {// 接单列表

        // Example: after two load-mores pageIndex is 3, so the orders are appended; after a tab
        // change or refresh it is 1, so the list is replaced and scrolled to the top.
        if (pageIndex == 1) {
            baseQuickAdapter.pullRefresh(myTakeOrderListBean.getOrders());
            mXlvMyTakeOrderList.smoothScrollToPosition(0);
        } else {
            baseQuickAdapter.pullLoad(myTakeOrderListBean.getOrders());
        }
    }

    /**
     * After a successful close, page 1 is reloaded so the row's buttons and status reflect the
     * change.
     */
    protected void refreshCloseDoubleState(OperationBean operationBean) { // 关闭双排成功刷新
        ToastUtils.show("关闭双排成功");
        refreshEvent("pullRefresh");
    }

    /**
     * 获取陪练对话框内容刷新
     *
     * @param pairsContentTypeBean
     */
    protected void refreshGetTrainingContentTypes(PairsContentTypeBean pairsContentTypeBean) {
        // Uses currentItem, which wantPairs must have set before the content-type request was
        // sent.
        DialogUtils.showPairsSetDialog(this, currentItem.getOrderId(),
                currentItem.getOrderNo(), currentItem.getGameInfo(),
                currentItem.getOrderTitle(), pairsContentTypeBean);
    }

    /**
     * The order whose "我要双排" button was tapped last; shared by wantPairs and the two pairing
     * callbacks.
     */
    private MyTakeOrderListBean.MyTakeOrderBean currentItem;

    protected void refreshSaveDoubleConditionByOrder(OperationBean operationBean) {
        ToastUtils.show("设置双排成功");
        refreshEvent("pullRefresh");
        // After saving the pairing settings, the list is reloaded and the recommendation screen
        // opens for the same order.
        IntentUtils.startAty(getActivity(), PairsRecommandActivity.class,
                "orderId", currentItem.getOrderId());
    }

    private void closeOrder(MyTakeOrderListBean.MyTakeOrderBean item) {
        DialogUtils.showPairsCloseDialog(this, item.getOrderId());
    }

    private void wantPairs(MyTakeOrderListBean.MyTakeOrderBean item) {
        currentItem = item;

        // Only "0" fetches content types to show the settings dialog first; any other value, null
        // included, goes straight to PairsRecommandActivity.
        if ("0".equals(item.getIfDouble())) {
            ProxyUtils.getHttpProxy().getTrainingContentTypes(this, "YOUR_APP_ID", SessionUtils.getSession(), item.getOrderId());
        } else {
            IntentUtils.startAty(getActivity(), PairsRecommandActivity.class, "orderId", item.getOrderId());
        }
    }

    /**
     * 开启新的webView页面
     *
     * @param tag
     */
    private void startWebPage(String tag, String url, String title) {
        // The URL and title reach WebViewActivity as named parameters "URL" and "title".
        List<ParamUtils.NameValue> params = ParamUtils.build()
                .put("URL", url)
                .put("title", title)
                .create();
        IntentUtils.startAty(getActivity(), WebViewActivity.class, params);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        asyncRetrive();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; if the load fails, showErrorMessage steps it
        // back, so the next load-more asks for the same page.
        pageIndex++;
        asyncRetrive();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed, refresh events no longer reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the login button registers this listener, so any click opens LoginActivity.
        IntentUtils.startAty(getActivity(), LoginActivity.class);
    }

}
