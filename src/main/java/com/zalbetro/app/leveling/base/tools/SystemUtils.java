/*
 * Static helpers over Android system services and the package manager: clipboard copy, manifest
 * meta-data and version lookups, soft-keyboard control, text selection, launching or checking
 * other installed apps, and a foreground check for this app's process. Each method stands alone
 * and takes the Context it needs. Lookup failures become fallback values or toasts rather than
 * exceptions: "" plus a toast for the channel, "0" for the version code, null for the version
 * name. The exception is getMetaData, which throws.
 */
package com.zalbetro.app.leveling.base.tools;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * 复制到剪切板
     */
    public static void copyToClipboard(Context context, String content) {
        // From Honeycomb on, uses the content ClipboardManager with a ClipData labelled by the
        // package name; older devices only have the text-based android.text.ClipboardManager with
        // setText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cbm = (ClipboardManager) context.getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setPrimaryClip(ClipData.newPlainText(context.getApplicationContext()
                    .getPackageName(), content));
        } else {
            android.text.ClipboardManager cbm = (android.text.ClipboardManager) context
                    .getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setText(content);
        }
    }

    /**
     * 获取mata-data
     *
     * @param name
     * @param context
     * @throws Exception
     */
    public static String getMetaData(String name, Context context) throws Exception {
        ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // String.valueOf turns a missing key's null into the string "null", not into null; if the
        // app has no meta-data bundle at all, the dereference throws to the caller.
        return String.valueOf(appInfo.metaData.get(name));
    }

    /**
     * 获取Umeng的分包渠道号
     * <p>
     * 使用方法：去AndroidManifest.xml中找meta-data，如果是你要的，就复制name
     *
     * @param context
     */
    public static String getUmengChannel(Context context) {
        // Starts empty so a failed lookup returns "" after the toast; a key absent from an
        // existing bundle instead comes back as "null" from getMetaData.
        String channel = "";
        try {
            channel = getMetaData("UMENG_CHANNEL", context);
        } catch (Exception e) {
            ToastUtils.custom("渠道获取失败");
        }
        return channel;
    }

    /**
     * 获取App版本号
     */
    public static String getAppVersionCode(Context context) {
        // Stays "0" if the package lookup fails; versionCode is an int joined to "" to make the
        // string.
        String versionCode = "0";
        try {
            //PackageInfo包含所有应用被解析的信息
            PackageInfo _info;
            PackageManager mPackageManager = context.getApplicationContext().getPackageManager();
            _info = mPackageManager.getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            //当返回一个int类型时,加上“”和它进行拼接一次，就可以返回一个String类型
            versionCode = "" + _info.versionCode;//进行+""过后就是String类型
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取App版本名称
     */
    public static String getAppVersionName(Context context) {
        // Returns null, not empty, when the package cannot be found; other exceptions are not
        // caught here.
        String versionName = null;
        try {
            //PackageInfo包含所有应用被解析的信息
            PackageInfo _info;
            PackageManager mPackageManager = context.getApplicationContext().getPackageManager();
            _info = mPackageManager.getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);
            versionName = _info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 切换键盘开关
     *
     * @param mContext context
     */
    public static void toggleSoftKeyboard(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if hidden and hides it if shown; with
        // HIDE_NOT_ALWAYS, a keyboard opened with SHOW_FORCED is not hidden by the toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示键盘
     *
     * @param mEditText editText
     */
    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for the given field, then also forces it through toggleSoftInput;
        // both calls use SHOW_FORCED.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭键盘
     *
     * @param windowToken window token
     */
    public static void closeKeybord(IBinder windowToken, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to the window identified by the token, which a caller takes
        // from a view in that window.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * 选择edittext内容
     *
     * @param et
     */
    public static void selectEditContent(EditText et) {
        CharSequence text = et.getText();
        // Selection spans need a Spannable; if the text is not one, nothing is selected.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, 0, text.length());
        }
    }

    /**
     * 启动已经安装应用
     *
     * @param packageName packageName
     */
    public static void launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // The launch intent is null when the package is not installed or has no launcher activity,
        // and a toast is shown instead of starting anything.
        if (intent == null) {
            ToastUtils.custom("无法启动，该应用未安装");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 检查是否安装应用
     *
     * @param context     context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without asking the package manager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept, so
            // those count as present too.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 判断当前应用程序处于前台还是后台
     * true：处于后台运行
     * false：应用程序在前台运行
     */
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Looks for the process named after this package, and the first match decides: any
        // importance other than IMPORTANCE_FOREGROUND, such as visible, service or cached, counts
        // as background.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace ="
                        + appProcess.importance
                        + ",context.getClass().getName()="
                        + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台"
                            + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台"
                            + appProcess.processName);
                    return false;
                }
            }
        }
        // If no matching process is found, the result is false, the same answer as for the
        // foreground.
        return false;
    }

}
