/*
 * Hosts the app's five-tab bottom bar and a guide overlay shown on first login. initTabHost builds
 * each tab's indicator through createIndicatorView, which records the indicator's normal and
 * selected layers in tabViews and the view itself in tabViewList. List index i is therefore the
 * i-th tab added, and setTabSelectedState, onTabChanged and the Activity-tab badge code all rely
 * on that order. excuteOther starts an upgrade check and a home-config request. refreshHomeConfig
 * puts a red dot on the Activity tab when the server's activity timestamp differs from the stored
 * one, and opening that tab stores the timestamp and clears the dot.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.base.tools.PreferUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.SystemUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.service.entity.HomeConfigBean;
import com.zalbetro.app.leveling.service.entity.VersionBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.fragment.ActivityFragment;
import com.zalbetro.app.leveling.ui.fragment.MyTakeOrderListFragment;
import com.zalbetro.app.leveling.ui.fragment.PublishOrderFragment;
import com.zalbetro.app.leveling.ui.fragment.TakeOrderFragment;
import com.zalbetro.app.leveling.ui.fragment.UserFragment;
import android.support.v4.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Number of tabs that setTabSelectedState walks. It must not exceed the five indicators added
     * in initTabHost, or tabViews.get throws IndexOutOfBoundsException.
     */
    private static final int TAB_COUNT = 5;
    /**
     * Map keys for the two stacked layers of each tab indicator kept in tabViews.
     */
    private static final String ALPHA_NORMAL = "normal";
    private static final String ALPHA_SELECTED = "selected";
    /**
     * Preference key for the activity update time the user has already seen by opening the
     * Activity tab.
     */
    private static final String ACTIVITY_LAST_UPDATE_TIME = "ACTIVITY_LAST_UPDATE_TIME";
    private FragmentTabHost mTabHost;
    private LinearLayout mLlRoleChoose;
    private RelativeLayout mRlDashouGuideView;
    private RelativeLayout mRlMainGuideLayout;
    private RelativeLayout mRlGuzhuGuideLayout;
    private RelativeLayout mRlGuzhuPublishView;

    /**
     * Time of the last back press on Home that showed the exit toast. Because it starts at 0, the
     * first press always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Server activity timestamp not yet acknowledged. It is set only together with the red-dot
     * icon and cleared when the Activity tab is opened.
     */
    private String activityLastUpdateTime;
    /**
     * Per-tab normal and selected layers, indexed in addTab order. tabViewList holds the matching
     * full indicator views at the same indices.
     */
    private List<Map<String, View>> tabViews = new ArrayList<>();
    private List<View> tabViewList = new ArrayList<>();

    /**
     * Re-applies the highlight for the tab host's current tab, so the indicator alphas match it
     * each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTabSelectedState(mTabHost.getCurrentTab(), TAB_COUNT);
    }

    /**
     * Registering with EventBus lets switchTag receive events posted with the "switch" tag.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_main);
        // 注册订阅
        EventBus.getDefault().register(this);
	}

	@Override
	protected void findWidgets() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mLlRoleChoose = (LinearLayout) findViewById(R.id.ll_guide_role_choose);
        mRlDashouGuideView = (RelativeLayout) findViewById(R.id.rl_dashou_guide_view);
        mRlMainGuideLayout = (RelativeLayout) findViewById(R.id.rl_main_guide_layout);
        mRlGuzhuGuideLayout = (RelativeLayout) findViewById(R.id.rl_guzhu_guide_view);
        mRlGuzhuPublishView = (RelativeLayout) findViewById(R.id.rl_guzhu_guide_publish_view);
	}

	/**
	 * Tabs are built before anything reads tabViews. The guide overlay is shown only while the
	 * first-login flag is true, and the guide's final buttons in onClick clear that flag.
	 */
	@Override
	protected void initComponent() {
        initTabHost();
        if (SessionUtils.getIsOrNotFirstLogin()) {
            mRlMainGuideLayout.setVisibility(View.VISIBLE);
        } else {
            mRlMainGuideLayout.setVisibility(View.GONE);
        }
	}

	@Override
	protected void asyncRetrive() {
		super.asyncRetrive();
	}

	/**
	 * All guide buttons share onClick. The overlay also gets the listener, which makes it
	 * clickable so taps on it are absorbed, even though onClick has no case for it.
	 */
	@Override
	protected void initListener() {
        findViewById(R.id.im_guide_btn_woshidashou).setOnClickListener(this);
        findViewById(R.id.rl_main_guide_layout).setOnClickListener(this);
        findViewById(R.id.im_guide_dashou_tiyan).setOnClickListener(this);
        findViewById(R.id.im_guide_guzhu_tiyan).setOnClickListener(this);
        findViewById(R.id.im_guide_btn_woshiguzhu).setOnClickListener(this);
        findViewById(R.id.im_guide_guzhu_publish).setOnClickListener(this);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The index stays -1 for any tag not listed below, and setTabSelectedState then
                // shows every tab in its normal state.
                int nextTabIndex = -1;
                switch (tabId) {
                    case "Home":
                        nextTabIndex = 0;
                        break;
                    case "Order":
                        nextTabIndex = 1;
                        break;
                    case "Publish":
                        nextTabIndex = 2;
                        break;
                    case "Activity":
                        nextTabIndex = 3;
                        // Opening the Activity tab acknowledges a pending update. The timestamp is
                        // saved so refreshHomeConfig will not mark the same value again, the plain
                        // icon replaces the red dot, and the field is cleared so later visits skip
                        // this block.
                        if (activityLastUpdateTime != null && !activityLastUpdateTime.equals("")) {
                            PreferUtils.init(MainActivity.this);
                            PreferUtils.put(ACTIVITY_LAST_UPDATE_TIME, activityLastUpdateTime);
                            ImageView nomalIcon = (ImageView) tabViewList.get(3).findViewById(R.id.normal_iv);
                            nomalIcon.setImageResource(R.drawable.main_bottom_events_up);
                            activityLastUpdateTime = null;
                        }
                        break;
                    case "User":
                        nextTabIndex = 4;
                        break;
                }
                setTabSelectedState(nextTabIndex, TAB_COUNT);
            }
        });
	}

	@Override
	protected void excuteOther() {
        // The switch maps this app type to the os type code sent to checkUpgrade; with the value
        // here, osType becomes "3".
        String appType = "com.zalbetro.app.king";
        String osType = "1";

        switch (appType) {
            case "com.zalbetro.app.leveling":
                osType = "1";
                break;
            case "com.zalbetro.app.housekeeper":
                osType = "2";
                break;
            case "com.zalbetro.app.king":
                osType = "3";
                break;
            case "com.zalbetro.app.loveleveling":
                osType = "4";
                break;
            default:
                break;
        }
		// The upgrade check sends the app's version name and channel, while the home-config
		// request sends the session.
		ProxyUtils.getHttpProxy().checkUpgrade(this, "3yx045", osType, SystemUtils.getAppVersionName(this), SystemUtils.getUmengChannel(this));
        ProxyUtils.getHttpProxy().getHomeConfig(this, "3yx045", SessionUtils.getSession());
	}

	@Override
	protected void showErrorMessage(Integer resultCode, String resultMsg) {}

	public FragmentTabHost getTabHost() {
	    return mTabHost;
	}

	/**
     * 添加TabHost项
     */
    private void initTabHost() {
        // setup must run before addTab. The tabs are added in the order Home, Order, Publish,
        // Activity, User, which fixes the indices 0 to 4 used by onTabChanged, TAB_COUNT and
        // tabViewList.get(3).
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("Home")
                .setIndicator(createIndicatorView(R.drawable.main_bottom_home_normal, R.drawable.main_bottom_home_press, "大厅")),
                TakeOrderFragment.class, new Bundle());
        mTabHost.addTab(mTabHost.newTabSpec("Order")
                .setIndicator(createIndicatorView(R.drawable.main_bottom_order_normal, R.drawable.main_bottom_order_press, "订单")),
                MyTakeOrderListFragment.class, new Bundle());
        mTabHost.addTab(mTabHost.newTabSpec("Publish")
                .setIndicator(createIndicatorView(R.drawable.main_bottom_publish_normal, R.drawable.main_bottom_publish_press, "发单")),
                PublishOrderFragment.class, new Bundle());
        mTabHost.addTab(mTabHost.newTabSpec("Activity")
                .setIndicator(createIndicatorView(R.drawable.main_bottom_events_up, R.drawable.main_bottom_events_selected, "活动")),
                ActivityFragment.class, new Bundle());
        mTabHost.addTab(mTabHost.newTabSpec("User")
                .setIndicator(createIndicatorView(R.drawable.main_bottom_user_normal, R.drawable.main_bottom_user_press, "我的")),
                UserFragment.class, new Bundle());
    }

    /**
     * 填充入栏中布局
     *
     * @param normalIconRes
     *      常规图标
     * @param selectedIconRes
     *      选中图标
     * @param data
     *      底栏文字
     * @return
     *      底栏的布局文件
     */
    @SuppressLint("InflateParams")
	private View createIndicatorView(int normalIconRes, int selectedIconRes, String data) {
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_main_bottom_nav, null);

        TextView normalTv = (TextView) view.findViewById(R.id.normal_tv);
        TextView selectedTv = (TextView) view.findViewById(R.id.selected_tv);
        normalTv.setText(data);
        selectedTv.setText(data);

        ImageView normalIcon = (ImageView) view.findViewById(R.id.normal_iv);
        ImageView selectedIcon = (ImageView) view.findViewById(R.id.selected_iv);
        normalIcon.setImageResource(normalIconRes);
        selectedIcon.setImageResource(selectedIconRes);

        // The normal layer starts opaque and the selected layer transparent. setTabSelectedState
        // later swaps the two alphas rather than changing visibility.
        View normalLayout = view.findViewById(R.id.normal_layout);
        normalLayout.setAlpha(1f);
        View selectedLayout = view.findViewById(R.id.selected_layout);
        selectedLayout.setAlpha(0f);

        // Each call appends to tabViews and tabViewList, so any call outside initTabHost would
        // shift the index-to-tab mapping.
        Map<String, View> viewsMap = new HashMap<String, View>();
        viewsMap.put(ALPHA_NORMAL, normalLayout);
        viewsMap.put(ALPHA_SELECTED, selectedLayout);
        tabViews.add(viewsMap);

        tabViewList.add(view);
        return view;
    }

    /**
     * 设置底栏选中状态的显示及隐藏
     *
     * @param position
     *      选中的索引
     * @param tabCount
     *      底栏的栏数
     */
    private void setTabSelectedState(int position, int tabCount) {
        // For position 2, tab 2 gets normal alpha 0 and selected alpha 1, while tabs 0, 1, 3 and 4
        // get the reverse. A position outside 0 to tabCount-1, such as -1, leaves every tab
        // normal.
        int i = 0;
        while (i < tabCount) {
            if (i == position) {
                tabViews.get(i).get(ALPHA_NORMAL).setAlpha(0f);
                tabViews.get(i).get(ALPHA_SELECTED).setAlpha(1f);
            } else {
                tabViews.get(i).get(ALPHA_NORMAL).setAlpha(1f);
                tabViews.get(i).get(ALPHA_SELECTED).setAlpha(0f);
            }
            i ++;
        }
    }

    /**
     * Passes the version bean's URL and isUpdate flag to the update dialog.
     */
    protected void refreshCheckUpgrade(VersionBean versionBean) {
        DialogUtils.showUpdateAppDialog(this, versionBean.getUrl(), versionBean.isUpdate());
    }

    // 活动相关的数据处理
    private void refreshHomeConfig(HomeConfigBean homeConfigBean) {
        // Nothing happens for a null bean or a null or empty timestamp. Otherwise the server value
        // is compared with the saved one: for example, saved "A" against server "B" differ, so "B"
        // is kept as pending and the Activity indicator (index 3) switches to the red-dot icon.
        // "B" is saved only when that tab is opened.
        if (homeConfigBean != null && homeConfigBean.getActivityLastUpdateTime() != null && !homeConfigBean.getActivityLastUpdateTime().equals("")) {
            PreferUtils.init(this);
            String currentActivityLastUpdateTime = PreferUtils.getString(ACTIVITY_LAST_UPDATE_TIME, "");

            if (!currentActivityLastUpdateTime.equals(homeConfigBean.getActivityLastUpdateTime())) {
                activityLastUpdateTime = homeConfigBean.getActivityLastUpdateTime();
                ImageView nomalIcon = (ImageView) tabViewList.get(3).findViewById(R.id.normal_iv);
                nomalIcon.setImageResource(R.drawable.main_bottom_events_reddot);
            }
        }
    }

	/**
	 * 订阅方法，切换到大厅
	 */
	@Subscriber(tag = "switch")
	protected void switchTag(String orderId) {
        // When Home is not already current, switching to it fires the tab change listener, which
        // updates the indicator alphas.
        mTabHost.setCurrentTabByTag("Home");
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of the back key is handled here. Returning true consumes it,
		// so the default back handling does not run; key-up events and auto-repeats go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			if (TextUtils.equals(mTabHost.getCurrentTabTag(), "Home")) {
                exitApp();
            } else {
                mTabHost.setCurrentTabByTag("Home");
            }
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 双击退出程序
	 */
	private void exitApp() {
		// A second press within 2000 ms of the toast calls the Application's onTerminate. A later
		// press only toasts again and restarts the two-second window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.show("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			getApplication().onTerminate();
		}
	}

	@Override
    public void onClick(View view) {
        // The im_guide_btn_woshiguzhu button leads to the publish view, and from there
        // im_guide_guzhu_publish leads to the guzhu guide. The im_guide_btn_woshidashou button
        // leads to the dashou guide. Either tiyan button hides the whole overlay and clears the
        // first-login flag, so initComponent keeps the overlay hidden afterwards. Any exception
        // becomes a toast.
        try {
            switch (view.getId()) {
                case R.id.im_guide_btn_woshiguzhu:
                    startAnimation(R.anim.slider_out_left, 500, mLlRoleChoose, View.GONE);
                    startAnimation(R.anim.slider_in_right, 500, mRlGuzhuPublishView, View.VISIBLE);
                    break;
                case R.id.im_guide_btn_woshidashou:
                    startAnimation(R.anim.slider_out_left, 500, mLlRoleChoose, View.GONE);
                    startAnimation(R.anim.slider_in_right, 500, mRlDashouGuideView, View.VISIBLE);
                    break;
                case R.id.im_guide_dashou_tiyan:
                    startAnimation(R.anim.slider_out_left, 500, mRlMainGuideLayout, View.GONE);
                    SessionUtils.putIsOrNotFirstLogin(false);
                    break;
                case R.id.im_guide_guzhu_tiyan:
                    startAnimation(R.anim.slider_out_left, 500, mRlMainGuideLayout, View.GONE);
                    SessionUtils.putIsOrNotFirstLogin(false);
                    break;
                case R.id.im_guide_guzhu_publish:
                    startAnimation(R.anim.slider_out_left, 500, mRlGuzhuPublishView, View.GONE);
                    startAnimation(R.anim.slider_in_right, 500, mRlGuzhuGuideLayout, View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            ToastUtils.show(e.getMessage());
        }
    }

    /**
     * Every caller passes 500 ms, which replaces the duration given in the animation resource.
     */
    private void startAnimation(int id, long duration, ViewGroup groupView, int visibility) {
        Animation anim = AnimationUtils.loadAnimation(this, id);
        anim.setDuration(duration);
        groupView.startAnimation(anim);
        groupView.setVisibility(visibility);
    }

}
