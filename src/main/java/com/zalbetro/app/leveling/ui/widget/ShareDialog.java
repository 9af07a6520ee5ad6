/*
 * Shows three equal-width choices in a row inside a titleless dialog. A tap closes the dialog and
 * passes the choice's index to the listener, so the type numbers follow the order of the names
 * array.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks where to share: type 0 WeChat, 1 QQ, 2 copy only.
 */
public class ShareDialog extends Dialog {

    public interface ShareListener {
        void shared(int type);
    }

    private ShareListener mListener;

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        String[] names = {"微信", "QQ", "复制"};
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            // Copied into a final local so each click handler keeps its own index, from 0 to 2.
            final int type = i;
            TextView item = new TextView(context);
            item.setText(names[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The listener must be set before a tap. Dismissing comes first, so the dialog
                    // is already closed when the listener acts.
                    mListener.shared(type);
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(layout);
    }

    public void setShareListener(ShareListener listener) {
        mListener = listener;
    }
}
