/*
 * Runs the phone-binding step of registration. The user enters a phone number, requests an SMS
 * code, types the code, and then moves on to RegisterActivity with the number. Two text watchers
 * enable the send and verify buttons once the input reaches 11 and 6 characters. Clicks run
 * Validator checks and then call the HTTP proxy, and refreshSendSmsCaptcha and
 * refreshVerifyUserPhone carry each flow on from an OperationBean. After an SMS is sent,
 * CountDownHandler relabels the send button once a second for 60 steps. A RESULT_OK from
 * RegisterActivity is passed back to this screen's caller, and this screen finishes.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ParamUtils;
import com.zalbetro.app.leveling.base.tools.ParamUtils.NameValue;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.SystemUtils;
import com.zalbetro.app.leveling.base.tools.TimeUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.service.entity.OperationBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

import java.util.List;

/**
 * [说明]注册页面-手机绑定
 * 
 * 
 */
public class VerifyRegisterActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText mEtTel, mEtCode; // 手机号、验证码
	private FancyButton mBtnObtain; // 获取验证码按钮
	/**
	 * Read again from the phone field on every click, so both requests and the RegisterActivity
	 * launch use the number as it stood at the last click.
	 */
	private String mTel; // 手机号码

	private CountDownHandler mHandler;
	private TextView mConfirmAgreementTv;
	private FancyButton mtvRegisterVerify;

	/**
	 * Set only when the verify button is clicked, and read by asyncVerifyData.
	 */
	private String smsCaptcha; // 短信验证码
	
	private int count = 0;

	/**
	 * Input lengths at which the watchers enable the send and verify buttons; whether the input is
	 * valid is still checked by Validator on click.
	 */
	private static final int PHONE_LENGTH = 11;
	private static final int SMS_CODE_LENGTH = 6;
	
	/**
	 * Number of one-second countdown steps started after an SMS is sent; see CountDownHandler.
	 */
	private static final int COUNT_NUM = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.onCreateView(R.layout.activity_register_verify);
	}

	@Override
	protected void findWidgets() {
		mEtTel = (EditText) findViewById(R.id.et_phone);
		mEtCode = (EditText) findViewById(R.id.et_verify_code);
		mBtnObtain = findView(R.id.bt_send_sms_obtain);
		mtvRegisterVerify = (FancyButton) findViewById(R.id.bt_verify);
		mConfirmAgreementTv = findView(R.id.tv_confirm_agreement_tip);
		
	}

	@Override
	protected void initListener() {
		mBtnObtain.setOnClickListener(this);
		mtvRegisterVerify.setOnClickListener(this);

		mEtTel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fewer than 11 characters greys out the send button, and 11 or more makes it
				// enabled and red; either change is skipped while the button text contains an "s".
				if (mEtTel.getText().length() < PHONE_LENGTH) {
					if(!mBtnObtain.getmText().contains("s")){
						setEnableFalse(mBtnObtain);
					}
				} else {
					if(!mBtnObtain.getmText().contains("s")){
						mBtnObtain.setEnabled(true);
						mBtnObtain.setBackgroundColor(getResources().getColor(R.color.btn_red_default));
						mBtnObtain.setTextColor(getResources().getColor(R.color.white));
						mBtnObtain.setBorderColor(getResources().getColor(R.color.font_light_gray));
					}
				}
			}

		});

		mEtCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The verify button turns enabled and green once the code field holds at least 6
				// characters, and is greyed out again below that.
				if (mEtCode.getText().length() < SMS_CODE_LENGTH) {
					setEnableFalse(mtvRegisterVerify);
				} else {
					mtvRegisterVerify.setEnabled(true);
					mtvRegisterVerify.setBackgroundColor(getResources().getColor(R.color.btn_green_default));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		mTel = mEtTel.getText().toString();

		// A failed check is expected to throw; its message becomes the toast and the request after
		// it is skipped.
		try {
			switch (v.getId()) {
			case R.id.bt_send_sms_obtain:	// 获取短信验证码
				Validator.checkNotEmpty(mTel, "请输入手机号码");
				Validator.checkPhone(mTel);
				asyncGetSmsData();
				break;

			case R.id.bt_verify:	// 手机验证码
				smsCaptcha = mEtCode.getText().toString();
				Validator.checkNotEmpty(mTel, "请输入手机号码");
				Validator.checkPhone(mTel);
				Validator.checkNotEmpty(smsCaptcha, "请输入验证码");
				Validator.checkSmsCode(smsCaptcha);
				asyncVerifyData();
				break;

			}
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}

	@Override
	protected void initComponent() {
		// Prefills the session's stored number. The send button starts enabled only when that
		// number passes Validator.isPhone, and the verify button always starts disabled.
		mEtTel.setText(SessionUtils.getUserPhone());
		
		if(!Validator.isPhone(SessionUtils.getUserPhone())){
			setEnableFalse(mBtnObtain);
		}else{
			mBtnObtain.setEnabled(true);
		}
		
		setEnableFalse(mtvRegisterVerify);
		appendLawAndAgreement();
	}
	
	
	private void appendLawAndAgreement() {
		
		// The whole agreement string becomes one clickable span, red without an underline, that
		// opens WebViewActivity with the agreement title and page.
		String tvText = getResources().getString(R.string.dlb_register_agreement);
		SpannableString sp = new SpannableString(tvText);
		
		sp.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.font_red));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				List<NameValue> parmas = ParamUtils.build()
					.put("title", getResources().getString(R.string.dlb_register_agreement_title))
					.put("URL", "http://api.example:8319/registerAgreement")
					.create();
				IntentUtils.startAty(VerifyRegisterActivity.this, WebViewActivity.class, parmas);
				
			}
		}, 0, tvText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// The transparent highlight hides the tap highlight on the span, and append keeps any text
		// the view already holds.
		mConfirmAgreementTv.setHighlightColor(Color.TRANSPARENT);
		mConfirmAgreementTv.append(sp);
		// Without LinkMovementMethod the ClickableSpan would not receive clicks.
		mConfirmAgreementTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Inner class, so it changes the outer mBtnObtain directly and uses the activity's resources
	 * for some colours. Each MSG_COUNT_DOWN_FLAG message lowers mCountDown by one, relabels the
	 * button and schedules the next message one second later. A message that arrives at zero
	 * restores the enabled red button instead. Starting from 60, the labels run from 59 down to 0,
	 * and the message about 60 seconds after the first one restores the button.
	 */
	public class CountDownHandler extends Handler {
		
		private Context context;
		
		public CountDownHandler(Context context) {
			this.context = context;
		}
		
		/**
		 * Only sets the remaining steps and sends nothing, so the caller must post the first
		 * message.
		 */
		public void setmCountDown(int mCountDown) {
			this.mCountDown = mCountDown;
		}

		private int mCountDown;
        public static final int MSG_COUNT_DOWN_FLAG = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_COUNT_DOWN_FLAG:
                if (mCountDown > 0) {
                    mCountDown--;
                    
                    mBtnObtain.setText("倒计时" + Integer.toString(mCountDown)
                    		+ context.getString(R.string.resend_peroid_nofity));
                    mBtnObtain.setTextColor(context.getResources().getColor(R.color.font_gray));
                    mBtnObtain.setBorderColor(getResources().getColor(R.color.font_gray));
                    mBtnObtain.setBackgroundColor(getResources().getColor(R.color.btn_white_focus));
                    this.sendEmptyMessageDelayed(MSG_COUNT_DOWN_FLAG, 1000);
                } else {
                	mBtnObtain.setEnabled(true);
                    mBtnObtain.setText(context.getString(R.string.verify));
                    mBtnObtain.setBackgroundColor(context.getResources().getColor(R.color.btn_red_default));
                    mBtnObtain.setTextColor(context.getResources().getColor(R.color.white));
                    mBtnObtain.setBorderColor(Color.parseColor("#ffffffff"));
                }
                break;
            }
        }
    }

	/**
	 * Shared way to disable a button and grey its background; each caller re-enables inline with
	 * its own colours.
	 */
	private void setEnableFalse(FancyButton fancyButton) {
		fancyButton.setEnabled(false);
		fancyButton.setBackgroundColor(getResources().getColor(R.color.font_gray));
	}

	@Override
	protected void initHandler() {
		// mHandler is created only here, and refreshSendSmsCaptcha and onDestroy both use it, so
		// this hook must have run before either of them.
		mHandler = new CountDownHandler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 倒计时不再更新已关闭的页面
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            	SystemUtils.closeKeybord(getCurrentFocus().getWindowToken(), this);
            	}
        }
        return super.onTouchEvent(event);
    }
	
	/**
	 * Asks for an SMS code for mTel, passing this activity and the current time along with fixed
	 * arguments.
	 */
	protected void asyncGetSmsData() {
		ProxyUtils.getHttpProxy().sendSmsCaptcha(this, "3yx045", 
				"9901", mTel, "", TimeUtils.getCurrentTime());
	}
	

	/**
	 * Starts the resend countdown: the send button is disabled, the counter is set to 60, and the
	 * first tick is queued at once.
	 */
	protected void refreshSendSmsCaptcha(OperationBean operation) {
		ToastUtils.show("短信验证码已发送，请注意查收!");
		
		setEnableFalse(mBtnObtain);
		mHandler.setmCountDown(COUNT_NUM);
		mHandler.sendEmptyMessage(CountDownHandler.MSG_COUNT_DOWN_FLAG);
		count = 0;
		// The first tick is only queued, so it runs after this line and replaces this white with
		// its countdown colours.
		mBtnObtain.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Sends mTel and the typed code; both were set and validated in onClick just before.
	 */
	protected void asyncVerifyData() {
		ProxyUtils.getHttpProxy().verifyUserPhone(this, "3yx045", 
				"9901", mTel, "", smsCaptcha, TimeUtils.getCurrentTime());
	}
	
	
	/**
	 * Continues to RegisterActivity with the number as the userPhone extra, under request code 1.
	 */
	protected void refreshVerifyUserPhone(OperationBean operation) {
		IntentUtils.startAtyForResult(this, 
				RegisterActivity.class, "userPhone", mTel, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked. Any RESULT_OK is passed up and this screen closes, so
		// its caller sees registration as done; other results leave this screen open.
		if (resultCode == RESULT_OK) {
			
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
