/*
 * Wraps a Dialog that shows an inflated layout pinned to the bottom edge, full width and as tall
 * as its content. getView returns the inflated root, so callers can find and wire its children
 * before or after showing it.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A layout shown as a sheet along the bottom of the screen.
 */
public class BottomPopView {

    private Dialog mDialog;
    private View mView;

    public BottomPopView(Activity activity, int layoutId) {
        // Inflated with no parent, so the layout root's own size params are not applied; the
        // window layout set below decides the width and height.
        mView = LayoutInflater.from(activity).inflate(layoutId, null);
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public View getView() {
        return mView;
    }

    /**
     * @param cancelOnOutside whether a tap outside the sheet closes it
     */
    public void showBottomView(boolean cancelOnOutside) {
        mDialog.setCanceledOnTouchOutside(cancelOnOutside);
        mDialog.show();
    }

    public void dismissBottomView() {
        mDialog.dismiss();
    }
}
