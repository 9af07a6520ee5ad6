/*
 * Validation runs in onClick, where any failed check throws and its message becomes a toast, so
 * submit runs only after both fields pass. On the success callback, the values saved at click time
 * are masked and stored, and the success screen is opened before this one finishes with RESULT_OK.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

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

/**
 * Collects the real name and ID number, submits them, then keeps only masked copies in SessionUtils
 * for the success screen.
 */
public class MyAuthenticateSetActivity extends BaseActivity implements View.OnClickListener{
	private EditText mUerRealname;
	private EditText mUserCard;
	private FancyButton submitFancyBtn;
	private String userRealname;
	private String userCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_my_info_authenticate_set);
	}

	@Override
	protected void findWidgets() {
		mUerRealname = findView(R.id.et_myrealname_realname);
		mUserCard = findView(R.id.et_myrealname_card);
		submitFancyBtn = findView(R.id.fancybtn_submit_authenticate);
	}

	@Override
	protected void initListener() {
		submitFancyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.fancybtn_submit_authenticate:
				userRealname = mUerRealname.getText().toString();
				userCard = mUserCard.getText().toString();
				Validator.checkNotEmpty(userRealname, "请输入真实姓名");
				Validator.checkNotEmpty(userCard, "请输入身份证号");
				Validator.checkIdCard(userCard);
				submit();
				break;
			}
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}
	
	/**
	 * The name is sent as Base64 of its default-charset bytes with no line breaks. The card number
	 * is sent as typed, together with the current time.
	 */
	protected void submit() {
		ProxyUtils.getHttpProxy().submitUserAuthentication(this, "3yx045", SessionUtils.getSession(), Base64.encodeToString(userRealname.getBytes(), Base64.NO_WRAP), userCard, TimeUtils.getCurrentTime());
	}

	protected void refreshSubmitUserAuthentication(OperationBean operationBean) {
		ToastUtils.show(operationBean.getOperation());
		SessionUtils.putRealFlag("1");
		// The name mask keeps the first character and adds one star for each remaining character,
		// so "Alex" becomes "A***".
		int count = userRealname.length();
		String nameStars = "";
		for (int j = 0; j < count - 1; j++) {
			nameStars += "*";
		}
		String maskedRealname = userRealname.substring(0, 1) + nameStars;

		int carNumCount = userCard.length();
		String maskedCard;
		// An 18-character number keeps the first 3 and last 4 characters with 11 stars between, so
		// "123456789012345678" becomes "123***********5678". Other lengths keep the first 4
		// characters and star the rest, which needs at least 4 characters.
		if (carNumCount == 18) {// 身份证为18位
			maskedCard = userCard.substring(0, 3) + "***********" + userCard.substring(14, 18);
		} else {
			String cardStars = "";
			for (int j = 0; j < carNumCount - 4; j++) {
				cardStars += "*";
			}
			maskedCard = userCard.substring(0, 4) + cardStars;
		}
		SessionUtils.putUserRealName(maskedRealname);
		SessionUtils.putUserCard(maskedCard);
		SessionUtils.putRealFlag("1");

		// The masked values are stored before the success screen starts, because that screen reads
		// them when it fills its views.
		IntentUtils.startAty(this, MyAuthenticateSuccessActivity.class);
		setResult(RESULT_OK);
		this.finish();
	}
}
