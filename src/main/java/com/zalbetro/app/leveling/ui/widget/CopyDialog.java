/*
 * Builds a titleless dialog in code that holds a text and one button. Pressing the button closes
 * the dialog and then calls the listener set by setCopyListener, so the copying runs after the
 * dialog is gone.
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
 * Shows a text with a copy button; the listener does the copying.
 */
public class CopyDialog extends Dialog {

    public interface CopyListener {
        void copy();
    }

    private CopyListener mListener;

    public CopyDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; on a screen with density 2.0 this gives 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        Button copyBtn = new Button(context);
        copyBtn.setText("复制");
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCopyListener must have been called before the button is pressed.
                dismiss();
                mListener.copy();
            }
        });
        layout.addView(copyBtn);
        setContentView(layout);
    }

    public void setCopyListener(CopyListener listener) {
        mListener = listener;
    }
}
