/*
 * Confirms the user's bound phone by SMS before the real-name form opens. The captcha button
 * requests a code, and the success callback disables the button and starts CountDownHandler. The
 * handler posts itself a message every second and re-enables the button when the count reaches
 * zero. Submit validates the typed code and sends it with the phone; on success
 * MyAuthenticateSetActivity opens and this screen finishes. Any error passed to showErrorMessage
 * sets the count to zero, so the button comes back on the next tick.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.TimeUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.service.entity.OperationBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

public class MyAuthenticateVerifyActivity extends BaseActivity implements View.OnClickListener {

	private static final String PAY_PASSWORD_SUCESS = "1";
	private FancyButton submitFancyBtn;
	private FancyButton captchaFancyBtn;
	private String smsCaptcha, payPassword, userPhone;// 短信验证码、支付密码、手机号
	private EditText captchaEt;
	private static final int PHONE_LENGTH = 11;
	private static final int SMS_CODE_LENGTH = 6;
	/**
	 * Number of one-second ticks the captcha button stays disabled after a code is sent.
	 */
	private static final int COUNT_NUM = 60;
	private TextView bindNumberTxt;
	private CountDownHandler mHandler;
	private int count = 0;
	private TextView mTvSetPayCodeTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_my_info_authenticate_verify);
	}

	@Override
	protected void findWidgets() {
		mTvSetPayCodeTitle = findView(R.id.tv_set_paycode_title);
		bindNumberTxt = findView(R.id.tv_setpaypassword_bind_number);
		captchaEt = findView(R.id.et_setpaypassword_captcha);
		captchaFancyBtn = findView(R.id.fancybtn_setpaypassword_captcha);
		submitFancyBtn = findView(R.id.fancybtn_verify_submit);
	}

	@Override
	protected void excuteOther() {
	}

	@Override
	protected void initListener() {
		captchaFancyBtn.setOnClickListener(this);
		submitFancyBtn.setOnClickListener(this);
	}

	@Override
	protected void initHandler() {
		mHandler = new CountDownHandler(this);
	}

	/**
	 * Clearing the handler with a null token drops every pending tick. This ends the loop that
	 * handleMessage keeps re-posting.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 倒计时不再更新已关闭的页面
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void initComponent() {
		userPhone = SessionUtils.getUserPhone();
		// Assumes an 11-character phone and keeps characters 0-2 and 7-10, so "13812345678" shows
		// as "138****5678". A shorter value makes substring throw.
		String userMaskedPhone = userPhone.substring(0, 3) + "****" + userPhone.substring(7, 11);
		bindNumberTxt.setText("验证手机：" + userMaskedPhone);
	}

	/**
	 * 隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so this runs for taps
		// on empty areas.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 点击屏幕某个点时，关闭软键盘
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {// 点击过程中光标不能在编辑状态
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 网络请求获取短信验证码
	 */
	protected void asyncGetSmsData() {
		// userPhone is set in initComponent, so this request must come after it.
		ProxyUtils.getHttpProxy().sendSmsCaptcha(this, "3yx045", "9906", userPhone, SessionUtils.getSession(), TimeUtils.getCurrentTime());
	}

	protected void refreshSendSmsCaptcha(OperationBean operationBean) {
		ToastUtils.show("短信验证码已发送，请注意查收!");
		setEnableFalse(captchaFancyBtn);
		// 验证码发送成功之后进行倒计时
		mHandler.setmCountDown(COUNT_NUM);
		mHandler.sendEmptyMessage(CountDownHandler.MSG_COUNT_DOWN_FLAG);
		count = 0;
		captchaFancyBtn.setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * 网络请求验证手机
	 */
	private void verifyUserPhone() {
		// Sends the code typed at the last submit, with the same phone and session used to request
		// it.
		ProxyUtils.getHttpProxy().verifyUserPhone(this, "3yx045", "9906", userPhone, SessionUtils.getSession(), smsCaptcha, TimeUtils.getCurrentTime());
	}

	protected void refreshVerifyUserPhone(OperationBean operationBean) {
		// On success, the real-name form replaces this screen.
		IntentUtils.startAty(this, MyAuthenticateSetActivity.class);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Validator failures throw; their messages become toasts and no request is sent.
		try {
			switch (view.getId()) {
			case R.id.fancybtn_setpaypassword_captcha:// 点击获取验证码
				asyncGetSmsData();
				break;
			case R.id.fancybtn_verify_submit:// 提交
				smsCaptcha = captchaEt.getText().toString();
				Validator.checkNotEmpty(smsCaptcha, "请输入验证码");
				Validator.checkSmsCode(smsCaptcha);
				verifyUserPhone();
				break;
			}
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}

	@Override
	protected void showErrorMessage(Integer errorCode, String errorDesc) {
		// Setting the count to 0 makes the next pending tick take the re-enable branch. If no
		// countdown is running, no tick is pending and only the value changes.
		super.showErrorMessage(errorCode, errorDesc);
		mHandler.setmCountDown(0);
	}

	private void setEnableFalse(FancyButton fancyBtn) {
		fancyBtn.setEnabled(false);
		fancyBtn.setBackgroundColor(getResources().getColor(R.color.font_gray));
	}

	/**
	 * A non-static inner class, so it can change the outer activity's captcha button. The
	 * no-argument Handler constructor binds it to the looper of the thread that creates it.
	 */
	public class CountDownHandler extends Handler {
		private int mCountDown;
		private Context context;
		public static final int MSG_COUNT_DOWN_FLAG = 1;

		public CountDownHandler(Context context) {
			this.context = context;
		}

		public int getmCountDown() {
			return mCountDown;
		}

		public void setmCountDown(int mCountDown) {
			this.mCountDown = mCountDown;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNT_DOWN_FLAG:
				// Each tick decrements the count and reschedules itself. From 1 it shows 0 and
				// schedules one more tick, which then restores the button's state, label and
				// colours.
				if (mCountDown > 0) {
					mCountDown--;
					captchaFancyBtn.setText("倒计时" + Integer.toString(mCountDown) + context.getString(R.string.resend_peroid_nofity));
					captchaFancyBtn.setTextColor(context.getResources().getColor(R.color.font_gray));
					captchaFancyBtn.setBorderColor(getResources().getColor(R.color.font_gray));
					captchaFancyBtn.setBackgroundColor(getResources().getColor(R.color.btn_white_focus));
					this.sendEmptyMessageDelayed(MSG_COUNT_DOWN_FLAG, 1000);
				} else {
					captchaFancyBtn.setEnabled(true);
					captchaFancyBtn.setText(context.getString(R.string.verify));
					captchaFancyBtn.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					captchaFancyBtn.setTextColor(context.getResources().getColor(R.color.white));
					captchaFancyBtn.setBorderColor(Color.parseColor("#ffffffff"));

				}
				break;
			default:
				break;
			}
		}
	}
}
