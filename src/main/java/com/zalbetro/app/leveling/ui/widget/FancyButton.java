package com.zalbetro.app.leveling.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose background colour and border colour can be set apart; each setter redraws the
 * background as a fill with a thin border.
 */
public class FancyButton extends Button {

    private int mBackgroundColor = Color.TRANSPARENT;
    private int mBorderColor = Color.TRANSPARENT;

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain colour from android:background is kept as the fill.
        if (getBackground() instanceof ColorDrawable) {
            mBackgroundColor = ((ColorDrawable) getBackground()).getColor();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        updateBackground();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        updateBackground();
    }

    public String getmText() {
        return getText().toString();
    }

    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mBackgroundColor);
        drawable.setStroke(2, mBorderColor);
        setBackground(drawable);
    }
}
