/*
 * Turns asynchronous JSON responses into calls on a screen object. onStart shows a loading dialog
 * and onFinish dismisses it, both keyed by the refresh method name. On success the opcode picks
 * the path: parse the result and call the refresh method by reflection, clear the session, set an
 * invite preference, or raise an error whose non-empty message goes to the context's
 * showErrorMessage(Integer, String). Transport failures become toasts, or an error dialog plus a
 * stored failure count.
 */
package com.zalbetro.app.leveling.service.http;

import com.zalbetro.app.leveling.base.tools.JsonUtils;
import com.zalbetro.app.leveling.base.tools.LogUtils;
import com.zalbetro.app.leveling.base.tools.PreferUtils;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.base.tools.ReflectUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回处理
 */
public class HttpResponseHandler extends JsonHttpResponseHandler {
    private static final String RESULT = "result";
    private static final String REASON = "reason";
    private static final String OPCODE = "opcode";
    private static final int HTTP_SUCCESS = 0;
    private static final int REASON_NULL = 6030;
    private static final int SESSION_INVALID = 6002;
    private static final String ERROR = "showErrorMessage";
    private Object context;
    private Class<?> resultCls;
    private String refreshMethod;
    private int opcode;

    public HttpResponseHandler(Object context, Class<?> cls, String refreshMethod) {
        this.context = context;
        this.resultCls = cls;
        this.refreshMethod = refreshMethod;
    }

    @Override
    public void onStart() {
        try {
            DialogUtils.showLoading(context, refreshMethod);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // The opcode is stored in the field so the catch block can pass it on; if this read
            // itself throws, the value left from an earlier response (0 at first) is what gets
            // reported.
            opcode = response.getInt(OPCODE);
            switch (opcode) {
                case HTTP_SUCCESS:
                    Object object = JsonUtils.parse(response.getJSONObject(RESULT), resultCls);
                    ReflectUtils.invokeMethod(context, refreshMethod, object, resultCls);
                    break;
                case SESSION_INVALID:
                    SessionUtils.clearSession();
                    throw new JSONException(response.getString(REASON));
                case REASON_NULL:
                    // An empty message makes the catch block skip both logging and
                    // showErrorMessage, so opcode 6030 ends with no visible reaction.
                    throw new Exception("");
                // Opcode 7014 only records the invite flag; no refresh or error callback runs.
                case 7014:
                    PreferUtils.put("invite", true);
                    break;
                default:
                    throw new JSONException(response.getString(REASON));
            }
        } catch (Exception e) {
            if (null != e.getMessage() && !"".equals(e.getMessage())) {
                LogUtils.error("http response error:" + e.getMessage() + "  Json:" + response.toString());
                ReflectUtils.invokeMethod(context, ERROR, opcode, e.getMessage(), Integer.class, String.class);
            }
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // ConnectException is itself a SocketException, so it must be tested first or it would get
        // the timeout message.
        if (error instanceof ConnectException) {
            ToastUtils.show("与服务器请求失败，请重试");
        } else if (error instanceof SocketTimeoutException || error instanceof SocketException) {
            ToastUtils.show("连接超时，请稍后重试");
        } else {
            remarkNetError();
            DialogUtils.showError(context);
        }
    }

    @Override
    public void onFinish() {
        DialogUtils.dismissLoading(refreshMethod);
    }

    /**
     * 网络错误记录
     */
    private void remarkNetError() {
        // The counter starts at 0 when unset; for example, a stored 2 becomes 3.
        int count = PreferUtils.getInt("net_error_number", 0);
        PreferUtils.put("net_error_number", count + 1);
    }
}
