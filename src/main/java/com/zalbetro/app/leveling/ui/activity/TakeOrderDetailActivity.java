/*
 * Shows one take-order's detail page and lets the user copy its number, reload it, open the hero
 * page, share it or go on to submit. asyncRetrive requests the detail for the intent's
 * takeOrderId. refreshGetTakeOrderDetail stores the bean, loads its detail URL into the web view
 * and requests share info, and refreshGetShareInfo then builds the shared text. Sharing first
 * shows ShareDialog, whose chosen type is kept in the type field, and then CopyDialog. Its copy
 * action copies the text, may open a messaging app and records the share.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SystemUtils;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.common.util.OrderIdUtils;
import com.zalbetro.app.leveling.base.tools.ParamUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.common.util.Validator;
import com.zalbetro.app.leveling.service.entity.OrderShareInfo;
import com.zalbetro.app.leveling.service.entity.TakeOrderDetailBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.CopyDialog;
import com.zalbetro.app.leveling.ui.widget.ShareDialog;
import com.zalbetro.app.leveling.ui.widget.XWebView;

public class TakeOrderDetailActivity extends BaseActivity implements OnClickListener{
	private TextView mHeroTxt;
	private TextView mCopyTxt;
	private TextView mRefreshTxt;
 	private TextView mSubmitTxt;
 	private ShareDialog shareDialog;
 	private ImageView mShareImageView;
	private XWebView mWebView;
	private String takeOrderId;
	/**
	 * Holds the share target chosen in ShareDialog and stays -1 until a choice is made.
	 * showCopyDialog handles 0, 1 and 2; any other value only copies and records.
	 */
	private int type = -1;
	private TakeOrderDetailBean bean;
	private OrderShareInfo orderShareInfo;
	private CopyDialog copyDialog;
	private String showText;	//  底部显示出来的分享信息
	private String copyText;	//  点击复制文字按钮后要复制的内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreateView(R.layout.activity_take_order_detail);
	}
	
	@Override
	protected void findWidgets() {
		mWebView = findView(R.id.xwv_take_order_detail);
		mCopyTxt = findView(R.id.tv_take_order_detail_copy);
		mRefreshTxt = findView(R.id.tv_take_order_detail_refresh);
		mSubmitTxt = findView(R.id.tv_take_order_detail_submit);
		mHeroTxt = findView(R.id.tv_take_order_detail_hero);
		mShareImageView = findView(R.id.im_take_order_detail_share);
	}
	
	@Override
	protected void initComponent() {
		takeOrderId = getIntent().getStringExtra("takeOrderId");
	}
	
	@Override
	protected void initListener() {
		mCopyTxt.setOnClickListener(this);
		mRefreshTxt.setOnClickListener(this);
		mSubmitTxt.setOnClickListener(this);
		mHeroTxt.setOnClickListener(this);
		mShareImageView.setOnClickListener(this);
	}
	
	@Override
	protected void asyncRetrive() {
		ProxyUtils.getHttpProxy().getTakeOrderDetail(this, "3yx045", takeOrderId);
	}
	
	protected void refreshGetTakeOrderDetail(TakeOrderDetailBean bean) {
		// The bean is stored before getShareInfo is requested because refreshGetShareInfo and the
		// click handlers all read it.
		this.bean = bean;
		ProxyUtils.getHttpProxy().getShareInfo(this, this.bean.getOrderNo());
		mWebView.showWebPage(bean.getDetailUrl());
		// The hero button is shown only when getRegionForQQ is exactly "yes"; a null value hides
		// it.
		if (this.bean.getRegionForQQ() != null && this.bean.getRegionForQQ().equals("yes")){
			mHeroTxt.setVisibility(View.VISIBLE);
		}else{
			mHeroTxt.setVisibility(View.GONE);
		}
	}
	
	protected void refreshGetShareInfo(OrderShareInfo orderShareInfo) {
		this.orderShareInfo = orderShareInfo;
		StringBuilder builder = new StringBuilder();
		builder.append(this.orderShareInfo.getGameInfo()).append("\n");
		builder.append(bean.getOrderNo()).append("\n");
		builder.append("订单标题：" + this.orderShareInfo.getGoodsName()).append("\n");
		builder.append("订单价格：" + this.orderShareInfo.getOrderSumFee()).append("\n");
		builder.append("时限/保证金：" + this.orderShareInfo.getPromiseFeeAndTime()).append("\n");		
		builder.append(this.orderShareInfo.getDownloadUrl()).append("\n");
		builder.append("￥").append(OrderIdUtils.formatOrderId(takeOrderId)).append("￥");
		builder.append("打开【").append(getResources().getString(R.string.app_name)).append("APP】即可查看，或直接访问");
		// copyText replaces every occurrence of the download URL followed by a newline with 复制本条消息
		// and then appends the URL once at the end. For example, with URL u, showText keeps u on
		// its own line before ￥…￥打开【…APP】即可查看，或直接访问, while copyText reads
		// 复制本条消息￥…￥打开【…APP】即可查看，或直接访问u.
		copyText = builder.toString().replace(this.orderShareInfo.getDownloadUrl() + "\n", "复制本条消息") + this.orderShareInfo.getDownloadUrl(); 
		showText = builder.toString();
	}
	
	protected void refreshDlShareRecord(Object bean) {
	}
	
	public void jumpSumitOrderPage(){
		// Passes on the flag that SubmitTakeOrderActivity compares with "0" to decide whether to
		// ask for a password.
		IntentUtils.startAty(this, SubmitTakeOrderActivity.class, 
				ParamUtils.build()
					.put("takeOrderId", takeOrderId)
					.put("orderPasswordFlag", bean.getOrderPasswordFlag())
					.create());
	}

	@Override
	public void onClick(View v) {
		// Every case except share reads bean, which only refreshGetTakeOrderDetail sets. Any
		// exception in a case is caught below and its message shown as a toast.
		try {	
			switch (v.getId()) {
			case R.id.tv_take_order_detail_copy:{
				SystemUtils.copyToClipboard(this, bean.getOrderNo());
				ToastUtils.show("单号已复制");
				break;
			}
			case R.id.tv_take_order_detail_refresh:{
				mWebView.showWebPage(bean.getDetailUrl());
				break;
			}
			case R.id.tv_take_order_detail_submit:{
				// If Validator.checkLogin throws, the click ends in the catch before the rule flag
				// is read.
				Validator.checkLogin(this);
				// Users who cannot take orders get DialogUtils.showTakeOrderRule instead of the
				// submit page.
				if (SessionUtils.getIsFirstShowRuleDialog()){
					jumpSumitOrderPage();
				}else {
					DialogUtils.showTakeOrderRule(this);
				}
				break;
			}
			case R.id.tv_take_order_detail_hero:{
				IntentUtils.startAty(this, WebViewActivity.class, 
						ParamUtils.build()
							.put("URL", bean.getRecordUrlForQQ())
							.put("title", "英雄铭文详情")
							.create());
				break;
			}
			case R.id.im_take_order_detail_share:{
				// 如果订单分享信息为空，则不能分享
				if (orderShareInfo == null){
					ToastUtils.show("这个订单的分享信息为空，不能分享");
					return;
				}
				shareDialog = new ShareDialog(this);
				shareDialog.setShareListener(new ShareDialog.ShareListener() {
					@Override
					public void shared(int type) {
						// The choice is stored on the activity so that the later copy callback can
						// branch on it.
						TakeOrderDetailActivity.this.type = type;
						showCopyDialog();
					}
				});
				shareDialog.show();
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			ToastUtils.show(e.getMessage());
		}
	}
	
	private void showCopyDialog() {
		copyDialog = new CopyDialog(this, showText);
		copyDialog.setCopyListener(new CopyDialog.CopyListener() {
			@Override
			public void copy() {
				// The text is copied before any app is launched, so it is ready to paste there.
				// For types 0 and 1, a missing package makes getLaunchIntentForPackage return
				// null; startActivity then fails and the catch shows the install hint.
				SystemUtils.copyToClipboard(TakeOrderDetailActivity.this, copyText);
				if (type == 0){		// 微信
					try {
						Intent weiChatIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");  
						startActivity(weiChatIntent);
					} catch (Exception e) {
						ToastUtils.show("检查到您手机没有安装微信，请安装后使用该功能");
					}
				}else if (type == 1){
					try {
						Intent qqIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");  
						startActivity(qqIntent);
					} catch (Exception e) {
						ToastUtils.show("检查到您手机没有安装QQ，请安装后使用该功能");
					}
				}else if (type == 2){
					ToastUtils.show("订单信息已复制");
				}
				
				// 分享订单，添加记录
				ProxyUtils.getHttpProxy().dlShareRecord(TakeOrderDetailActivity.this, bean.getOrderNo(), type, SessionUtils.getSession());
			}
		});
		copyDialog.show();
	}
	
}
