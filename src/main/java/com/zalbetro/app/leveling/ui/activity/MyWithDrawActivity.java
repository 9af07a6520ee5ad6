/*
 * Runs the cash withdrawal screen: the user picks a payout account from a bottom pop-up list,
 * enters an amount and a payment password, and submits. The view switcher shows child 1 only when
 * the session reports both the real-name flag and the account flag, and child 0 otherwise or after
 * a no-account error. asyncRetrive loads the accounts into the pop-up adapter, and picking one
 * stores it in the public field bean, which both the fee preview and the submit request read. As
 * the user types, the amount field is trimmed to a decimal with at most two fraction digits, and
 * focusing the password field shows the fee and the net amount.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.common.constant.ErrorCodes;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.TimeUtils;
import com.zalbetro.app.leveling.common.util.Md5Util;
import com.zalbetro.app.leveling.common.util.MoneyUtils;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.MyPayAccountListBean;
import com.zalbetro.app.leveling.service.entity.WithDrawBean;
import com.zalbetro.app.leveling.ui.adapter.BaseQuickAdapter;
import com.zalbetro.app.leveling.ui.adapter.BaseViewHolder;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.BottomPopView;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

import org.apache.commons.lang.StringUtils;

public class MyWithDrawActivity extends BaseActivity implements View.OnClickListener{

	private TextView mSelectTypTxt;
	private TextView mRealNameTxt;
	private TextView mAccountNameTxt;
	private ViewSwitcher mViewSwitcher;
	private TextView mUserBalanceTxt;
	private TextView mInputMoneyTipTxt;
	private LinearLayout mSelectAccountLayout;
	private BottomPopView mBottomPopView;
	private ListView mBottomViewList;
	private EditText mWithDrawMoneyEdit;
	private EditText mPaypwdEdit;
	private FancyButton mSubmitBtn;
   private BaseQuickAdapter<MyPayAccountListBean.MyPayAccountBean> baseQuickAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate( savedInstanceState );
		super.onCreateView(R.layout.activity_my_with_draw);
	}

	@Override
	protected void findWidgets() {
		mViewSwitcher=findView(R.id.vs_my_with_draw_switcher);
		mSelectTypTxt=findView(R.id.tv_my_with_draw_select_type);
		mInputMoneyTipTxt=findView(R.id.tv_my_with_draw_tip);
		mRealNameTxt=findView(R.id.tv_my_with_draw_real_name);
		mAccountNameTxt=findView(R.id.tv_my_with_draw_account_name);
		mUserBalanceTxt=findView(R.id.tv_my_with_draw_user_balance);
		mSelectAccountLayout=findView(R.id.ll_my_with_draw_select_account);
		mWithDrawMoneyEdit=findView(R.id.et_my_with_draw_money);
		mPaypwdEdit =findView(R.id.et_my_with_draw_pay_pwd);
		mSubmitBtn=findView(R.id.fancybtn_my_with_draw_submit);

		// The account list lives inside the pop-up's own view, not in the activity layout, so it
		// is looked up from the pop-up.
		mBottomPopView = new BottomPopView(this, R.layout.panel_common_bottom_view_list );
		mBottomViewList =(ListView) mBottomPopView.getView().findViewById(R.id.xlv_bottom_view_list);

	}

	@Override
	protected void initComponent() {
		if (SessionUtils.isRealFlag() && SessionUtils.isAccountSetFlag()){
			mViewSwitcher.setDisplayedChild(1);
		}else mViewSwitcher.setDisplayedChild(0);
		mRealNameTxt.setText("真实姓名："+SessionUtils.getUserRealName());
		mAccountNameTxt.setText("账户：");
		mUserBalanceTxt.setText("可提余额："+SessionUtils.getUserAccountBalance());
		initAdapter();

	}

	@Override
	protected void initListener() {
		mSelectAccountLayout.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mWithDrawMoneyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				counter =0; //每改变一次置为0,统计一次
				//第一个字符不能为"."
				if (s.length()==1 && s.toString().equals(".")){
					// Turns a lone "." into "0." and puts the cursor after both characters.
					mWithDrawMoneyEdit.setText("0.");
					mWithDrawMoneyEdit.setSelection(2);
				}else if(countStr(s.toString(),".")>1){ //如果"."的个数大于1,删除最后输入的.
					// Drops the last character, which assumes the extra dot was typed at the end;
					// setText calls this watcher again on the shorter text.
					mWithDrawMoneyEdit.setText(s.toString().substring(0,s.length()-1));
					mWithDrawMoneyEdit.setSelection(s.length()-1);
				}else if (s.toString().contains(".") && s.toString().split("\\.").length==2){ //"."后面的长度只能是小数点后2位
					// For example "12.345" splits into "12" and "345", and the fraction is longer
					// than 2, so the text becomes "12.34"; "12." splits into one part and is left
					// alone.
					if(s.toString().split("\\.")[1].length()>2){
						mWithDrawMoneyEdit.setText(s.toString().substring(0,s.length()-1));
						mWithDrawMoneyEdit.setSelection(s.length()-1);
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mPaypwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if (hasFocus){
					try{
						// Focusing the password field before choosing an account makes this check
						// throw, and the catch shows its message as a toast.
						Validator.checkNotEmpty(mSelectTypTxt.getText().toString(),"请选择提现方式");
						String input = mWithDrawMoneyEdit.getText().toString();
						if (StringUtils.isNotEmpty(input)){
							// Uses the selected account's fee rate and bounds; a non-numeric
							// amount throws while parsing and also ends up as a toast.
							String fee = calcPoundage(bean.getFee(), input, bean.getMinFee(), bean.getMaxFee());
							// The net amount is the input with the computed fee deducted by
							// MoneyUtils.
							String format = String.format("入账金额:¥%s  手续费：¥%s","" +MoneyUtils.deductFee(Double.parseDouble(input),Double.parseDouble(fee)), fee);
							mInputMoneyTipTxt.setVisibility(View.VISIBLE);
							mInputMoneyTipTxt.setText(format);
						}else mInputMoneyTipTxt.setVisibility(View.GONE);
					}catch (Exception e){
						ToastUtils.show(e.getMessage());
					}
				}
			}
		});

		mBottomViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no offset, so the position is the adapter index directly.
				bean = baseQuickAdapter.getItem( position );

				mAccountNameTxt.setText("账户："+bean.getAccountNo());
				mSelectTypTxt.setText(bean.getAccountName());
				mBottomPopView.dismissBottomView();
				// Clears the amount and hides the preview, because the fee depends on the account
				// just chosen.
				mWithDrawMoneyEdit.setText("");
				mInputMoneyTipTxt.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void asyncRetrive() {
		ProxyUtils.getHttpProxy().getMyAccountInfo(this,"YOUR_APP_ID",SessionUtils.getSession());
	}

	@Override
	protected void showErrorMessage(Integer errorCode, String message){
        // Each known code gets its own handling, and any other code goes to the base class.
        if(errorCode == ErrorCodes.NO_ACCOUNT){
            ToastUtils.show("请先添加账户");
            mViewSwitcher.setDisplayedChild(0);
        }else if(errorCode == ErrorCodes.PAY_PASSWORD_CHECK){
            DialogUtils.showWithDrawPwdWrong(this, message);
        }else if(errorCode == ErrorCodes.VERIFY_CHECK){
            DialogUtils.showWithDrawPwdLocked(this, message);
        }else
            super.showErrorMessage(errorCode,message);
	}

	/**
	 * Shared running total for countStr; countStr only adds to it, so the watcher zeroes it before
	 * each call, or counts from earlier edits would carry over.
	 */
	private static int counter = 0;
	public static int countStr(String str,String target)
	{
		// Compares each character as a one-character string, so target is expected to be one
		// character; for example "1.2." with "." adds 2.
		for(int i = 0 ; i <str.length();i++)
		{
		if(String.valueOf(str.charAt(i)).equals(target))
		{
		 counter++;
		}
		}
		return counter;
	}
	private void initAdapter() {
		this.baseQuickAdapter = new BaseQuickAdapter<MyPayAccountListBean.MyPayAccountBean>(this,R.layout.item_common_bottom_view) {

			@Override
			public void convert(int position, BaseViewHolder holder, MyPayAccountListBean.MyPayAccountBean bean) {
				holder.setText(R.id.tv_bottom_view_item, bean.getAccountName());
			}
		};
		mBottomViewList.setAdapter(this.baseQuickAdapter);
	}

	private String calcPoundage(String feeRate, String amount, String minFee, String maxFee){
		// All four inputs are parsed as doubles, so an empty or non-numeric string throws
		// NumberFormatException to the caller.
		Double poundage = MoneyUtils.computePoundage( Double.parseDouble( amount ), Double.parseDouble( feeRate ) );
		String result = "";
        if(MoneyUtils.isBelow(poundage, Double.parseDouble(minFee)) || MoneyUtils.isAbove(poundage, Double.parseDouble(minFee)))
        	result = minFee;
        if(MoneyUtils.isAtLeast(poundage, Double.parseDouble(minFee)) && (MoneyUtils.isAbove(poundage, Double.parseDouble(maxFee)) || MoneyUtils.isBelow(poundage, Double.parseDouble(maxFee))))
        	result = poundage.toString();
        // This check runs last, so a fee at or above maxFee always ends up as maxFee, whatever the
        // earlier checks set.
        if (MoneyUtils.isAtLeast(poundage, Double.parseDouble(maxFee)))
        	result = maxFee;
		return result;

	}

	public void clearPwdTxt(){
	  mPaypwdEdit.setText("");
	}

	protected void refreshGetMyAccountInfo(MyPayAccountListBean result) {
			// Replaces the pop-up list's contents with the accounts returned.
			baseQuickAdapter.refreshGridOrListViews( result.getAccounts() );
	}

	protected void refreshWithdrawalCash(WithDrawBean result) {
		// Stores the new balance in the session before showing the success dialog.
		SessionUtils.putUserAccountBalance(result.getUserBalance());
		DialogUtils.showWithDrawSuccessDialog(this);
	}

	/**
	 * Payout account selected from the pop-up list; null until the user picks one.
	 */
	public MyPayAccountListBean.MyPayAccountBean bean;

	@Override
	public void onClick(View v) {
		try{

			switch (v.getId()){
				case R.id.ll_my_with_draw_select_account:
					 mBottomPopView.showBottomView( true );
					break;

				case R.id.fancybtn_my_with_draw_submit:
					// The checks run in order and the first failure throws; the catch below turns
					// its message into a toast, so no request is sent.
					Validator.checkNotEmpty(mSelectTypTxt.getText().toString(),"请选择提现方式");
					Validator.requireInput(mPaypwdEdit,"请输入支付密码");
					Validator.requireInput(mWithDrawMoneyEdit,"请输入提现金额");
					// The password is sent as the result of Md5Util.encrypt with the salt string
					// appended, along with the current time.
					ProxyUtils.getHttpProxy().withdrawalCash(this,"YOUR_APP_ID",SessionUtils.getSession(),bean.getAccountId(),
					mWithDrawMoneyEdit.getText().toString(),Md5Util.encrypt(mPaypwdEdit.getText().toString())+"YOUR_PASSWORD_SALT", TimeUtils.getCurrentTime());
					break;

				default:
					break;
			}
		}catch (Exception e){
			ToastUtils.show(e.getMessage());
		}
	}

}
