/*
 * Pages through the user's notices in an XListView. pageIndex is the page last asked for:
 * pull-to-refresh resets it to 1 and load-more raises it. refreshGetNoticeList replaces the list
 * for page 1 and appends for any other page. A tap marks the notice read on the server, then
 * refreshUpdateNoticeState opens the returned page in WebViewActivity and reloads from page 1.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ParamUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.NewsListBean;
import com.zalbetro.app.leveling.service.entity.NoticeBean;
import com.zalbetro.app.leveling.service.entity.NoticeDetailBean;
import com.zalbetro.app.leveling.ui.adapter.BaseQuickAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseViewHolder;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.XListView;

/**
 * Notice list with paging; a tap marks the notice read and opens its page.
 */
public class MyNewsListActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView mXlvNewsList;
	private BaseQuickAdapter<NoticeBean> baseQuickAdapter;
	/**
	 * Starts at 1, so a load before any refresh or load-more asks for page 1 and replaces the
	 * empty list.
	 */
	private Integer pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_my_news_list);
	}

	@Override
	protected void findWidgets() {
		mXlvNewsList = findView(R.id.xlv_my_news_list);
	}

	@Override
	protected void initComponent() {
		mXlvNewsList.setPullRefreshEnable(true);
		mXlvNewsList.setPullLoadEnable(true);
		baseQuickAdapter = new BaseQuickAdapter<NoticeBean>(this, mXlvNewsList, R.layout.item_my_news) {
			@Override
			public void convert(int position, BaseViewHolder holder, NoticeBean item) {
				holder.setText(R.id.tv_item_news_title, item.getNoticeTitle());
				holder.setText(R.id.tv_item_news_time, item.getNoticeTime());
				// readState "0" unread, "1" read.
				boolean read = "1".equals(item.getReadState());
				holder.setText(R.id.tv_item_news_state, read ? "已读" : "未读");
				// Unread shows red and read shows gray; any readState other than "1", null
				// included, counts as unread.
				holder.setTextColor(R.id.tv_item_news_state, getResources().getColor(read ? R.color.font_gray : R.color.font_red));
			}
		};
		mXlvNewsList.setAdapter(baseQuickAdapter);
	}

	@Override
	protected void initListener() {
		mXlvNewsList.setXListViewListener(this);
		mXlvNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeBean item = baseQuickAdapter.getItem(position - 1); // XListView's header takes position 0
				// The notice's rowId, not the tapped position, identifies it to the server;
				// nothing opens here, since refreshUpdateNoticeState opens the page from the
				// NoticeDetailBean's URL.
				ProxyUtils.getHttpProxy().updateNoticeState(MyNewsListActivity.this, "3yx045", item.getRowId(), SessionUtils.getSession());
			}
		});
	}

	@Override
	protected void asyncRetrive() {
		ProxyUtils.getHttpProxy().getNoticeList(this, "3yx045", SessionUtils.getSession(), pageIndex);
	}

	protected void refreshGetNoticeList(NewsListBean bean) {
		// Example: after pages 1 and 2, a load-more sets pageIndex to 3 and its rows are appended;
		// a pull-to-refresh sets 1 and its rows replace all others.
		if (pageIndex == 1) {
			baseQuickAdapter.pullRefresh(bean.getNotices());
		} else {
			baseQuickAdapter.pullLoad(bean.getNotices());
		}
	}

	protected void refreshUpdateNoticeState(NoticeDetailBean bean) {
		IntentUtils.startAty(this, WebViewActivity.class, ParamUtils.build().put("URL", bean.getNoticeUrl()).put("title", "消息详情").create());
		// Reloads so the notice shows as read.
		onRefresh();
	}

	@Override
	protected void showErrorMessage(Integer code, String msg) {
		// A failed load-more gives its page back, so the next load-more asks for it again.
		if (mXlvNewsList.isPullLoading()) {
			pageIndex--;
		}
		Validator.showError(mXlvNewsList, code, msg);
	}

	@Override
	public void onRefresh() {
		// Resetting before the request makes refreshGetNoticeList take the replace branch.
		pageIndex = 1;
		asyncRetrive();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so the answer is matched to the new page; showErrorMessage
		// lowers it again if this load fails.
		pageIndex++;
		asyncRetrive();
	}
}
