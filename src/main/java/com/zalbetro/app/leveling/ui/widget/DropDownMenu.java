/*
 * Builds its children at runtime in setDropDownMenu: a row of equal-width tabs, then a frame
 * holding the caller's content with a dimmed overlay above it. Each tab index pairs with the popup
 * view at the same index in the list. Opening a tab records it in mCurrentTab, shows only that
 * index's popup and shows the overlay. Closing only hides the overlay and leaves the popups'
 * visibility as it was. setDropDownMenu must run before any other method, since the fields it sets
 * are used without checks.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tabs over a content view. A tab opens its popup view over the content; tapping it
 * again or the dimmed area closes it.
 */
public class DropDownMenu extends LinearLayout {

    private LinearLayout mTabs;
    private FrameLayout mPopupLayout;
    private List<View> mPopupViews;
    /**
     * Index of the open tab, or of the last one opened once closed; setTabText labels it.
     */
    private int mCurrentTab = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDropDownMenu(List<String> headers, List<View> popupViews, View content) {
        mPopupViews = popupViews;
        mTabs = new LinearLayout(getContext());
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < headers.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(headers.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab that is already open closes the menu. A tap on any other
                    // tab, or on the same tab after the menu has closed, opens that tab's popup.
                    if (mPopupLayout.getVisibility() == VISIBLE && mCurrentTab == index) {
                        closeMenu();
                    } else {
                        openMenu(index);
                    }
                }
            });
            mTabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(getContext());
        body.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPopupLayout = new FrameLayout(getContext());
        // Semi-transparent black: alpha 0x88 is 136 of 255, about half opacity.
        mPopupLayout.setBackgroundColor(0x88000000);
        mPopupLayout.setVisibility(GONE);
        mPopupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        for (View popupView : popupViews) {
            // Clickable so that a tap inside the popup does not reach the dimmed area behind it.
            popupView.setClickable(true);
            popupView.setBackgroundColor(Color.WHITE);
            popupView.setVisibility(GONE);
            mPopupLayout.addView(popupView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        body.addView(mPopupLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A height of 0 with weight 1 gives the body all the height left below the tab row.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private void openMenu(int index) {
        mCurrentTab = index;
        for (int i = 0; i < mPopupViews.size(); i++) {
            mPopupViews.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        mPopupLayout.setVisibility(VISIBLE);
    }

    public void setTabText(String text) {
        // Before any tab has been opened there is no tab to label, so the call does nothing.
        if (mCurrentTab != -1) {
            ((TextView) mTabs.getChildAt(mCurrentTab)).setText(text);
        }
    }

    public void closeMenu() {
        // The popups keep their visibility; openMenu sets them again on the next open.
        mPopupLayout.setVisibility(GONE);
    }
}
