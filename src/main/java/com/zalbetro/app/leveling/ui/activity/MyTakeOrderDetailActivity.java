/*
 * Shows the detail of an order the user took: a web view with the order page, plus action buttons
 * built from the server response. onResume requests the detail, and refreshGetMyOrderDetail stores
 * the bean, loads its detail URL with an appType parameter chosen from the app name, and rebuilds
 * the buttons tagged with their names. onClick switches on the tag. Most buttons open a
 * WebViewActivity with their operate URL, while others send finish or pre-appeal requests or hand
 * the order id to DialogUtils for cancelling. The cancel handlers close the screen and post
 * "refreshTakeOrder" so listeners can reload.
 */
package com.zalbetro.app.leveling.ui.activity;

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
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.service.entity.AppealBean;
import com.zalbetro.app.leveling.service.entity.MyTakeOrderDetailBean;
import com.zalbetro.app.leveling.service.entity.OperationBean;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.XWebView;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class MyTakeOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private XWebView mWebView;
    private LinearLayout mBottomContainer;

    /**
     * Keyed by the exact button names the server sends and filled once in initComponent; three
     * exception-related names share one icon.
     */
    private Map<String, Integer> picMap = new HashMap<>();
    /**
     * Null until the first detail refresh; buttons are created only after it is set, so click
     * handlers that read it run after that.
     */
    private MyTakeOrderDetailBean bean;
    /**
     * Tag of the most recently clicked button, read again by refreshAppComplaintBefore to find the
     * appeal button's URL.
     */
    private String mTag;

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, so returning from a web page or dialog reloads the page and
        // button set.
        ProxyUtils.getHttpProxy().getMyOrderDetail(this, "3yx045", SessionUtils.getSession(), getIntent().getStringExtra("orderId"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreateView(R.layout.activity_my_take_order_detail);
    }

    @Override
    protected void findWidgets() {
        mWebView = findView(R.id.xwv_my_take_order_detail);
        mBottomContainer = findView(R.id.ll_my_take_order_bottom_container);
    }

    @Override
    protected void initComponent() {
        picMap.put("提交完成", R.drawable.icon_my_take_order_detail_submit);
        picMap.put("上传截图", R.drawable.icon_my_take_order_detail_upload);
        picMap.put("协商结算/退单", R.drawable.icon_my_take_order_detail_consult);
        picMap.put("协商/申诉历史", R.drawable.icon_my_take_order_detail_history);
        picMap.put("协商修改代练", R.drawable.icon_my_take_order_detail_update);
        picMap.put("查看协商结果", R.drawable.icon_my_take_order_detail_result);
        picMap.put("查看申诉结果", R.drawable.icon_my_take_order_detail_result);
        picMap.put("我要申诉", R.drawable.icon_my_take_order_detail_complaint);
        picMap.put("协商处理", R.drawable.icon_my_take_order_detail_negotiation);
        picMap.put("提交异常", R.drawable.icon_my_take_order_detail_exception);
        picMap.put("取消异常", R.drawable.icon_my_take_order_detail_exception);
        picMap.put("取消验收", R.drawable.icon_my_take_order_detail_exception);
    }

    /**
     * 刷新接口返回的结果
     */
    protected void refreshGetMyOrderDetail(MyTakeOrderDetailBean bean) {
        this.bean = bean;
        // The appType value depends on the app_name string resource, so the same code serves
        // several app builds; "打手管家" appends "&appType=2", and an unlisted name falls back to
        // "&appType=1". Appending with "&" expects the detail URL to already carry a query string.
        switch (getResources().getString(R.string.app_name)) {
            case "代练宝":
                mWebView.showWebPage(bean.getDetailUrl()+"&appType=1");
                break;
            case "打手管家":
                mWebView.showWebPage(bean.getDetailUrl()+"&appType=2");
                break;
            case "王者代练":
                mWebView.showWebPage(bean.getDetailUrl()+"&appType=3");
                break;
            case "爱代练":
                mWebView.showWebPage(bean.getDetailUrl()+"&appType=4");
                break;
            default:
                mWebView.showWebPage(bean.getDetailUrl()+"&appType=1");
                break;
        }
        // Removes the old buttons so repeated refreshes replace the row instead of appending to
        // it.
        mBottomContainer.removeAllViews();
        for (MyTakeOrderDetailBean.ButtonsBean button : bean.getButtons()) {
            TextView textView = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.item_order_bottom_button, mBottomContainer, false);
            // The button name doubles as the view tag that onClick switches on; names without a
            // case do nothing when tapped.
            textView.setTag(button.getButtonName());
            textView.setText(button.getButtonName());

            Drawable drawable = getResources().getDrawable(picMap.get(button.getButtonName()));
            // Bounds must be set before setCompoundDrawables or the icon has no size; it uses the
            // drawable's minimum size and sits above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setOnClickListener(this);
            mBottomContainer.addView(textView);
        }
    }

    /**
     * 刷新接口返回的结果
     */
    protected void refreshFinishOrder(OperationBean bean) {
        // Unlike the cancel handlers, this neither closes the screen nor posts a refresh event; it
        // only shows the success dialog.
        DialogUtils.showMyTakeOrderSuccessDialog(this);
    }

    /**
     * 刷新接口返回的结果
     */
    protected void refreshCancelExceptionOrder(OperationBean bean) {
        // finish only schedules the close, so the event below is still posted and
        // "refreshTakeOrder" subscribers can reload.
        finish();
        EventBus.getDefault().post("", "refreshTakeOrder");
    }

    /**
     * 刷新接口返回的结果
     */
    protected void refreshCancelFinishOrder(OperationBean bean) {
        // Handled the same way as a cancelled exception: close this screen and ask
        // "refreshTakeOrder" subscribers to reload.
        finish();
        EventBus.getDefault().post("", "refreshTakeOrder");
    }

    private void startWebPage(String tag, String url, String title) {
        IntentUtils.startAty(this, WebViewActivity.class,
                ParamUtils.build()
                        .put("URL", url).put("title", title)
                        .create());
    }

    @Override
    public void onClick(View v) {
        mTag = (String) v.getTag();
        switch (mTag) {
            case "提交完成":
                // Sent at once with the order id from the launching intent, without a confirmation
                // dialog.
                ProxyUtils.getHttpProxy().finishOrder(this, "3yx045", SessionUtils.getSession(), getIntent().getStringExtra("orderId"));
                break;
            case "上传截图":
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
                // Only starts the pre-appeal check, here with the last argument "gzs"; the appeal
                // page opens only if the answer is "success".
                ProxyUtils.getHttpProxy().appComplaintBefore(this, "3yx045",getIntent().getStringExtra("orderId") ,SessionUtils.getSession(), "gzs");
                break;
            case "协商处理":
                startWebPage(mTag, bean.findButton(mTag).getButtonOperateUrl(), "协商处理");
                break;
            case "提交异常":
                startWebPage(mTag, bean.findButton(mTag).getButtonOperateUrl(), "提交异常");
                break;
            case "取消异常":
                // Handled by DialogUtils with only the order id; no button URL is used.
                DialogUtils.cancelExceptionOrder(this, getIntent().getStringExtra("orderId"));
                break;
            case "取消验收":
                // Like the exception cancel, this passes only the order id to DialogUtils and uses
                // no button URL.
                DialogUtils.cancelFinishOrder(this, getIntent().getStringExtra("orderId"));
                break;
        }
    }

    private void refreshAppComplaintBefore(AppealBean bean) {
        // Looks up the button through mTag, set by the click that sent the check. Known strings
        // map to fixed tips, and anything else is read as minutes, so "15" shows "15分钟后可发起申诉".
        if ("success".equals(bean.getResultStr())) {
            startWebPage(mTag, this.bean.findButton(mTag).getButtonOperateUrl(), "我要申诉");
        } else if ("stateException".equals(bean.getResultStr())) {
            DialogUtils.showAppealTipDialog(this, "状态异常，不能申诉");
        } else if ("noConsult".equals(bean.getResultStr())) {
            DialogUtils.showAppealTipDialog(this, "还未协商，不能申诉");
        } else if ("fail".equals(bean.getResultStr())) {
            DialogUtils.showAppealTipDialog(this, "系统异常，不能申诉");
        } else {
            DialogUtils.showAppealTipDialog(this, bean.getResultStr()+"分钟后可发起申诉");
        }
    }
}
