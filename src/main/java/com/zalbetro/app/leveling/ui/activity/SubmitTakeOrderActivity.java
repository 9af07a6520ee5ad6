/*
 * Gathers the contact details and, when needed, the take-order password for one order, and decides
 * what submitting does. initComponent prefills phone and QQ from SessionUtils, reads takeOrderId
 * and orderPasswordFlag from the intent, and hides the password row when the flag is "0". onClick
 * validates the fields and then takes one of three paths. It sends submitTakeOrder through the
 * HTTP proxy when SessionUtils reports a pay password, opens MyPayPasswordVerifyActivity when only
 * the phone flag is set, and otherwise shows a toast. refreshSubmitTakeOrder forwards a
 * SubmitTakeOrderBean to PayTakeOrderActivity.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.common.util.Md5Util;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.SubmitTakeOrderBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

/**
 * Collects phone, QQ and, when the order needs one, the take-order password before submitting;
 * phone and QQ are prefilled from SessionUtils.
 */
public class SubmitTakeOrderActivity extends BaseActivity implements OnClickListener{
	private View mLine;
	private LinearLayout mPwdLayout;
	private EditText mOrderPwdEt;
	private EditText mPhoneEt;
	private EditText mQqEt;
	private FancyButton mSubmitBtn;
	private String takeOrderId = "";
	private String orderPasswordFlag = "";
	private boolean noOrderPassword;		// 判断订单是否使用密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_take_order_submit);
	}
	
	@Override
	protected void findWidgets() {
		mLine = findView(R.id.view_take_order_submit_pwd_line);
		mPwdLayout = findView(R.id.ll_take_order_submit_pwd_layout);
		mOrderPwdEt = findView(R.id.et_take_order_submit_pwd);
		mPhoneEt = findView(R.id.et_take_order_submit_phone);
		mQqEt = findView(R.id.et_take_order_submit_qq);
		mSubmitBtn = findView(R.id.fancybtn_take_order_submit);		
	}
	
	@Override
	protected void initComponent() {
		mPhoneEt.setText(SessionUtils.getUserPhone());
		mQqEt.setText(SessionUtils.getQq());
		takeOrderId = getIntent().getStringExtra("takeOrderId");
		orderPasswordFlag = getIntent().getStringExtra("orderPasswordFlag");
		// TakeOrderDetailActivity passes bean.getOrderPasswordFlag() as this extra. Only the exact
		// value "0" means no password, so any other non-null value keeps the password row visible
		// and required.
		noOrderPassword = orderPasswordFlag.equals("0");
		if (noOrderPassword){
			mLine.setVisibility(View.GONE);
			mPwdLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener() {
		mSubmitBtn.setOnClickListener(this);
	}
	
	protected void refreshSubmitTakeOrder(SubmitTakeOrderBean bean){
		// Sets the fixed pay type "jd" on the bean before passing it on under the extra key
		// "bean".
		bean.setPayType("jd");
		IntentUtils.startAty(this, PayTakeOrderActivity.class, "bean", bean);
	}
	
	@Override
	public void onClick(View v) {
		// Any exception in this block, including from the Validator checks, stops the submit and
		// its message is shown as a toast. Because of this order, empty fields are reported before
		// the phone format is checked.
		try {	
			Validator.requireInput(mPhoneEt, "请输入手机号");
			Validator.requireInput(mQqEt, "请输入QQ号");
			
			if (!noOrderPassword){
				Validator.requireInput(mOrderPwdEt, "请输入接单密码");
			}
			
			Validator.checkPhone(mPhoneEt.getText().toString());
			
			// The entered password is hashed with Md5Util before it is sent, while phone and QQ
			// are sent as typed.
			if (SessionUtils.isPayPasswordFlag()){
				ProxyUtils.getHttpProxy().submitTakeOrder(this, "3yx045", SessionUtils.getSession(), takeOrderId, Md5Util.encrypt(mOrderPwdEt.getText().toString()), mPhoneEt.getText().toString(), mQqEt.getText().toString());
			}else if (SessionUtils.isUserPhoneYzFlag()) {
				IntentUtils.startAty(this, MyPayPasswordVerifyActivity.class);
			} else {
				ToastUtils.show("请先去Example网站绑定手机");
			}
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}
	
}
