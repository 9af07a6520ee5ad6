/*
 * Holds two child pages behind a segmented control and a ViewPager, and fetches a picker list
 * before showing them. The picker request goes out from asyncRetrive. refreshGetDlAppFdPickerList
 * writes the result as JSON to a cache file and then calls showPages. showErrorMessage shows the
 * error and also calls showPages, so the pages appear whether or not the list arrived. Both child
 * fragments are created once with this fragment and reused by the pager adapter.
 */
package com.zalbetro.app.leveling.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.common.util.CacheFileUtil;
import com.zalbetro.app.leveling.service.entity.FdPickerBean;
import com.zalbetro.app.leveling.ui.adapter.BaseFragmentPagerAdapter;
import com.zalbetro.app.leveling.ui.base.BaseFragment;
import com.zalbetro.app.leveling.ui.widget.SegmentControlView;

/**
 * "Publish" tab: KingRankingFragment and PublishOhterFragment under two segments.
 */
public class PublishOrderFragment extends BaseFragment {

    private SegmentControlView segmentcontrolview;
    private ViewPager viewpager;
    /**
     * Created with the parent and kept for its lifetime, so onResume can reach them and getItem
     * hands back the same instances.
     */
    private KingRankingFragment mKingFragment = KingRankingFragment.newInstance();
    private PublishOhterFragment mOtherFragment = PublishOhterFragment.newInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater.inflate(R.layout.fragment_publish_order, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login may have changed while another screen was in front.
        if (mKingFragment.getView() != null) {
            mKingFragment.refreshFromParent();
        }
        if (mOtherFragment.getView() != null) {
            mOtherFragment.refreshFromParent();
        }
    }

    @Override
    protected void findWidgets() {
        segmentcontrolview = findView(R.id.scv_publish_order);
        viewpager = findView(R.id.vp_publish_order);
    }

    @Override
    protected void initComponent() {
        segmentcontrolview.setTexts(new String[]{"王者排位", "其他代练"});
    }

    @Override
    protected void initListener() {
        segmentcontrolview.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int index) {
                // false switches the page without the slide animation. Segment taps arrive here,
                // while swipes reach the control through setViewPager.
                viewpager.setCurrentItem(index, false);
            }
        });
    }

    @Override
    protected void asyncRetrive() {
        ProxyUtils.getHttpProxy().getDlAppFdPickerList(this);
    }

    /**
     * KingRankingFragment reads the cache file when its view is created, so the pages are only
     * set up once the picker list is written.
     */
    protected void refreshGetDlAppFdPickerList(FdPickerBean bean) {
        CacheFileUtil.writeFile(getActivity(), "cacheFile.f", new Gson().toJson(bean));
        showPages();
    }

    @Override
    protected void showErrorMessage(Integer code, String msg) {
        super.showErrorMessage(code, msg);
        showPages();
    }

    private void showPages() {
        // The adapter is set only once. A second call, such as after a reload through
        // retryRetrive, leaves the existing pages in place.
        if (viewpager.getAdapter() == null) {
            // The child fragment manager is used because the pages live inside this fragment.
            viewpager.setAdapter(new PublishPagerAdapter(getChildFragmentManager()));
            segmentcontrolview.setViewPager(viewpager);
        }
    }

    private class PublishPagerAdapter extends BaseFragmentPagerAdapter {

        public PublishPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the first segment and any other position is the second; getCount
            // limits positions to 0 and 1.
            return position == 0 ? mKingFragment : mOtherFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
