/*
 * Shows the home screen: an auto-scrolling picture pager with a dot indicator above a list of
 * take-order rows, and a button that jumps to the order tab. The base fragment's hooks find the
 * views, build both adapters, attach the listeners and send one home-page request through the HTTP
 * proxy, with this fragment passed as the target. refreshGetHomePage pushes a HomeBean into both
 * adapters, rebinds the indicator and restarts the pager's scheduler. It therefore needs the
 * adapters and scheduler from initComponent to exist first. Tapping a row opens the detail screen
 * for that row's order id.
 */
package com.zalbetro.app.leveling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.service.entity.HomeBean;
import com.zalbetro.app.leveling.ui.activity.MainActivity;
import com.zalbetro.app.leveling.ui.activity.TakeOrderDetailActivity;
import com.zalbetro.app.leveling.ui.adapter.BasePagerAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseQuickAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseViewHolder;
import com.zalbetro.app.leveling.ui.base.BaseFragment;
import com.zalbetro.app.leveling.ui.widget.AutoScrollViewPager;
import me.relex.circleindicator.CircleIndicator;
import com.zalbetro.app.leveling.ui.widget.FancyButton;
import com.zalbetro.app.leveling.ui.widget.NestedListView;
import com.zalbetro.app.leveling.ui.widget.ViewPagerScheduler;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private AutoScrollViewPager mFocusPicPager;
    private CircleIndicator mIndicator;
    private NestedListView mOrderList;
    private FancyButton mMoreFancyBtn;

    private BasePagerAdapter mFocusPicAdapter;
    private BaseQuickAdapter<HomeBean.HomeTakeOrdersBean> mOrdersBaseQuicAdapter;
    /**
     * Drives automatic paging of mFocusPicPager and is restarted after each picture refresh.
     */
    private ViewPagerScheduler mViewPagerScheduler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater.inflate(R.layout.fragment_home, container, false));
    }

    @Override
    protected void findWidgets() {
        mFocusPicPager = findView(R.id.vp_home_focuspic_play);
        mIndicator = findView(R.id.ci_guidepage_indicator);
        mOrderList = findView(R.id.lv_home_order_list);
        mMoreFancyBtn = findView(R.id.fancybtn_home_bottom_more);
    }

    @Override
    protected void initComponent() {
        mOrderList.setFocusable(false);
        // One scheduler is bound to the pager here and reused, so refreshes only restart it
        // instead of creating new ones.
        mViewPagerScheduler = new ViewPagerScheduler(mFocusPicPager);

        initAdapter();
    }

    @Override
    protected void initListener() {
        mMoreFancyBtn.setOnClickListener(this);

        mOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current data, so the row opened matches the most
                // recent refresh.
                HomeBean.HomeTakeOrdersBean bean = mOrdersBaseQuicAdapter.getItem(position);
                // The order id is passed to the detail screen under the extra key takeOrderId.
                IntentUtils.startAty(getActivity(), TakeOrderDetailActivity.class, "takeOrderId", bean.getTakeOrderId());
            }
        });
    }

    @Override
    protected void asyncRetrive() {
        // The fragment itself is handed to the proxy as the receiver of the home-page request.
        ProxyUtils.getHttpProxy().getHomePage(this, "YOUR_APP_ID");
    }

    private void initAdapter() {
        mFocusPicAdapter = new BasePagerAdapter();
        // Each row fills five text views of item_common_take_order from one HomeTakeOrdersBean;
        // the position argument is not used.
        mOrdersBaseQuicAdapter = new BaseQuickAdapter<HomeBean.HomeTakeOrdersBean>(getActivity(), R.layout.item_common_take_order) {
            @Override
            public void convert(int position, BaseViewHolder helper, HomeBean.HomeTakeOrdersBean item) {
                helper.setText(R.id.tv_item_common_title, item.getTakeOrderTitle());
                helper.setText(R.id.tv_item_common_server, item.getGameInfo());
                helper.setText(R.id.tv_item_common_publish, item.getPubliserInfo());
                helper.setText(R.id.tv_item_common_price, item.getBondAndTrainTime());
                helper.setText(R.id.tv_item_common_total_price, item.getTotalPrice());
            }
        };
        mFocusPicPager.setAdapter(mFocusPicAdapter);
        mOrderList.setAdapter(mOrdersBaseQuicAdapter);
    }


    private void refreshGetHomePage(HomeBean homeBean) {
        // getFocusPics takes the activity, so this must run while the fragment is attached.
        mFocusPicAdapter.refreshViews(homeBean.getFocusPics(getActivity()));
        // The indicator is rebound after the pages change so its dots follow the new page count.
        mIndicator.setViewPager(mFocusPicPager);
        // Restarting after the content swap makes auto-scroll continue over the new pages.
        mViewPagerScheduler.restart();

        // The list adapter's data is replaced wholesale with the new take-order list.
        mOrdersBaseQuicAdapter.refreshGridOrListViews(homeBean.getTakeOrders());
    }


    /**
     * Requires the host to be MainActivity, or the cast throws; it switches the host's tab host to
     * the tab tagged Order.
     */
    @Override
    public void onClick(View v) {
        ((MainActivity) getActivity()).getTabHost().setCurrentTabByTag("Order");
    }
}
