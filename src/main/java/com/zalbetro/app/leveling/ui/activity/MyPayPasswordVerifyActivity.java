/*
 * Sets a new pay password after SMS verification of the bound phone. The code button asks for an
 * SMS, and once it is sent, CountDownHandler runs a 60-second countdown on the button. The submit
 * button checks the form and verifies the code; only then does refreshVerifyUserPhone send the new
 * password. refreshSetPayPassword then records the flag and closes the screen. Any error zeroes
 * the countdown so the button comes back at its next tick.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.TimeUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.common.util.Md5Util;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.OperationBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

/**
 * Confirms the bound phone with an SMS code, then sets the new pay password.
 */
public class MyPayPasswordVerifyActivity extends BaseActivity implements View.OnClickListener {

	private TextView bindNumberTxt;
	private EditText captchaEt;
	private EditText payPwdEt;
	private EditText payPwdRepeatEt;
	private FancyButton captchaFancyBtn;
	private FancyButton submitFancyBtn;
	/**
	 * Read once in initComponent and sent with both the SMS request and the verify request, so
	 * both name the same phone.
	 */
	private String userPhone;
	private CountDownHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_my_pay_password_verify);
	}

	@Override
	protected void findWidgets() {
		bindNumberTxt = findView(R.id.tv_pay_password_bind_number);
		captchaEt = findView(R.id.et_pay_password_captcha);
		payPwdEt = findView(R.id.et_pay_password_new);
		payPwdRepeatEt = findView(R.id.et_pay_password_repeat);
		captchaFancyBtn = findView(R.id.fancybtn_pay_password_captcha);
		submitFancyBtn = findView(R.id.fancybtn_pay_password_submit);
	}

	@Override
	protected void initHandler() {
		mHandler = new CountDownHandler();
	}

	@Override
	protected void initComponent() {
		// The mask takes characters 0–2 and 7–10, so userPhone needs at least 11 characters here.
		userPhone = SessionUtils.getUserPhone();
		// Masked as MyAuthenticateVerifyActivity shows it: "13812345678" → "138****5678".
		bindNumberTxt.setText("验证手机：" + userPhone.substring(0, 3) + "****" + userPhone.substring(7, 11));
	}

	@Override
	protected void initListener() {
		captchaFancyBtn.setOnClickListener(this);
		submitFancyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.fancybtn_pay_password_captcha:
				// The button stays enabled until refreshSendSmsCaptcha disables it.
				ProxyUtils.getHttpProxy().sendSmsCaptcha(this, "3yx045", "9906", userPhone, SessionUtils.getSession(), TimeUtils.getCurrentTime());
				break;
			case R.id.fancybtn_pay_password_submit:
				String smsCaptcha = captchaEt.getText().toString();
				Validator.checkNotEmpty(smsCaptcha, "请输入验证码");
				// The first failing check's message is toasted; the password pair is compared as
				// plain text before any hashing.
				Validator.checkSmsCode(smsCaptcha);
				Validator.checkNotEmpty(payPwdEt.getText().toString(), "请输入支付密码");
				if (!payPwdEt.getText().toString().equals(payPwdRepeatEt.getText().toString())) {
					throw new Exception("两次输入的支付密码不一致");
				}
				// Only the SMS code is verified here; the password itself is sent later, from
				// refreshVerifyUserPhone.
				ProxyUtils.getHttpProxy().verifyUserPhone(this, "3yx045", "9906", userPhone, SessionUtils.getSession(), smsCaptcha, TimeUtils.getCurrentTime());
				break;
			}
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}

	protected void refreshSendSmsCaptcha(OperationBean operationBean) {
		ToastUtils.show("短信验证码已发送，请注意查收!");
		captchaFancyBtn.setEnabled(false);
		mHandler.mCountDown = 60;
		mHandler.sendEmptyMessage(CountDownHandler.MSG_COUNT_DOWN_FLAG);
	}

	/**
	 * Reads the password field again instead of a saved copy, so the text in it now is what gets
	 * hashed, with the same suffix PayTakeOrderActivity appends.
	 */
	protected void refreshVerifyUserPhone(OperationBean operationBean) {
		// The same form MyWithDrawActivity sends, so one stored pay password serves every call.
		ProxyUtils.getHttpProxy().setPayPassword(this, "3yx045", SessionUtils.getSession(),
				Md5Util.encrypt(payPwdEt.getText().toString()) + "YOUR_PASSWORD_SALT", TimeUtils.getCurrentTime());
	}

	protected void refreshSetPayPassword(OperationBean operationBean) {
		// Storing "1" records locally that a pay password now exists.
		SessionUtils.putPayPasswordFlag("1");
		ToastUtils.show("支付密码设置成功");
		finish();
	}

	@Override
	protected void showErrorMessage(Integer errorCode, String errorDesc) {
		super.showErrorMessage(errorCode, errorDesc);
		// Any error ends a running countdown.
		mHandler.mCountDown = 0;
	}

	/**
	 * Counts the resend button down once a second, as MyAuthenticateVerifyActivity does.
	 */
	private class CountDownHandler extends Handler {
		/**
		 * The outer class sets mCountDown, the seconds left, to 60 to start the countdown and to 0
		 * to stop it at the next message.
		 */
		static final int MSG_COUNT_DOWN_FLAG = 1;
		private int mCountDown;

		@Override
		public void handleMessage(Message msg) {
			// Trace from 60: the first message shows 59 and reschedules, and each later message, a
			// second apart, drops one down to 0. The message after that, about 60 seconds after
			// the start, restores the enabled red button.
			if (mCountDown > 0) {
				mCountDown--;
				captchaFancyBtn.setText("倒计时" + mCountDown + getString(R.string.resend_peroid_nofity));
				captchaFancyBtn.setTextColor(getResources().getColor(R.color.font_gray));
				captchaFancyBtn.setBorderColor(getResources().getColor(R.color.font_gray));
				captchaFancyBtn.setBackgroundColor(getResources().getColor(R.color.btn_white_focus));
				sendEmptyMessageDelayed(MSG_COUNT_DOWN_FLAG, 1000);
			} else {
				captchaFancyBtn.setEnabled(true);
				captchaFancyBtn.setText(getString(R.string.verify));
				captchaFancyBtn.setBackgroundColor(getResources().getColor(R.color.font_red));
				captchaFancyBtn.setTextColor(getResources().getColor(R.color.white));
				captchaFancyBtn.setBorderColor(Color.parseColor("#ffffffff"));
			}
		}
	}
}
