/*
 * Each check returns quietly or throws with a user-facing Chinese message. showError is the
 * counterpart: it toasts a message and ends an XListView's refresh and load-more states.
 */
package com.zalbetro.app.leveling.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.ui.widget.XListView;

/**
 * 输入校验：不通过时抛出带提示信息的IllegalArgumentException（非受检，调用方catch后toast）
 */
public class Validator {
    private Validator() {
    }

    public static void checkNotEmpty(String value, String msg) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void requireInput(EditText et, String msg) {
        checkNotEmpty(et.getText().toString(), msg);
    }

    public static void checkSmsCode(String code) {
        // The match covers the whole string and needs exactly six digits, so "12345" and "1234567"
        // both fail.
        if (code == null || !code.matches("\\d{6}")) {
            throw new IllegalArgumentException("请输入6位数字验证码");
        }
    }

    public static boolean isPhone(String phone) {
        // The match covers the whole string: a 1 then ten digits, so 13800000000 passes and
        // 23800000000 fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static void checkPhone(String phone) {
        if (!isPhone(phone)) {
            throw new IllegalArgumentException("请输入正确的11位手机号码");
        }
    }

    public static void checkIdCard(String idCard) {
        // Seventeen digits followed by a digit, X or x. Only the shape is checked; no checksum is
        // computed.
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            throw new IllegalArgumentException("请输入正确的18位身份证号");
        }
    }

    /**
     * Only SessionUtils decides, and context is not read.
     */
    public static void checkLogin(Context context) {
        if (!SessionUtils.isLogin()) {
            throw new IllegalArgumentException("请先登录");
        }
    }

    /**
     * code is accepted but not read by either overload.
     */
    public static void showError(XListView list, Integer code, String msg) {
        ToastUtils.show(msg);
        showError(list, code);
    }

    /**
     * 停止列表的下拉刷新和加载更多
     */
    public static void showError(XListView list, Integer code) {
        list.stopRefresh();
        list.stopLoadMore();
    }
}
