/*
 * Shows where to send an Alipay transfer. initComponent requests the config, and
 * refreshGetAlipayConfig saves the account and payee name in SessionUtils and shows them. The tip
 * button opens a dialog about the transfer.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.service.entity.AlipayConfigBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

/**
 * Recharge by Alipay transfer: shows the account to transfer to (from getAlipayConfig) and the
 * transfer tip. Nothing is paid in the app.
 */
public class MyWithRechargeActivity extends BaseActivity {

	private TextView mAccountTxt;
	private FancyButton mTipBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_my_with_recharge);
	}

	@Override
	protected void findWidgets() {
		mAccountTxt = findView(R.id.tv_recharge_account);
		mTipBtn = findView(R.id.fancybtn_recharge_transfer_tip);
	}

	@Override
	protected void initComponent() {
		// The account label stays as laid out until this request's result arrives.
		ProxyUtils.getHttpProxy().getAlipayConfig(this, "3yx045");
	}

	protected void refreshGetAlipayConfig(AlipayConfigBean bean) {
		// Both values are stored first and the label reads them back from SessionUtils, so it
		// shows exactly what was saved.
		SessionUtils.putAliPayAccount(bean.getAlipayAccount());
		SessionUtils.putAlipayName(bean.getAlipayName());
		mAccountTxt.setText("转账支付宝账号：" + SessionUtils.getAlipayAccount() + "\n收款人：" + SessionUtils.getAlipayName());
	}

	@Override
	protected void initListener() {
		mTipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog needs this activity as its context, hence MyWithRechargeActivity.this
				// inside the anonymous listener.
				DialogUtils.showAlipayTransferTip(MyWithRechargeActivity.this);
			}
		});
	}
}
