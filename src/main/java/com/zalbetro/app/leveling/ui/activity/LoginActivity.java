/*
 * Logs the user in over two requests. The login button checks both fields, then sends the account
 * with the hashed password. refreshLogin saves the returned token as the session and asks for user
 * info with it. refreshGetUserInfo saves that info, sets push alias and tags for the account, and
 * closes the screen. Registration runs from VerifyRegisterActivity, and an OK result from it also
 * closes this screen.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.TimeUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.common.util.Md5Util;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.LoginBean;
import com.zalbetro.app.leveling.service.entity.UserInfoBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.fragment.UserFragment;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

/**
 * Logs in with account and password; the register link opens VerifyRegisterActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_REGISTER = 1;
	private EditText mAccountEt;
	private EditText mPwdEt;
	private FancyButton mLoginBtn;
	private TextView mRegisterTxt;
	/**
	 * Kept from the click because refreshGetUserInfo, two requests later, uses it for the push
	 * alias and tags.
	 */
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_login);
	}

	@Override
	protected void findWidgets() {
		mAccountEt = findView(R.id.et_login_account);
		mPwdEt = findView(R.id.et_login_pwd);
		mLoginBtn = findView(R.id.fancybtn_login);
		mRegisterTxt = findView(R.id.tv_login_register);
	}

	@Override
	protected void initListener() {
		mLoginBtn.setOnClickListener(this);
		mRegisterTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order, and any exception skips the request; the catch shows its message as
		// a toast.
		try {
			switch (v.getId()) {
			case R.id.fancybtn_login:
				account = mAccountEt.getText().toString();
				String pwd = mPwdEt.getText().toString();
				Validator.checkNotEmpty(account, "请输入账号");
				Validator.checkNotEmpty(pwd, "请输入密码");
				// The password is sent as Md5Util.encrypt of the text, without the suffix the
				// pay-password screens append.
				ProxyUtils.getHttpProxy().login(this, "3yx045", account, Md5Util.encrypt(pwd), TimeUtils.getCurrentTime(), SessionUtils.getDeviceToken());
				break;
			case R.id.tv_login_register:
				IntentUtils.startAtyForResult(this, VerifyRegisterActivity.class, REQUEST_REGISTER);
				break;
			}
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}

	protected void refreshLogin(LoginBean bean) {
		// The session must be stored first, because the next line reads it back from SessionUtils
		// for getUserInfo.
		SessionUtils.putSession(bean.getDlbToken());
		ProxyUtils.getHttpProxy().getUserInfo(this, "3yx045", SessionUtils.getSession(), TimeUtils.getCurrentTime());
	}

	protected void refreshGetUserInfo(UserInfoBean bean) {
		UserFragment.saveUserInfo(bean);
		// account is the text from the last login click, not a value from the server.
		SessionUtils.addUmengPushAliasAndTags(this, account);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registration stores the session, so the user is logged in now.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
}
