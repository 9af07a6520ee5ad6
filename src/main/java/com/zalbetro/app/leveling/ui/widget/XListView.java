package com.zalbetro.app.leveling.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and a tap-to-load-more footer. It always holds one header row, so
 * list positions are one higher than adapter indexes.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private TextView mHeaderTxt;
    private TextView mFooterTxt;
    private boolean mPullRefreshEnable;
    private boolean mPullLoading;
    private float mDownY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The header and footer rows are wrappers, so a hidden text leaves them zero high.
        mHeaderTxt = addRow(true, "正在刷新...");
        mFooterTxt = addRow(false, "加载更多");
        mFooterTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFooterTxt.setText("正在加载...");
                mPullLoading = true;
                mListener.onLoadMore();
            }
        });
    }

    private TextView addRow(boolean header, String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setVisibility(GONE);
        LinearLayout row = new LinearLayout(getContext());
        row.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            addHeaderView(row, null, false);
        } else {
            addFooterView(row, null, false);
        }
        return textView;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mFooterTxt.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mHeaderTxt.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mFooterTxt.setText("加载更多");
        mPullLoading = false;
    }

    /**
     * True from a tap on the footer until stopLoadMore, i.e. while a load-more is unanswered.
     */
    public boolean isPullLoading() {
        return mPullLoading;
    }

    /**
     * A finger pulled down by more than 60dp from the top of the list refreshes it on release.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mPullRefreshEnable && getFirstVisiblePosition() == 0
                && ev.getY() - mDownY > 60 * getResources().getDisplayMetrics().density) {
            mHeaderTxt.setVisibility(VISIBLE);
            mListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }
}
