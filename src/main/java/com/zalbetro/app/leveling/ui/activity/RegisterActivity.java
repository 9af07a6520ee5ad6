/*
 * Finishes sign-up for a verified phone. A click checks that the password is filled in and matches
 * the repeat, then registers with the "userPhone" extra. refreshRegister saves the returned token
 * as the session and finishes with RESULT_OK.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.TimeUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.common.util.Md5Util;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.RegisterBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

/**
 * Sets the password for the phone VerifyRegisterActivity verified ("userPhone") and registers.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPwdEt;
	private EditText mPwdRepeatEt;
	private FancyButton mRegisterBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_register);
	}

	@Override
	protected void findWidgets() {
		mPwdEt = findView(R.id.et_register_pwd);
		mPwdRepeatEt = findView(R.id.et_register_pwd_repeat);
		mRegisterBtn = findView(R.id.fancybtn_register);
	}

	@Override
	protected void initListener() {
		mRegisterBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			String pwd = mPwdEt.getText().toString();
			Validator.checkNotEmpty(pwd, "请输入密码");
			// The two fields are compared as typed, before hashing.
			if (!pwd.equals(mPwdRepeatEt.getText().toString())) {
				throw new Exception("两次输入的密码不一致");
			}
			// The phone is read from the intent at click time; the password is sent as
			// Md5Util.encrypt of the text with no suffix, the same form LoginActivity sends.
			ProxyUtils.getHttpProxy().register(this, "3yx045", getIntent().getStringExtra("userPhone"), Md5Util.encrypt(pwd), TimeUtils.getCurrentTime());
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}

	protected void refreshRegister(RegisterBean bean) {
		// The token is saved before finishing, so whatever reads the session after RESULT_OK finds
		// it.
		SessionUtils.putSession(bean.getDlbToken());
		setResult(RESULT_OK);
		finish();
	}
}
