/*
 * Shows the detail of an order the user published: a web view with the order's detail page, plus a
 * row of action buttons built from the server response. onResume requests the detail, and
 * refreshGetMyReleaseOrderDetail stores the returned bean and rebuilds the buttons, tagging each
 * with its name. onClick switches on that tag. It opens a WebViewActivity with the button's
 * operate URL, confirms and sends an accept request, or sends a pre-appeal check whose answer
 * refreshAppComplaintBefore turns into a page or a tip dialog. The bean and mTag fields carry
 * state from the refresh and click steps to later handlers.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.base.tools.ParamUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.service.entity.AppealBean;
import com.zalbetro.app.leveling.service.entity.MyTakeOrderDetailBean;
import com.zalbetro.app.leveling.service.entity.OperationBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.CustomDialog;
import com.zalbetro.app.leveling.ui.widget.XWebView;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class MyPublishOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private XWebView mWebView;
    private LinearLayout mBottomContainer;

    /**
     * Detail from the last refresh; it is null until the first one arrives, but buttons exist only
     * after it is set, so click handlers can read it.
     */
    private MyTakeOrderDetailBean bean;
    /**
     * Keyed by the exact button names the server sends and filled once in initComponent; the value
     * is the icon drawn above that button's text.
     */
    private Map<String, Integer> picMap = new HashMap<>();
    /**
     * Tag of the most recently clicked button, kept so refreshAppComplaintBefore can find the
     * appeal button once the pre-appeal check answers.
     */
    private String mTag;

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume rather than once in onCreate, so the page and buttons are
        // fetched again when the user comes back, for example from a WebViewActivity opened by a
        // button.
        ProxyUtils.getHttpProxy().getMyReleaseOrderDetail(this, "3yx045", SessionUtils.getSession(), getIntent().getStringExtra("orderId"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreateView(R.layout.activity_my_publish_order_detail);
    }

    @Override
    protected void findWidgets() {
        mWebView = findView(R.id.xwv_my_publish_order_detail);
        mBottomContainer = findView(R.id.ll_my_publish_order_bottom_container);
    }

    @Override
    protected void initComponent() {
        picMap.put("验收完成", R.drawable.icon_my_take_order_detail_submit);
        picMap.put("代练截图", R.drawable.icon_my_take_order_detail_upload);
        picMap.put("协商结算/退单", R.drawable.icon_my_take_order_detail_consult);
        picMap.put("协商/申诉历史", R.drawable.icon_my_take_order_detail_history);
        picMap.put("协商修改代练", R.drawable.icon_my_take_order_detail_update);
        picMap.put("查看协商结果", R.drawable.icon_my_take_order_detail_result);
        picMap.put("查看申诉结果", R.drawable.icon_my_take_order_detail_result);
        picMap.put("我要申诉", R.drawable.icon_my_take_order_detail_complaint);
        picMap.put("协商处理", R.drawable.icon_my_take_order_detail_negotiation);
    }

    /**
     * 刷新接口返回的结果
     */
    protected void refreshGetMyReleaseOrderDetail(MyTakeOrderDetailBean bean) {
        this.bean = bean;
        mWebView.showWebPage(bean.getDetailUrl());
        // Clears the previous buttons; without this, each refresh triggered by a resume would
        // append a second copy of the row.
        mBottomContainer.removeAllViews();
        for (MyTakeOrderDetailBean.ButtonsBean button : bean.getButtons()) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.item_order_bottom_button, mBottomContainer, false);
            // The tag is the button name and onClick switches on it, so a name with no matching
            // case gives a button that does nothing.
            textView.setTag(button.getButtonName());
            textView.setText(button.getButtonName());

            Drawable drawable = getResources().getDrawable(picMap.get(button.getButtonName()));
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; the drawable is placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setOnClickListener(this);
            mBottomContainer.addView(textView);
        }
    }

    /**
     * 刷新接口返回的结果
     */
    protected void refreshAcceptOrder(OperationBean bean) {
        // Posts an empty payload under the "refreshPublishOrder" tag so subscribers to that tag
        // can reload, then shows the server's operation text and closes this screen.
        EventBus.getDefault().post("", "refreshPublishOrder");
        ToastUtils.show(bean.getOperation());
        finish();
    }

    /**
     * Opens WebViewActivity with the page address under "URL" and the title under "title"; the tag
     * argument is not read.
     */
    private void startWebPage(String tag, String url, String title) {
        IntentUtils.startAty(this, WebViewActivity.class,
                ParamUtils.build()
                        .put("URL", url).put("title", title)
                        .create());
    }

    @Override
    public void onClick(View v) {
        // Stored in a field rather than a local because refreshAppComplaintBefore needs it after
        // the pre-appeal check returns.
        mTag = (String) v.getTag();
        switch (mTag) {
            case "验收完成":
                // Builds the confirmation text from the order price; a price of 50 gives
                // "验收完成将给打手支付50元代练费".
                String msg = "验收完成将给打手支付"+bean.getOrderSumPrice()+"元代练费";
                new CustomDialog(this, msg,
                    new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Only the confirm button sends the accept request; the negative
                            // button sends nothing.
                            if (confirm) {
                                ProxyUtils.getHttpProxy().acceptOrder(MyPublishOrderDetailActivity.this, "3yx045",
                                        SessionUtils.getSession(),
                                        getIntent().getStringExtra("orderId"));
                            }
                        }
                        }).setTitle("确认验收")
                            .setNegativeButton("暂不验收")
                            .setPositiveButton("确认验收")
                            .show();
                break;
            case "代练截图":
                startWebPage(mTag, bean.findButton(mTag).getButtonOperateUrl(), "上传截图");
                break;
            case "协商结算/退单":
                startWebPage(mTag, bean.findButton(mTag).getButtonOperateUrl(), "协商结算/退单");
                break;
            case "协商/申诉历史":
                startWebPage(mTag, bean.findButton(mTag).getButtonOperateUrl(), "协商/申诉历史");
                break;
            case "协商修改代练":
                startWebPage(mTag, bean.findButton(mTag).getButtonOperateUrl(), "协商修改代练");
                break;
            case "查看协商结果":
                startWebPage(mTag, bean.findButton(mTag).getButtonOperateUrl(), "查看协商结果");
                break;
            case "查看申诉结果":
                startWebPage(mTag, bean.findButton(mTag).getButtonOperateUrl(), "查看申诉结果");
                break;
            case "我要申诉":
                // Does not open a page yet; the appeal URL is opened only if the check answers
                // "success".
                ProxyUtils.getHttpProxy().appComplaintBefore(this, "3yx045",getIntent().getStringExtra("orderId") ,SessionUtils.getSession(), "wj");
                break;
            case "协商处理":
                startWebPage(mTag, bean.findButton(mTag).getButtonOperateUrl(), "协商处理");
                break;
        }
    }

    private void refreshAppComplaintBefore(AppealBean bean) {
        // Uses this.bean because the parameter shadows the field. Any result other than the four
        // known strings is shown as a count of minutes to wait, so "30" shows "30分钟后可发起申诉".
        if ("success".equals(bean.getResultStr())) {
            startWebPage(mTag, this.bean.findButton(mTag).getButtonOperateUrl(), "我要申诉");
        } else if ("stateException".equals(bean.getResultStr())) {
            DialogUtils.showAppealTipDialog(this, "状态异常，不能申诉");
        } else if ("noConsult".equals(bean.getResultStr())) {
            DialogUtils.showAppealTipDialog(this, "还未协商，不能申诉");
        } else if ("fail".equals(bean.getResultStr())) {
            DialogUtils.showAppealTipDialog(this, "系统异常，不能申诉");
        } else {
            DialogUtils.showAppealTipDialog(this, bean.getResultStr() + "分钟后可发起申诉");
        }
    }
}
