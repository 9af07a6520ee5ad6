/*
 * Builds a titleless dialog with an optional heading and two side-by-side lists of strings.
 * setOneListData fills the left list, and join supplies a map from each left item to its
 * right-hand items. Tapping a left item remembers it in mKey and loads that item's entry from the
 * map into the right list. Tapping a right item closes the dialog and passes the remembered left
 * item and the picked right item to the listener. The data, the map and the listener must all be
 * set before the user taps, as the click handlers use these fields directly.
 */
package com.zalbetro.app.leveling.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Two-level picker: the first list's item shows its second list (from join); picking from the
 * second list closes the dialog and reports both.
 */
public class SelectorDialog extends Dialog {

    public interface SelectListener {
        void confirm(String key, String value);
    }

    private ListView mOneList;
    private ListView mTwoList;
    private Map<String, List<String>> mTwoData;
    private String mKey;
    private SelectListener mListener;

    public SelectorDialog(Context context) {
        // With a null title, no heading view is added.
        this(context, null);
    }

    public SelectorDialog(Context context, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        if (title != null) {
            TextView titleTxt = new TextView(context);
            titleTxt.setText(title);
            titleTxt.setPadding(padding, padding, padding, padding);
            layout.addView(titleTxt);
        }
        LinearLayout lists = new LinearLayout(context);
        mOneList = new ListView(context);
        mTwoList = new ListView(context);
        lists.addView(mOneList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        lists.addView(mTwoList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // The lists' height is 25 times the 12 dp padding, which is 300 dp.
        layout.addView(lists, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 25));
        setContentView(layout);

        mOneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The left item's text is used as the map key, so the map's keys must equal the
                // strings given to setOneListData.
                mKey = (String) parent.getItemAtPosition(position);
                setData(mTwoList, mTwoData.get(mKey));
            }
        });
        mTwoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                mListener.confirm(mKey, (String) parent.getItemAtPosition(position));
            }
        });
    }

    public void setOneListData(List<String> data) {
        setData(mOneList, data);
    }

    public void join(Map<String, List<String>> twoData) {
        mTwoData = twoData;
    }

    public void setSelectListener(SelectListener listener) {
        mListener = listener;
    }

    private void setData(ListView list, List<String> data) {
        // A new adapter is built each time, so the list's contents are replaced rather than
        // merged.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data));
    }
}
