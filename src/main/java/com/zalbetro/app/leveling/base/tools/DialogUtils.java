/*
 * Builds, shows and closes the app's modal dialogs through static helpers, so any screen can open
 * one without holding its own dialog code. Each show method inflates a layout, wraps it in a
 * Dialog from createDialog, sets how it may be cancelled, wires its buttons and shows it. Loading
 * and error dialogs are kept in two static maps so that later dismiss calls, made from other code
 * paths, can find the same instance again. Many confirm buttons send a request through
 * ProxyUtils.getHttpProxy() with the app id, the session token from SessionUtils and an order or
 * account id, then close at once without waiting for a reply. The pairs-setting dialog links two
 * spinners so that the start choice decides which input rows stay visible, and setDialogWindowAttr
 * sizes its window after it is shown.
 */
package com.zalbetro.app.leveling.base.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.service.entity.PairsContentTypeBean;
import com.zalbetro.app.leveling.ui.activity.MyWithDrawActivity;
import com.zalbetro.app.leveling.ui.activity.MyWithRechargeActivity;
import com.zalbetro.app.leveling.ui.activity.TakeOrderDetailActivity;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;
import com.zalbetro.app.leveling.ui.fragment.UserFragment;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.simple.eventbus.EventBus;

/**
 * Static-only holder: the private constructor blocks instances, and the two maps below are shared
 * by all callers, so a dialog opened in one place can be closed from another that only knows its
 * key.
 */
public class DialogUtils {

	/**
	 * Loading dialogs keyed by the caller's refreshMethod string. A key holds at most one dialog,
	 * because showLoading clears any previous entry before storing a new one and dismissLoading
	 * removes the entry as it closes it. ConcurrentHashMap lets keys be added and removed from
	 * different threads without extra locking.
	 */
	private static ConcurrentHashMap<String, Dialog> loadingCache = new ConcurrentHashMap<>();

	/**
	 * Error dialogs keyed by an Activity: showError maps a Fragment caller to its getActivity(),
	 * so all fragments of one activity share one slot with the activity itself.
	 */
	private static ConcurrentHashMap<Object, Dialog> errorCache = new ConcurrentHashMap<>();

	private DialogUtils() {
	}

