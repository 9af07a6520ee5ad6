/*
 * Shows the user's taken orders as a paged, pull-to-refresh list filtered by status tabs, and
 * handles each order's action buttons. Tab selection, pull refresh, load more and the
 * "refreshTakeOrder" event all set pageIndex and orderFilter and then call asyncRetrive. The list
 * response is applied by refreshGetMyOrderListOrCondition, which replaces the rows on page 1 and
 * appends them otherwise. The pairing flow shares currentItem: wantPairs stores it before a
 * request, and the later content-type and save callbacks read it, so those callbacks need a prior
 * wantPairs call. The EventBus subscription lasts from excuteOther until onDestroy.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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
import com.zalbetro.app.leveling.ui.adapter.BaseQuickAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseViewHolder;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.FancyButton;
import com.zalbetro.app.leveling.ui.widget.XListView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyTakeOrderListActivity extends BaseActivity implements XListView.IXListViewListener {


	/**
	 * Status values sent as the filter argument of the list request; the all tab uses 0.
	 */
	private static final int ORDER_FILTER_ALL = 0;
	private static final int ORDER_FILTER_IN_LEVEING = 60;  //代练中
	private static final int ORDER_EXCEPTION_IN_LEVEING = 65; //异常中
	private static final int ORDER_FILTER_CONFIRM = 70; //待验收
	private static final int ORDER_FILTER_DONE = 90; // 已结算



	/**
	 * One-based page sent with each request; reset to 1 for a fresh list and increased by load
	 * more.
	 */
	private Integer pageIndex = 1;
	private Integer orderFilter = ORDER_FILTER_ALL;


	private TabLayout mTabLayout;
	private XListView mXlvMyTakeOrderList;
	private BaseQuickAdapter<MyTakeOrderListBean.MyTakeOrderBean> baseQuickAdapter;

	/**
	 * Order whose pairing action was last started; the pairing callbacks read it, and it stays
	 * null until wantPairs runs.
	 */
	private MyTakeOrderListBean.MyTakeOrderBean currentItem;





	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate( savedInstanceState );
		super.onCreateView(R.layout.activity_my_take_order_list);
	}

	@Override
	protected void findWidgets() {
		mTabLayout=findView(R.id.tab_my_take_order);
		mXlvMyTakeOrderList=findView(R.id.xlv_my_take_order_list);
	}

	@Override
	protected void initComponent() {
		// Tab labels must match the case strings in the tab listener exactly, because the filter
		// is chosen by the label text.
		mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
		mTabLayout.addTab(mTabLayout.newTab().setText("代练中"));
		mTabLayout.addTab(mTabLayout.newTab().setText("异常中"));
		mTabLayout.addTab(mTabLayout.newTab().setText("待验收"));
		mTabLayout.addTab(mTabLayout.newTab().setText("已结算"));
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);


		// Both gestures call back into onRefresh and onLoadMore once initListener registers this
		// activity as the list listener.
		mXlvMyTakeOrderList.setPullLoadEnable(true);
		mXlvMyTakeOrderList.setPullRefreshEnable(true);

		initAdapter();
	}

	@Override
	protected void initListener() {
		mXlvMyTakeOrderList.setXListViewListener(this);

		mXlvMyTakeOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one because the list's positions run one ahead of the adapter index,
				// so position 1 opens the first order.
				MyTakeOrderListBean.MyTakeOrderBean item = baseQuickAdapter.getItem( position-1 );
				IntentUtils.startAty( MyTakeOrderListActivity.this,MyTakeOrderDetailActivity.class,
						"orderId",item.getOrderId()
						);
			}
		});

		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// A label with no matching case leaves orderFilter as it was, but the list is
				// still reloaded from page 1.
				switch (tab.getText().toString()) {
					case "全部":
						orderFilter = ORDER_FILTER_ALL;
						break;
					case "代练中":
						orderFilter = ORDER_FILTER_IN_LEVEING;
						break;
					case "异常中":
						orderFilter = ORDER_EXCEPTION_IN_LEVEING;
						break;
					case "待验收":
						orderFilter = ORDER_FILTER_CONFIRM;
						break;
					case "已结算":
						orderFilter = ORDER_FILTER_DONE;
						break;
				}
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
	protected void excuteOther(){
		// Paired with the unregister in onDestroy; without registration the refreshTakeOrder
		// subscriber would never be called.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void showErrorMessage(Integer errorCode, String message){
		// 加载更多失败时退回这一页，下次加载更多再请求它
		if (mXlvMyTakeOrderList.isPullLoading()) {
			pageIndex--;
		}
		Validator.showError(mXlvMyTakeOrderList, errorCode, message);
		Validator.showError(mXlvMyTakeOrderList, errorCode);
	}

	private void initAdapter() {
		this.baseQuickAdapter = new BaseQuickAdapter<MyTakeOrderListBean.MyTakeOrderBean>(this,mXlvMyTakeOrderList,R.layout.item_my_take_order) {
			@Override
			public void convert(int position, BaseViewHolder holder, final MyTakeOrderListBean.MyTakeOrderBean item) {
				holder.setText(R.id.tv_item_my_order_no,item.getOrderNo());
				holder.setText(R.id.tv_item_my_order_status,item.getOrderStatus());
				holder.setText(R.id.tv_item_my_take_order_title,item.getOrderTitle());
				holder.setText(R.id.tv_item_my_take_order_server,item.getGameInfo());
				holder.setText(R.id.tv_item_my_take_order_price,item.getTotalPrice());
				holder.setText(R.id.tv_item_take_order_publish,item.getPubliserInfo());

				// One listener per row, capturing that row's item; the clicked button's tag holds
				// its name, which picks the action, and a name not listed here does nothing.
				View.OnClickListener btnListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String btnName = (String) v.getTag();
						switch (btnName) {
							case "在线聊天":
								// The URL comes from the item's button with the same name as the
								// one clicked.
								MyTakeOrderListActivity.this.startWebPage( btnName,item.getButton(btnName).getButtonOperateUrl(),"在线聊天");
								break;
							case "我的双排":
								MyTakeOrderListActivity.this.startWebPage(btnName,item.getButton(btnName).getButtonOperateUrl(),"我的双排");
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

				LinearLayout buttonsLayout = (LinearLayout) holder.getView(R.id.ll_item_my_take_order_buttons_layout);
				// Rows are reused, so the old buttons are removed first; otherwise each rebind
				// would add another full set of buttons.
				buttonsLayout.removeAllViews();
				for (MyTakeOrderListBean.MyTakeOrderBean.MyTakeOrderButtonBean buttonBean : item.getButtons()) {
					FancyButton button = (FancyButton) LayoutInflater.from(MyTakeOrderListActivity.this).inflate(R.layout.item_my_take_order_button,buttonsLayout,false);
					button.setTag(buttonBean.getButtonName());
					button.setText(buttonBean.getButtonName());
					button.setOnClickListener(btnListener);
					buttonsLayout.addView(button);
				}

			}
		};
		mXlvMyTakeOrderList.setAdapter(this.baseQuickAdapter);

	}

	/**
	 * 异步获取数据
	 */
	@Override
	protected void asyncRetrive() {
		// Sends the current orderFilter and pageIndex, so every caller sets those before calling.
		ProxyUtils.getHttpProxy().getMyOrderListOrCondition(this,"YOUR_APP_ID",SessionUtils.getSession(),"new",orderFilter,pageIndex);
	}

	private void closeOrder(MyTakeOrderListBean.MyTakeOrderBean item) {
		DialogUtils.showPairsCloseDialog(this, item.getOrderId());
	}

	private void wantPairs(MyTakeOrderListBean.MyTakeOrderBean item){
		currentItem = item;
		// An ifDouble of "0" first fetches the content types, which leads to the setup dialog in
		// refreshGetTrainingContentTypes; any other value opens the recommendation screen
		// directly.
		if ("0".equals(item.getIfDouble())){
			ProxyUtils.getHttpProxy().getTrainingContentTypes(this,"YOUR_APP_ID",SessionUtils.getSession(),item.getOrderId());
		}else{
			IntentUtils.startAty(this,PairsRecommandActivity.class,"orderId",item.getOrderId());
		}
	}

	private void startWebPage(String tag,String url,String title){
		IntentUtils.startAty(this,WebViewActivity.class, ParamUtils.build()
				.put("URL",url)
				.put("title",title).create());
	}


	@Subscriber(tag = "refreshTakeOrder")
	public void refreshEvent(String type) {
		pageIndex = 1;
		asyncRetrive();
	}

	/**
	 * Page 1 replaces the adapter's rows and later pages append, so pageIndex must still equal the
	 * page that was requested when this response arrives.
	 */
	protected void refreshGetMyOrderListOrCondition(final MyTakeOrderListBean result) {
		if (pageIndex == 1)
			baseQuickAdapter.pullRefresh( result.getOrders() );
		else baseQuickAdapter.pullLoad( result.getOrders() );
	}

	protected void refreshGetTrainingContentTypes(PairsContentTypeBean pairsContentTypeBean) {
		// Relies on currentItem having been set by wantPairs for the same order.
		DialogUtils.showPairsSetDialog(this, currentItem.getOrderId(),
				currentItem.getOrderNo(), currentItem.getGameInfo(),
				currentItem.getOrderTitle(), pairsContentTypeBean);
	}

	protected void refreshSaveDoubleConditionByOrder(OperationBean operationBean) {
		ToastUtils.show("设置双排成功");
		// Reloads page 1 so the row shows its new state, then opens recommendations for the same
		// order.
		refreshEvent("pullRefresh");
		IntentUtils.startAty(this,PairsRecommandActivity.class,"orderId",currentItem.getOrderId());
	}

	protected void refreshCloseDoubleState(OperationBean operationBean) {
		ToastUtils.show("关闭双排成功");
		refreshEvent("pullRefresh");
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		asyncRetrive();
	}

	@Override
	public void onLoadMore() {
		// If this page's request fails, showErrorMessage steps pageIndex back again.
		pageIndex++;
		asyncRetrive();
	}

    @Override
	protected void onDestroy() {
     super.onDestroy();
     EventBus.getDefault().unregister(this);
	}

}
