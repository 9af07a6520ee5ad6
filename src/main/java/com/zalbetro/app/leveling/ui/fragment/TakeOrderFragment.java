/*
 * Hosts the order hall: a two-segment control switches a ViewPager between a normal and a premium
 * order list, and a notice icon opens the message list after a login check. Both child fragments
 * are created together with this fragment, and the pager adapter hands out those same instances.
 * The notice icon sits in a public static field so the premium list can swap its image after each
 * load.
 */
package com.zalbetro.app.leveling.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.ui.activity.MyNewsListActivity;
import com.zalbetro.app.leveling.ui.adapter.BaseFragmentPagerAdapter;
import com.zalbetro.app.leveling.ui.base.BaseFragment;
import com.zalbetro.app.leveling.ui.widget.SegmentControlView;

public class TakeOrderFragment extends BaseFragment {

    /**
     * Reassigned in each findWidgets; TakeOrderBestFragment swaps its image based on the
     * unread-notice flag.
     */
    public static ImageView mImgNoticeList;
    private SegmentControlView segmentcontrolview;
    private ViewPager viewpager;
    private NestedTakeOrderFragmentAdapter nestedTakeOrderFragmentAdapter;
    /**
     * Created with this fragment, so getItem returns the same instance every time it is asked for
     * a page.
     */
    private TakeOrderNormalFragment mNormalFragment = new TakeOrderNormalFragment();
    private TakeOrderBestFragment mBestFragment = new TakeOrderBestFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater.inflate(R.layout.fragment_take_order, container, false));
    }

    @Override
    protected void findWidgets() {
        mImgNoticeList = findView(R.id.img_notice_list);
        segmentcontrolview = findView(R.id.scv);
        viewpager = findView(R.id.vp);
    }

    @Override
    protected void initComponent() {
        // Label index 0 and 1 match the positions getItem serves.
        segmentcontrolview.setTexts(new String[]{"普通", "优质"});
        nestedTakeOrderFragmentAdapter = new NestedTakeOrderFragmentAdapter(getChildFragmentManager());
        viewpager.setAdapter(nestedTakeOrderFragmentAdapter);
        segmentcontrolview.setViewPager(viewpager);
    }

    @Override
    protected void initListener() {
        segmentcontrolview.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {

            @Override
            public void onSegmentChanged(int index) {
                // false switches pages without the scroll animation.
                viewpager.setCurrentItem(index, false);
            }
        });

        mImgNoticeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the login check or the start call skips the rest and is shown
                // as a toast with its message.
                try {
                    Validator.checkLogin(getActivity());
                    IntentUtils.startAty(getActivity(), MyNewsListActivity.class);
                } catch (Exception ex) {
                    ToastUtils.show(ex.getMessage());
                }
            }
        });
    }

    /**
     * Built on the child fragment manager, so the two pages belong to this fragment rather than to
     * the activity.
     */
    private class NestedTakeOrderFragmentAdapter extends BaseFragmentPagerAdapter {


        public NestedTakeOrderFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the normal list and 1 the premium one; getCount of 2 keeps requests
            // within those positions.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = mNormalFragment;
                    break;
                case 1:
                    fragment = mBestFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