	/**
	 * show dialog methods
	 */
	public static void showLoading(Object context, String refreshMethod) {
		// Closing any old entry first means a second call with the same key replaces the dialog
		// rather than leaving an untracked one on screen; two showLoading(x, "load") calls end
		// with one dialog in the map.
		dismissLoading(refreshMethod);
		Dialog loadingDialog;
		// A Fragment shows the dialog on its host activity; any other object is cast to
		// FragmentActivity, so passing something else throws ClassCastException here.
		if (isFragment(context)) {
			loadingDialog = createDialog(((Fragment) context).getActivity(), R.style.Dialog_Loading);
		} else {
			loadingDialog = createDialog((FragmentActivity) context, R.style.Dialog_Loading);
		}
		// Stored before show, so a dismissLoading with the same key finds it from this point on.
		loadingCache.put(refreshMethod, loadingDialog);
		loadingDialog.setContentView(R.layout.dialog_loading);
		// Outside taps are ignored; back-press handling is left at the Dialog default.
		loadingDialog.setCanceledOnTouchOutside(false);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Builds the network error dialog with retry, settings and back buttons. Any exception while
	 * creating, inflating or showing it is caught and printed, so the caller never receives it.
	 */
	public static void showError(Object context) {
		try {
			Dialog error;
			if (isFragment(context)) {
				// Fragment path: if the host activity already has an error dialog, the call
				// returns and leaves that one showing, so failures from several fragments of one
				// activity produce a single dialog.
				if (errorCache.get(((Fragment) context).getActivity()) != null)
					return;
				error = createDialog(((Fragment) context).getActivity(), R.style.Dialog_Common);
				errorCache.put(((Fragment) context).getActivity(), error);
			} else {
				// Activity path: an existing dialog is dismissed and replaced by a new one under
				// the same key, so the newest error dialog is the one tracked.
				if (errorCache.get(context) != null)
					errorCache.get(context).dismiss();
				error = createDialog((FragmentActivity) context, R.style.Dialog_Common);
				errorCache.put(context, error);
			}
			// Inflated with the dialog's own context, which carries the Dialog_Common theme given
			// to the Dialog constructor.
			View view = View.inflate(error.getContext(), R.layout.dialog_error, null);
			error.setContentView(view);
			error.setCanceledOnTouchOutside(false);
			// Back press may close it, outside taps may not.
			error.setCancelable(true);
			// The listeners receive the original caller, not the activity, so dismissError and the
			// settings button resolve the key the same way showError stored it.
			initErrorBtnListener(context, view);
			error.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logout confirmation for UserFragment. Unlike the error dialog it is not cached; its only
	 * references are the button listeners, which close it through dismissExit.
	 */
	public static void showExit(UserFragment userFragment) {
		final Dialog exitDialog = createDialog(userFragment.getActivity(), R.style.Dialog_Common);
		View view = View.inflate(exitDialog.getContext(), R.layout.dialog_exit, null);
		exitDialog.setContentView(view);
		exitDialog.setCanceledOnTouchOutside(false);
		exitDialog.setCancelable(true);
		initExitBtnListener(userFragment, exitDialog, view);
		exitDialog.show();
	}

	/**
	 * dismiss dialog methods
	 */
	public static void dismissLoading(String refreshMethod) {
		// An unknown key is a no-op: get returns null and nothing is dismissed.
		Dialog dialog = loadingCache.get(refreshMethod);
		if (dialog != null) {
			// The entry is removed before dismiss, so even if dismiss throws, the map no longer
			// holds this dialog and a later showLoading with the same key starts clean.
			loadingCache.remove(refreshMethod);
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes and forgets the error dialog of the caller's activity. When nothing is cached, get
	 * returns null, the dismiss call throws NullPointerException and the catch prints it; remove
	 * is then skipped, which changes nothing because there was no entry.
	 */
	public static void dismissError(Object context) {
		try {
			if (isFragment(context)) {
				// Dismiss runs before remove, so a dismiss that throws leaves the entry in place.
				errorCache.get(((Fragment) context).getActivity()).dismiss();
				errorCache.remove(((Fragment) context).getActivity());
			} else {
				errorCache.get(context).dismiss();
				errorCache.remove(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by both exit-dialog buttons so closing happens in one place.
	 */
	public static void dismissExit(Dialog exitDialog) {
		exitDialog.dismiss();
	}

	/**
	 * Every dialog in this class is created here; the style resource decides the look, e.g.
	 * Dialog_Loading, Dialog_Common or FullScreen.
	 */
	public static Dialog createDialog(Context context, int style) {
		return new Dialog(context, style);
	}

	/**
	 * True only for the support-library Fragment imported above; everything else, including a
	 * platform android.app.Fragment, returns false and is then treated as a FragmentActivity by
	 * showLoading and showError.
	 */
	private static boolean isFragment(Object context) {
		if (context instanceof Fragment) {
			return true;
		}
		return false;
	}

	/**
	 * Wires the three buttons of the error layout; the inflated view must contain retry,
	 * set_network and back, otherwise findViewById returns null and setting the listener throws,
	 * which showError's catch absorbs.
	 */
	private static void initErrorBtnListener(final Object context, View view) {
		FancyButton retry = (FancyButton) view.findViewById(R.id.retry);
		retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the caller and the name retryRetrive to ReflectUtils.invokeMethod first,
				// then closes, so the dialog is still registered while that call runs.
				ReflectUtils.invokeMethod(context, "retryRetrive");
				dismissError(context);
			}
		});
		FancyButton setNetwork = (FancyButton) view.findViewById(R.id.set_network);
		setNetwork.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog;
				// Looks the dialog up with the same key rules as showError. The dialog stays open
				// while IntentUtils.startSettingIntent runs with the dialog's context.
				if (isFragment(context)) {
					dialog = errorCache.get(((Fragment) context).getActivity());
				} else {
					dialog = errorCache.get(context);
				}
				IntentUtils.startSettingIntent(dialog.getContext());
			}
		});
		FancyButton back = (FancyButton) view.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only closes the dialog and clears its entry; no retry is attempted.
				dismissError(context);
			}
		});
	}

