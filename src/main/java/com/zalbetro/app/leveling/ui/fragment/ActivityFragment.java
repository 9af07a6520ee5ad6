/*
 * Shows a list of activities fetched over HTTP and lets each row apply for one. createView runs
 * findWidgets, then initComponent, then asyncRetrive, so the list view exists before the adapter
 * is set on it and the adapter exists before any request is sent. The list request passes this
 * fragment and the session. refreshGetActivity fills the adapter from an ActivityBean.
 * refreshApplyActivity shows the apply result and requests the list again, so the rows are redrawn
 * from fresh data.
 */
package com.zalbetro.app.leveling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.service.entity.ActivityBean;
import com.zalbetro.app.leveling.service.entity.ActivityItemBean;
import com.zalbetro.app.leveling.ui.adapter.BaseQuickAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseViewHolder;
import com.zalbetro.app.leveling.ui.base.BaseFragment;

/**
 * "Activity" tab: the activity list; a row's button applies for it.
 */
public class ActivityFragment extends BaseFragment {

    private ListView mActivityList;
    private BaseQuickAdapter<ActivityItemBean> baseQuickAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater.inflate(R.layout.fragment_activity, container, false));
    }

    @Override
    protected void findWidgets() {
        mActivityList = findView(R.id.lv_activity_list);
    }

    @Override
    protected void initComponent() {
        // Rows are bound in convert. The button's listener is set again on every bind because list
        // rows are reused, and the final item captured here is the one a click applies for.
        baseQuickAdapter = new BaseQuickAdapter<ActivityItemBean>(getActivity(), R.layout.item_activity) {
            @Override
            public void convert(int position, BaseViewHolder holder, final ActivityItemBean item) {
                holder.setText(R.id.tv_item_activity_title, item.getActivityTitle());
                holder.setText(R.id.tv_item_activity_content, item.getActivityContent());
                holder.setText(R.id.tv_item_activity_time, item.getActivityTime());
                // applyState "1": already applied, the button is off.
                boolean applied = "1".equals(item.getApplyState());
                holder.setText(R.id.fancybtn_item_activity_apply, applied ? "已报名" : "报名");
                View applyBtn = holder.getView(R.id.fancybtn_item_activity_apply);
                applyBtn.setEnabled(!applied);
                applyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request carries this fragment, the same literal and session as the
                        // list request, and this row's activity id.
                        ProxyUtils.getHttpProxy().applyActivity(ActivityFragment.this, "3yx045", SessionUtils.getSession(), item.getActivityId());
                    }
                });
            }
        };
        mActivityList.setAdapter(baseQuickAdapter);
    }

    @Override
    protected void asyncRetrive() {
        ProxyUtils.getHttpProxy().getActivityList(this, "3yx045", SessionUtils.getSession());
    }

    /**
     * Replaces the adapter's rows with the bean's activities. baseQuickAdapter must already exist;
     * initComponent creates it before asyncRetrive sends the first request.
     */
    protected void refreshGetActivity(ActivityBean bean) {
        baseQuickAdapter.refreshGridOrListViews(bean.getActivities());
    }

    protected void refreshApplyActivity(ActivityBean bean) {
        DialogUtils.showApplyActivityResult(getActivity(), bean.getTitle(), bean.getContent());
        // Reloads the list after the result dialog opens, so each row's apply state is read again.
        asyncRetrive();
    }
}
