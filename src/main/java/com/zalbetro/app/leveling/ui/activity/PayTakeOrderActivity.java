/*
 * Pays for a taken order from the account balance. initComponent reads the SubmitTakeOrderBean
 * passed as "bean" and shows its sum and the balance. The pay button requires the pay password and
 * sends it hashed with the order id and pay type. Success shows the take-order success dialog.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.TimeUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.common.util.Md5Util;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.OperationBean;
import com.zalbetro.app.leveling.service.entity.SubmitTakeOrderBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

/**
 * Pays the sum that submitTakeOrder quoted (the order's bond) from the balance with the pay password
 * ("bean" from SubmitTakeOrderActivity).
 */
public class PayTakeOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView mPriceTxt;
	private TextView mBalanceTxt;
	private EditText mPayPwdEt;
	private FancyButton mPayBtn;
	/**
	 * Required: initComponent dereferences it at once, so an intent without "bean" fails there.
	 */
	private SubmitTakeOrderBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_pay_take_order);
	}

	@Override
	protected void findWidgets() {
		mPriceTxt = findView(R.id.tv_pay_take_order_price);
		mBalanceTxt = findView(R.id.tv_pay_take_order_balance);
		mPayPwdEt = findView(R.id.et_pay_take_order_pwd);
		mPayBtn = findView(R.id.fancybtn_pay_take_order);
	}

	@Override
	protected void initComponent() {
		bean = getIntent().getParcelableExtra("bean");
		mPriceTxt.setText("支付金额：" + bean.getOrderSumPrice());
		mBalanceTxt.setText("账户余额：" + bean.getUserBalance());
	}

	@Override
	protected void initListener() {
		mPayBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			// An empty password stops here with its toast, and no request is sent.
			Validator.requireInput(mPayPwdEt, "请输入支付密码");
			// The password goes out in the same hashed-plus-suffix form that
			// MyPayPasswordVerifyActivity sets, and payType is passed from the bean unchanged.
			ProxyUtils.getHttpProxy().payTakeOrderByBalance(this, "3yx045", SessionUtils.getSession(), bean.getOrderId(),
					Md5Util.encrypt(mPayPwdEt.getText().toString()) + "YOUR_PASSWORD_SALT", bean.getPayType(), TimeUtils.getCurrentTime());
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}

	protected void refreshPayTakeOrderByBalance(OperationBean operationBean) {
		// Shows a dialog and leaves this screen open; nothing here finishes it.
		DialogUtils.showMyTakeOrderSuccessDialog(this);
	}
}