	/**
	 * Wires the logout dialog. Confirm clears the session, writes an empty string into each stored
	 * user field so later reads find "" instead of the previous account, switches the fragment to
	 * its logged-out view and then closes; cancel only closes.
	 */
	private static void initExitBtnListener(final UserFragment userFragment, final Dialog exitDialog, View view) {
		FancyButton exit = (FancyButton) view.findViewById(R.id.fancybtn_home_personal_exit_confirm);
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionUtils.clearSession();
				SessionUtils.putUserAccount("");
				SessionUtils.putUserAccountBalance("");
				SessionUtils.putUserPhone("");
				SessionUtils.putMobile("");
				SessionUtils.putQq("");
				SessionUtils.putUserRealName("");
				SessionUtils.putUserCard("");
				SessionUtils.putPayPasswordFlag("");
				SessionUtils.putRealFlag("");
				SessionUtils.putAccountSetFlag("");
				SessionUtils.putUserPhoneYzFlag("");
				SessionUtils.putLockAccountState("");
				SessionUtils.putBeaterGrade("");
				userFragment.switchUnloginView();
				dismissExit(exitDialog);
			}
		});
		FancyButton cancel = (FancyButton) view.findViewById(R.id.fancybtn_home_personal_exit_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissExit(exitDialog);
			}
		});
	}

	/**
	 * Rule dialog shown before submitting an order. Both buttons close it and continue to
	 * jumpSumitOrderPage; the no-recommend button differs only in calling
	 * SessionUtils.putIsFirstShowRuleDialog first.
	 */
	public static void showTakeOrderRule(final TakeOrderDetailActivity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_take_order_rule, null);
		final Dialog ruleDialog = createDialog(context, R.style.Dialog_Common);
		ruleDialog.setContentView(view);
		// Outside taps and back press may close it without reaching jumpSumitOrderPage.
		ruleDialog.setCanceledOnTouchOutside(true);
		ruleDialog.setCancelable(true);
		FancyButton noRecommandBtn = (FancyButton) view.findViewById(R.id.fancy_btn_show_take_order_rule_no_recommand);
		FancyButton iKonwBtn = (FancyButton) view.findViewById(R.id.fancy_btn_show_take_order_rule_i_know);
		noRecommandBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SessionUtils.putIsFirstShowRuleDialog();
				ruleDialog.dismiss();
				context.jumpSumitOrderPage();
			}
		});
		iKonwBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ruleDialog.dismiss();
				context.jumpSumitOrderPage();
			}
		});
		ruleDialog.show();
	}

	/**
	 * Information-only tip for the recharge screen; its single button, an outside tap or back
	 * press all just close it.
	 */
	public static void showAlipayTransferTip(final MyWithRechargeActivity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_alipay_transfer_tip, null);
		final Dialog tipDialog = createDialog(context, R.style.Dialog_Common);
		tipDialog.setContentView(view);
		tipDialog.setCanceledOnTouchOutside(true);
		tipDialog.setCancelable(true);
		FancyButton iKonwBtn = (FancyButton) view.findViewById(R.id.fancybtn_alipay_transfer_confirm);
		iKonwBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
		tipDialog.show();
	}

	/**
	 * The close button also finishes the calling activity; an outside tap or back press is also
	 * enabled but only closes the dialog, leaving the activity open.
	 */
	public static void showWithDrawSuccessDialog(final Activity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_withdraw_success, null);
		final Dialog withdrawDialog = createDialog(context, R.style.Dialog_Common);
		withdrawDialog.setContentView(view);
		withdrawDialog.setCanceledOnTouchOutside(true);
		withdrawDialog.setCancelable(true);
		FancyButton closeDialog = (FancyButton) view.findViewById(R.id.fancybtn_dialog_withdraw_close);
		closeDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				withdrawDialog.dismiss();
				context.finish();
			}
		});
		withdrawDialog.show();
	}

	/**
	 * The tip text replaces the layout's text through setText, unlike the recharge and
	 * wrong-password dialogs, which append.
	 */
	public static void showAppealTipDialog(final Activity context, String tip) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_appeal_tip, null);
		final Dialog appealTipDialog = createDialog(context, R.style.Dialog_Common);
		appealTipDialog.setContentView(view);
		appealTipDialog.setCanceledOnTouchOutside(true);
		appealTipDialog.setCancelable(true);
		FancyButton closeDialog = (FancyButton) view.findViewById(R.id.fancybtn_dialog_appeal_close);
		TextView tvAppealTip = (TextView) view.findViewById(R.id.tv_appeal_tip);
		tvAppealTip.setText(tip);
		closeDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				appealTipDialog.dismiss();
			}
		});
		appealTipDialog.show();
	}

	/**
	 * chargeMoney is appended to the text already in the layout, so a label "A" with chargeMoney
	 * "100" reads "A100". Closing through the button also finishes the activity.
	 */
	public static void showRechargeSuccessDialog(final Activity context, String chargeMoney) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_success, null);
		final Dialog rechargeDialog = createDialog(context, R.style.Dialog_Common);
		rechargeDialog.setContentView(view);
		rechargeDialog.setCanceledOnTouchOutside(true);
		rechargeDialog.setCancelable(true);
		TextView rechargeDescTxt = (TextView) view.findViewById(R.id.tv_dialog_recharge_content_desc);
		FancyButton closeDialog = (FancyButton) view.findViewById(R.id.fancybtn_dialog_recharge_close);
		rechargeDescTxt.append(chargeMoney);
		closeDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rechargeDialog.dismiss();
				context.finish();
			}
		});
		rechargeDialog.show();
	}

	/**
	 * Update prompt whose buttons open url in a browser; update=true turns it into a mandatory
	 * update that cannot be dismissed.
	 */
	public static void showUpdateAppDialog(final Activity context, final String url, boolean update) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_app, null);
		final Dialog updateAppDialog = createDialog(context, R.style.Dialog_Common);
		updateAppDialog.setContentView(view);
		updateAppDialog.setCanceledOnTouchOutside(true);
		updateAppDialog.setCancelable(true);
		TextView updateDescTxt = (TextView) view.findViewById(R.id.tv_update_content_desc);
		ImageView noWifiImg = (ImageView) view.findViewById(R.id.iv_update_no_wifi);
		FancyButton cancelBtn = (FancyButton) view.findViewById(R.id.fbtn_update_cancel);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fbtn_update_confirm);
		// On Wi-Fi the no-Wi-Fi icon is hidden and the text replaced; otherwise the layout's
		// default text and icon remain.
		if (NetWorkUtils.isWifiDataEnable(context)) {
			noWifiImg.setVisibility(View.GONE);
			updateDescTxt.setText("是否更新应用?");
		}
		// Forced path: cancel hidden, outside tap and back disabled, and confirm opens the browser
		// without dismissing, so the dialog is still there when the user returns. Its text
		// overrides the Wi-Fi text set above, e.g. Wi-Fi on with update=true shows the forced
		// message.
		if (update) {
			cancelBtn.setVisibility(View.GONE);
			confirmBtn.setText("现在升级");
			updateDescTxt.setText("发现新版本，请更新新版本");
			updateAppDialog.setCanceledOnTouchOutside(false);
			updateAppDialog.setCancelable(false);
			confirmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.startBrowserIntent(context, url);
				}
			});
		} else {
			// Optional path: cancel closes; confirm closes first and then opens the browser.
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateAppDialog.dismiss();
				}
			});
			confirmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateAppDialog.dismiss();
					IntentUtils.startBrowserIntent(context, url);
				}
			});
		}

		updateAppDialog.show();
	}
	public static void showMyTakeOrderSuccessDialog(final Activity context) {
		// The tip is built in code so that one phrase inside it can be coloured.
		String str = "2、部分结算请发起【协商结算/退单】,请勿虚假提交,否则可能扣双金；";
		// fstart is the index where the phrase starts, and fend adds its length of 7 characters,
		// giving the half-open range [fstart, fend). If the phrase were edited out of str, indexOf
		// would return -1 and setSpan would throw.
		int fstart = str.indexOf("否则可能扣双金");
		int fend = fstart + "否则可能扣双金".length();
		SpannableStringBuilder style=new SpannableStringBuilder(str);
		// SPAN_EXCLUSIVE_INCLUSIVE: text inserted at fend would also turn red, text inserted at
		// fstart would not.
		style.setSpan(new ForegroundColorSpan(Color.RED),fstart,fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_my_take_order_submit_success, null);
		TextView tipTxt = (TextView) view.findViewById(R.id.text_tip_dialog);
		tipTxt.setText(style);
		final Dialog iKnowDialog = createDialog(context, R.style.Dialog_Common);
		iKnowDialog.setContentView(view);
		// Neither an outside tap nor back press closes it; the button is the only way out.
		iKnowDialog.setCanceledOnTouchOutside(false);
		iKnowDialog.setCancelable(false);
		FancyButton iKnowBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_my_take_order_success);
		iKnowBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts an empty-string event tagged refreshTakeOrder on the default EventBus,
				// then closes the dialog and finishes the calling activity.
				EventBus.getDefault().post("","refreshTakeOrder");
				iKnowDialog.dismiss();
				context.finish();
			}
		});
		iKnowDialog.show();
	}

	/**
	 * Wrong withdrawal-password dialog, closable only through its two buttons; tip is appended
	 * after the layout's existing text.
	 */
	public static void showWithDrawPwdWrong(final Activity context, String tip) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_withdraw_password_wrong, null);
		final Dialog withDrawWrongDialog = createDialog(context, R.style.Dialog_Common);
		withDrawWrongDialog.setContentView(view);
		withDrawWrongDialog.setCanceledOnTouchOutside(false);
		withDrawWrongDialog.setCancelable(false);
		TextView pwdWrongTxt = (TextView) view.findViewById(R.id.tv_dialog_withdraw_tip);
		FancyButton forgetPwdBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_withdraw_forget_pwd);
		FancyButton retryBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_withdraw_retry);
		pwdWrongTxt.append(tip);
		// Retry casts context to MyWithDrawActivity, so this dialog must be shown from that
		// activity; any other Activity throws ClassCastException when retry is tapped. It clears
		// the password field, then closes.
		retryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyWithDrawActivity) context).clearPwdTxt();
				withDrawWrongDialog.dismiss();
			}
		});
		forgetPwdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes first, then builds the page address with query parameters dlbToken, the
				// current session value, and appId, and opens it in WebViewActivity with a title
				// parameter.
				withDrawWrongDialog.dismiss();
				String findPayPwdUrl = String.format("%s?dlbToken=%s&appId=%s", "https://api.example:8319/dl_pwd/to_forgot_pay_password", SessionUtils.getSession(), "YOUR_APP_ID");
				List<ParamUtils.NameValue> findPayPwdParam = ParamUtils.build().put("URL", findPayPwdUrl).put("title", "找回支付密码").create();
				IntentUtils.startAty(context, WebViewActivity.class, findPayPwdParam);
			}
		});
		withDrawWrongDialog.show();
	}

	/**
	 * Locked-password variant with only the forgot-password button; tip replaces the text instead
	 * of being appended, and the button opens the same web page as in showWithDrawPwdWrong.
	 */
	public static void showWithDrawPwdLocked(final Activity context, String tip) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_withdraw_password_locked, null);
		final Dialog withDrawWrongDialog = createDialog(context, R.style.Dialog_Common);
		withDrawWrongDialog.setContentView(view);
		withDrawWrongDialog.setCanceledOnTouchOutside(false);
		withDrawWrongDialog.setCancelable(false);
		TextView pwdWrongTxt = (TextView) view.findViewById(R.id.tv_dialog_withdraw_tip);
		FancyButton forgetPwdBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_withdraw_forget_pwd);
		pwdWrongTxt.setText(tip);
		forgetPwdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				withDrawWrongDialog.dismiss();
				String findPayPwdUrl = String.format("%s?dlbToken=%s&appId=%s", "https://api.example:8319/dl_pwd/to_forgot_pay_password", SessionUtils.getSession(), "YOUR_APP_ID");
				List<ParamUtils.NameValue> findPayPwdParam = ParamUtils.build().put("URL", findPayPwdUrl).put("title", "找回支付密码").create();
				IntentUtils.startAty(context, WebViewActivity.class, findPayPwdParam);
			}
		});
		withDrawWrongDialog.show();
	}

	/**
	 * Reuses the locked-password layout as a general result box: sets title and content, recolours
	 * the content and button, and relabels the button, which here only closes.
	 */
	public static void showApplyActivityResult(final Activity context, String title, String content) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_withdraw_password_locked, null);
		final Dialog resultDialog = createDialog(context, R.style.Dialog_Common);
		resultDialog.setContentView(view);
		resultDialog.setCanceledOnTouchOutside(false);
		resultDialog.setCancelable(false);
		TextView contentTxt = (TextView) view.findViewById(R.id.tv_dialog_withdraw_tip);
		TextView titleText = (TextView) view.findViewById(R.id.tv_dialog_withdraw_title);
		contentTxt.setTextColor(ContextCompat.getColor(context, R.color.text_color));
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_withdraw_forget_pwd);
		titleText.setText(title);
		contentTxt.setText(content);
		confirmBtn.setTextColor(ContextCompat.getColor(context, R.color.blue_copy));
		confirmBtn.setText("我知道了");
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resultDialog.dismiss();
			}
		});
		resultDialog.show();
	}


	/**
	 * The close button also calls SystemUtils.launchApp with a fixed package name after closing
	 * the dialog.
	 */
	public static void showQrCodeLoginDialog(final Activity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode_login, null);
		final Dialog qrCodeLoginDailog = createDialog(context, R.style.Dialog_Common);
		qrCodeLoginDailog.setContentView(view);
		qrCodeLoginDailog.setCanceledOnTouchOutside(true);
		qrCodeLoginDailog.setCancelable(true);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_qrcode_login_close);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qrCodeLoginDailog.dismiss();
				SystemUtils.launchApp(context, "com.tencent.tmgp.sgame");
			}
		});
		qrCodeLoginDailog.show();
	}

	/**
	 * Information-only rule dialog; its button, an outside tap or back press all just close it.
	 */
	public static void showPairsRuleDialog(final Activity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pairs_rule, null);
		final Dialog rulePairsDialog = createDialog(context, R.style.Dialog_Common);
		rulePairsDialog.setContentView(view);
		rulePairsDialog.setCanceledOnTouchOutside(true);
		rulePairsDialog.setCancelable(true);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_pairs_rule_close);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rulePairsDialog.dismiss();
			}
		});
		rulePairsDialog.show();
	}

	/**
	 * Fragment overload: the request is given the fragment, while the Activity overload below
	 * gives the activity. Confirm sends closeDoubleState for orderId and closes without waiting
	 * for the reply.
	 */
	public static void showPairsCloseDialog(final Fragment fragment, final String orderId) {
		Activity context = fragment.getActivity();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pairs_close, null);
		final Dialog closePairsDialog = createDialog(context, R.style.Dialog_Common);
		closePairsDialog.setContentView(view);
		closePairsDialog.setCanceledOnTouchOutside(true);
		closePairsDialog.setCancelable(true);
		FancyButton cancelBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_pairs_close_cancel);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_pairs_close_confirm);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePairsDialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProxyUtils.getHttpProxy().closeDoubleState(fragment, "YOUR_APP_ID", SessionUtils.getSession(), orderId);
				closePairsDialog.dismiss();
			}
		});
		closePairsDialog.show();
	}

	/**
	 * Activity overload of the same close-pairs dialog, with the activity passed to
	 * closeDoubleState.
	 */
	public static void showPairsCloseDialog(final Activity context, final String orderId) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pairs_close, null);
		final Dialog closePairsDialog = createDialog(context, R.style.Dialog_Common);
		closePairsDialog.setContentView(view);
		closePairsDialog.setCanceledOnTouchOutside(true);
		closePairsDialog.setCancelable(true);
		FancyButton cancelBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_pairs_close_cancel);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_pairs_close_confirm);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePairsDialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProxyUtils.getHttpProxy().closeDoubleState(context, "YOUR_APP_ID", SessionUtils.getSession(), orderId);
				closePairsDialog.dismiss();
			}
		});
		closePairsDialog.show();
	}


	/**
	 * Confirm opens TakeOrderDetailActivity with the extra takeOrderId, resolving
	 * fragment.getActivity() at click time, then closes.
	 */
	public static void showWechatOrderDialog(final Fragment fragment, final String takeOrderId) {
		Activity context = fragment.getActivity();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_take_order_wechat, null);
		final Dialog wechatOrderDialog = createDialog(context, R.style.Dialog_Common);
		wechatOrderDialog.setContentView(view);
		wechatOrderDialog.setCanceledOnTouchOutside(true);
		wechatOrderDialog.setCancelable(true);
		FancyButton cancelBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_wechat_cancel);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_wechat_confirm);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wechatOrderDialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.startAty(fragment.getActivity(), TakeOrderDetailActivity.class, "takeOrderId", takeOrderId);
				wechatOrderDialog.dismiss();
			}
		});
		wechatOrderDialog.show();
	}

	/**
	 * Confirmation before cancelling an exception order; confirm sends cancelExceptionOrder for
	 * orderId, then closes.
	 */
	public static void cancelExceptionOrder(final Activity context, final String orderId) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_exception_order, null);
		final Dialog cancelExceptionOrder = createDialog(context, R.style.Dialog_Common);
		cancelExceptionOrder.setContentView(view);
		cancelExceptionOrder.setCanceledOnTouchOutside(true);
		cancelExceptionOrder.setCancelable(true);
		FancyButton cancelBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_cancel_exception_order_cancel);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_cancel_exception_order_confirm);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelExceptionOrder.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProxyUtils.getHttpProxy().cancelExceptionOrder(context, "YOUR_APP_ID", SessionUtils.getSession(), orderId);
				cancelExceptionOrder.dismiss();
			}
		});
		cancelExceptionOrder.show();
	}


	/**
	 * Confirmation before cancelling a finished order; confirm sends cancelFinishOrder for
	 * orderId, then closes.
	 */
	public static void cancelFinishOrder(final Activity context, final String orderId) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_finish_order, null);
		final Dialog cancelFinishOrder = createDialog(context, R.style.Dialog_Common);
		cancelFinishOrder.setContentView(view);
		cancelFinishOrder.setCanceledOnTouchOutside(true);
		cancelFinishOrder.setCancelable(true);
		FancyButton cancelBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_cancel_finish_order_cancel);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_cancel_finish_order_confirm);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelFinishOrder.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProxyUtils.getHttpProxy().cancelFinishOrder(context, "YOUR_APP_ID", SessionUtils.getSession(), orderId);
				cancelFinishOrder.dismiss();
			}
		});
		cancelFinishOrder.show();
	}

	/**
	 * Confirmation before deleting a published order; confirm sends wjCancelDlOrder with the
	 * fragment, then closes.
	 */
	public static void showDeletePublishDialog(final Fragment fragment, final String orderId) {
		Activity context = fragment.getActivity();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_publish_delete, null);
		final Dialog deletePublishDialog = createDialog(context, R.style.Dialog_Common);
		deletePublishDialog.setContentView(view);
		deletePublishDialog.setCanceledOnTouchOutside(true);
		deletePublishDialog.setCancelable(true);
		FancyButton cancelBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_delete_publish_cancel);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_delete_publish_confirm);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePublishDialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProxyUtils.getHttpProxy().wjCancelDlOrder(fragment, "YOUR_APP_ID", SessionUtils.getSession(), orderId);
				deletePublishDialog.dismiss();
			}
		});
		deletePublishDialog.show();
	}

	/**
	 * Confirm sends deleteUserPayAccount with accountId and the value of
	 * TimeUtils.getCurrentTime() taken at click time.
	 */
	public static void showDeletePayAccountDialog(final Activity context, final String accountId) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_account_delete, null);
		final Dialog deletePublishDialog = createDialog(context, R.style.Dialog_Common);
		deletePublishDialog.setContentView(view);
		deletePublishDialog.setCanceledOnTouchOutside(true);
		deletePublishDialog.setCancelable(true);
		FancyButton cancelBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_delete_pay_account_cancel);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_delete_pay_account_confirm);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePublishDialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProxyUtils.getHttpProxy().deleteUserPayAccount(context, "YOUR_APP_ID", SessionUtils.getSession(), accountId, TimeUtils.getCurrentTime());
				deletePublishDialog.dismiss();
			}
		});
		deletePublishDialog.show();
	}


	/**
	 * Pairs-setting dialog for an order: start and end spinners pick content types, the two edit
	 * texts take start and end scores, and confirm saves them with saveDoubleConditionByOrder.
	 */
	public static void showPairsSetDialog(final Activity context, final String orderId, String orderNo, String orderGameInfo, String orderTitle, final PairsContentTypeBean bean) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pairs_setting, null);
		final Dialog setPairsDialog = createDialog(context, R.style.FullScreen);
		setPairsDialog.setContentView(view);
		setPairsDialog.setCanceledOnTouchOutside(true);
		setPairsDialog.setCancelable(true);
		TextView orderNoTxt = (TextView) view.findViewById(R.id.tv_dialog_pairs_order_no);
		TextView orderGameInfoTxt = (TextView) view.findViewById(R.id.tv_dialog_pairs_game_info);
		TextView orderTitleTxt = (TextView) view.findViewById(R.id.tv_dialog_pairs_order_title);
		final Spinner startSpinner = (Spinner) view.findViewById(R.id.spinner_dialog_pairs_select_start);
		final Spinner endSpinner = (Spinner) view.findViewById(R.id.spinner_dialog_pairs_select_end);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_pairs_confirm);
		final LinearLayout intervalLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_pairs_interval);
		final View lineView = view.findViewById(R.id.view_dialog_pairs_select_line);
		final EditText startEt = (EditText) view.findViewById(R.id.et_dialog_pairs_input_start);
		final EditText endEt = (EditText) view.findViewById(R.id.et_dialog_pairs_input_end);
		// One adapter serves both spinners, so position n is the same item in each; the end
		// listener relies on this when comparing the two names.
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, bean.getContentTypeList());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Order number, game info and title are appended to the labels already in the layout.
		orderNoTxt.append(orderNo);
		orderGameInfoTxt.append(orderGameInfo);
		orderTitleTxt.append(orderTitle);
		startSpinner.setAdapter(adapter);
		endSpinner.setAdapter(adapter);
		startSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Visibility follows the chosen start type. StringUtils.contains checks whether
				// the name is a substring of the joined list: a name in the first list hides the
				// interval row, divider and end spinner, while "段位-黄金" is found in the second list
				// and shows them. A name found in neither leaves visibility as it was.
				String leftItemName = adapter.getItem(position);
				String rightItemName = endSpinner.getSelectedItem().toString();
				if (StringUtils.contains("熟练度、赏金、成就、经验", leftItemName)) {
					intervalLayout.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
					endSpinner.setVisibility(View.GONE);
				} else if (StringUtils.contains("请选择、段位-青铜、段位-白银、段位-黄金、段位-铂金、段位-钻石、段位-王者", leftItemName)) {
					intervalLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					endSpinner.setVisibility(View.VISIBLE);
				} else if (StringUtils.equals("请选择", leftItemName) && StringUtils.equals("请选择", rightItemName)) {
					intervalLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					endSpinner.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		endSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String leftItemName = startSpinner.getSelectedItem().toString();
				String rightItemName = adapter.getItem(position);
				// With the start still on 请选择, the end choice is refused: a toast asks for the
				// start type first and the end spinner is reset to position 0.
				if (StringUtils.equals("请选择", leftItemName)) {
					ToastUtils.custom("请先选择左边代练类型");
					endSpinner.setSelection(0);
				} else if (leftItemName.equals(rightItemName)) {
					intervalLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					endSpinner.setVisibility(View.VISIBLE);
				} else if (!leftItemName.equals(rightItemName)) {
					intervalLayout.setVisibility(View.GONE);
					lineView.setVisibility(View.VISIBLE);
					endSpinner.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Display names are mapped back to type ids through the bean; the scores are sent
				// as typed, even when empty, and the dialog closes without waiting for the reply.
				String dlDoubleStartType = bean.findTypeId(startSpinner.getSelectedItem().toString());
				String dlDoubleEndType = bean.findTypeId(endSpinner.getSelectedItem().toString());
				String dlDoubleStartScore = startEt.getText().toString();
				String dlDoubleEndScore = endEt.getText().toString();
				ProxyUtils.getHttpProxy().saveDoubleConditionByOrder(context, "YOUR_APP_ID", SessionUtils.getSession(), orderId, dlDoubleStartType, dlDoubleEndType, dlDoubleStartScore, dlDoubleEndScore);
				setPairsDialog.dismiss();
			}
		});
		setPairsDialog.show();
		// Window size and gravity are applied after show(), to the window show() has put on
		// screen.
		setDialogWindowAttr(setPairsDialog, context);
	}


	public static void showPairsSetDialog(final Fragment fragment, final String orderId, String orderNo, String orderGameInfo, String orderTitle,
										  final PairsContentTypeBean bean) {
		// Fragment overload with the same spinner rules; it differs only in passing the fragment
		// to saveDoubleConditionByOrder.
		final Activity context = fragment.getActivity();
		View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_pairs_setting, null);
		final Dialog setPairsDialog = createDialog(context, R.style.FullScreen);
		setPairsDialog.setContentView(view);
		setPairsDialog.setCanceledOnTouchOutside(true);
		setPairsDialog.setCancelable(true);
		TextView orderNoTxt = (TextView) view.findViewById(R.id.tv_dialog_pairs_order_no);
		TextView orderGameInfoTxt = (TextView) view.findViewById(R.id.tv_dialog_pairs_game_info);
		TextView orderTitleTxt = (TextView) view.findViewById(R.id.tv_dialog_pairs_order_title);
		final Spinner startSpinner = (Spinner) view.findViewById(R.id.spinner_dialog_pairs_select_start);
		final Spinner endSpinner = (Spinner) view.findViewById(R.id.spinner_dialog_pairs_select_end);
		FancyButton confirmBtn = (FancyButton) view.findViewById(R.id.fancybtn_dialog_pairs_confirm);
		final LinearLayout intervalLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_pairs_interval);
		final View lineView = view.findViewById(R.id.view_dialog_pairs_select_line);
		final EditText startEt = (EditText) view.findViewById(R.id.et_dialog_pairs_input_start);
		final EditText endEt = (EditText) view.findViewById(R.id.et_dialog_pairs_input_end);
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, bean.getContentTypeList());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderNoTxt.append(orderNo);
		orderGameInfoTxt.append(orderGameInfo);
		orderTitleTxt.append(orderTitle);
		startSpinner.setAdapter(adapter);
		endSpinner.setAdapter(adapter);
		startSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String leftItemName = adapter.getItem(position);
				String rightItemName = endSpinner.getSelectedItem().toString();
				if (StringUtils.contains("熟练度、赏金、成就、经验", leftItemName)) {
					intervalLayout.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
					endSpinner.setVisibility(View.GONE);
				} else if (StringUtils.contains("请选择、段位-青铜、段位-白银、段位-黄金、段位-铂金、段位-钻石、段位-王者", leftItemName)) {
					intervalLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					endSpinner.setVisibility(View.VISIBLE);
				} else if (StringUtils.equals("请选择", leftItemName) && StringUtils.equals("请选择", rightItemName)) {
					intervalLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					endSpinner.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		endSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String leftItemName = startSpinner.getSelectedItem().toString();
				String rightItemName = adapter.getItem(position);
				if (StringUtils.equals("请选择", leftItemName)) {
					ToastUtils.custom("请先选择左边代练类型");
					endSpinner.setSelection(0);
				} else if (leftItemName.equals(rightItemName)) {
					intervalLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					endSpinner.setVisibility(View.VISIBLE);
				} else if (!leftItemName.equals(rightItemName)) {
					intervalLayout.setVisibility(View.GONE);
					lineView.setVisibility(View.VISIBLE);
					endSpinner.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String dlDoubleStartType = bean.findTypeId(startSpinner.getSelectedItem().toString());
				String dlDoubleEndType = bean.findTypeId(endSpinner.getSelectedItem().toString());
				String dlDoubleStartScore = startEt.getText().toString();
				String dlDoubleEndScore = endEt.getText().toString();
				ProxyUtils.getHttpProxy().saveDoubleConditionByOrder(fragment, "YOUR_APP_ID", SessionUtils.getSession(), orderId, dlDoubleStartType, dlDoubleEndType, dlDoubleStartScore, dlDoubleEndScore);
				setPairsDialog.dismiss();
			}
		});
		setPairsDialog.show();
		setDialogWindowAttr(setPairsDialog, context);
	}


	/**
	 * Docks the dialog to the right edge at 85% of the phone width and full height. The cast
	 * truncates: a width of 1080 gives 918, and 1001 gives (int) 850.85 = 850.
	 */
	public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.RIGHT;
		lp.width = (int) (ScreenUtils.getPhoneWidth(ctx) * 0.85);
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dlg.getWindow().setAttributes(lp);
	}

}
