/*
 * Lists orders recommended for pairing with the order passed as "orderId", paged in an XListView.
 * Paging works as in MyNewsListActivity: pageIndex resets to 1 on refresh, rises on load-more and
 * drops back when a load-more fails. Page 1 replaces the rows and later pages append. Each row's
 * button applies to pair orderId with that row's order, and success reloads from page 1.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.OperationBean;
import com.zalbetro.app.leveling.service.entity.PairsBean;
import com.zalbetro.app.leveling.service.entity.PairsOrderBean;
import com.zalbetro.app.leveling.ui.adapter.BaseQuickAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseViewHolder;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.XListView;

/**
 * Orders recommended for pairing with the order in "orderId"; a row's button applies for the pair.
 */
public class PairsRecommandActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mXlvPairsList;
	private BaseQuickAdapter<PairsOrderBean> baseQuickAdapter;
	/**
	 * Read once in initComponent and sent with every list request and every apply, as the first
	 * order of the pair.
	 */
	private String orderId;
	private Integer pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_pairs_recommand);
	}

	@Override
	protected void findWidgets() {
		mXlvPairsList = findView(R.id.xlv_pairs_recommand_list);
	}

	@Override
	protected void initComponent() {
		orderId = getIntent().getStringExtra("orderId");
		mXlvPairsList.setPullRefreshEnable(true);
		mXlvPairsList.setPullLoadEnable(true);
		baseQuickAdapter = new BaseQuickAdapter<PairsOrderBean>(this, mXlvPairsList, R.layout.item_pairs_recommand) {
			@Override
			public void convert(int position, BaseViewHolder holder, final PairsOrderBean item) {
				holder.setText(R.id.tv_item_pairs_order_no, item.getOrderNo());
				holder.setText(R.id.tv_item_pairs_title, item.getOrderTitle());
				holder.setText(R.id.tv_item_pairs_game_info, item.getGameInfo());
				holder.setText(R.id.tv_item_pairs_price, item.getTotalPrice());
				// The listener is set again on every bind because recycled rows keep their views;
				// the final item ties each click to the row's current order.
				holder.getView(R.id.fancybtn_item_pairs_apply).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The pair is sent as this screen's orderId first and the row's orderId
						// second.
						ProxyUtils.getHttpProxy().applyDouble(PairsRecommandActivity.this, "3yx045", SessionUtils.getSession(), orderId, item.getOrderId());
					}
				});
			}
		};
		mXlvPairsList.setAdapter(baseQuickAdapter);
	}

	@Override
	protected void initListener() {
		mXlvPairsList.setXListViewListener(this);
	}

	@Override
	protected void asyncRetrive() {
		ProxyUtils.getHttpProxy().getDoubleRecommendedOrderList(this, "3yx045", SessionUtils.getSession(), orderId, pageIndex);
	}

	protected void refreshGetDoubleRecommendedOrderList(PairsBean bean) {
		// Page 1 replaces the list and stops the refresh spinner; any other page appends and stops
		// load-more.
		if (pageIndex == 1) {
			baseQuickAdapter.pullRefresh(bean.getOrders());
		} else {
			baseQuickAdapter.pullLoad(bean.getOrders());
		}
	}

	protected void refreshApplyDouble(OperationBean operationBean) {
		ToastUtils.show("申请双排成功");
		// Reloads from page 1, dropping any later pages already shown.
		onRefresh();
	}

	@Override
	protected void showErrorMessage(Integer code, String msg) {
		// 加载更多失败时退回这一页，下次加载更多再请求它
		if (mXlvPairsList.isPullLoading()) {
			pageIndex--;
		}
		Validator.showError(mXlvPairsList, code, msg);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		asyncRetrive();
	}

	@Override
	public void onLoadMore() {
		// Example: with pages 1 and 2 shown, this asks for page 3; if that fails, showErrorMessage
		// returns pageIndex to 2.
		pageIndex++;
		asyncRetrive();
	}
}
