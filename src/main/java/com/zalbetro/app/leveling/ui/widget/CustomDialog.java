/*
 * Lays out a title, a message and a row of two equal-width buttons in code, with no XML layout and
 * no platform title bar. The listener is given in the constructor. The setters change the title
 * and button labels after construction and return the dialog, so calls can be chained before show.
 * A single click handler serves both buttons and tells them apart by reference.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a cancel and a confirm button; either closes the dialog and tells the listener
 * which one was pressed.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        /**
         * confirm is true for the positive button and false for the negative one.
         */
        void onClick(Dialog dialog, boolean confirm);
    }

    private OnCloseListener mListener;
    private TextView mTitleTxt;
    private Button mNegativeBtn;
    private Button mPositiveBtn;

    public CustomDialog(Context context, String message, OnCloseListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        mTitleTxt = new TextView(context);
        // The title starts empty and setTitle fills it. Because that setTitle takes a String and
        // returns CustomDialog, it overloads Dialog's setTitle(CharSequence) rather than
        // overriding it.
        mTitleTxt.setTextSize(18);
        layout.addView(mTitleTxt);
        TextView messageTxt = new TextView(context);
        messageTxt.setText(message);
        messageTxt.setPadding(0, padding, 0, padding);
        layout.addView(messageTxt);
        LinearLayout buttons = new LinearLayout(context);
        mNegativeBtn = new Button(context);
        mNegativeBtn.setText("取消");
        mNegativeBtn.setOnClickListener(this);
        // A width of 0 with weight 1 for each button splits the row evenly between the two.
        buttons.addView(mNegativeBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mPositiveBtn = new Button(context);
        mPositiveBtn.setText("确定");
        mPositiveBtn.setOnClickListener(this);
        buttons.addView(mPositiveBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    public CustomDialog setTitle(String title) {
        mTitleTxt.setText(title);
        return this;
    }

    public CustomDialog setNegativeButton(String text) {
        mNegativeBtn.setText(text);
        return this;
    }

    public CustomDialog setPositiveButton(String text) {
        mPositiveBtn.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The dialog is dismissed before the listener is told. A click on anything other than
        // mPositiveBtn reports false.
        mListener.onClick(this, v == mPositiveBtn);
    }
}
