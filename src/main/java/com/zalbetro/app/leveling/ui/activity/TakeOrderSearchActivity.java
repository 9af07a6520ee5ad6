/*
 * Lets the user type or pick a search keyword and hands it back to the calling activity.
 * initComponent binds the search history stored in SessionUtils to the list. The search button,
 * the keyboard search action and a tap on a history item each set the result and finish. Only the
 * two typed paths save the keyword to the history first, and the clear button empties the history
 * and reloads the list.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.ui.adapter.BaseQuickAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseViewHolder;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.FancyButton;
import com.zalbetro.app.leveling.ui.widget.NestedListView;

/**
 * Search input screen; returns the keyword as the "keyword" extra with RESULT_OK and keeps a
 * search history in SessionUtils.
 */
public class TakeOrderSearchActivity extends BaseActivity implements OnClickListener {
	private EditText mSearchEt;
	private TextView mSearchOption;
	private NestedListView mSearchList;
	private FancyButton mClearBtn;
	private BaseQuickAdapter<String> mBaseQuickAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_take_order_search);
	}

	@Override
	protected void findWidgets() {
		mSearchEt = findView(R.id.et_take_order_search);
		mSearchOption = findView(R.id.tv_take_order_txt);
		mSearchList = findView(R.id.lv_take_order_search);
		mClearBtn = findView(R.id.fancybtn_take_order_search_clear);
	}

	@Override
	protected void initComponent() {
		mBaseQuickAdapter = new BaseQuickAdapter<String>(this, R.layout.item_take_order_search) {
			@Override
			public void convert(int position, BaseViewHolder helper, String item) {
				helper.setText(R.id.tv_item_take_order_search, item);
			}
		};
		mSearchList.setAdapter(mBaseQuickAdapter);
		// The history list is read from SessionUtils when the screen opens and again after
		// clearing.
		mBaseQuickAdapter.refreshGridOrListViews(SessionUtils.getSearchHistory());
	}

	@Override
	protected void initListener() {
		mSearchOption.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
		mSearchEt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true for every action, so the editor consumes them all, but only
				// IME_ACTION_SEARCH returns a result. Unlike the button, this path does not call
				// Validator.requireInput.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					saveSearchData();
					setResultData(mSearchEt.getText().toString());
					finish();
				}
				return true;
			}
		});

		mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A history item is returned as it is and is not saved to the history again.
				String extra = mBaseQuickAdapter.getItem(position);
				setResultData(extra);
				finish();
			}
		});
	}

	/**
	 * Every caller runs this before finish, as the result must be set before the activity closes
	 * to reach the caller's onActivityResult.
	 */
	private void setResultData(String extra) {
		Intent intent = new Intent();
		intent.putExtra("keyword", extra);
		setResult(RESULT_OK, intent);
	}

	private void saveSearchData() {
		SessionUtils.putSearchHistory(mSearchEt.getText().toString());
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.tv_take_order_txt:
				// If requireInput throws, nothing is saved or returned, and the catch shows its
				// message as a toast.
				Validator.requireInput(mSearchEt, "请输入搜索内容");
				saveSearchData();
				setResultData(mSearchEt.getText().toString());
				finish();
				break;
			case R.id.fancybtn_take_order_search_clear:
				// The list is reloaded from SessionUtils so it matches what is stored.
				SessionUtils.clearHistory();
				mBaseQuickAdapter.refreshGridOrListViews(SessionUtils.getSearchHistory());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}

}
