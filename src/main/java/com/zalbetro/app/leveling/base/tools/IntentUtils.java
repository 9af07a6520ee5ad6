/*
 * Starts screens through explicit or implicit intents: plain launches, launches carrying string or
 * Parcelable extras, launches for a result from an activity or fragment, wireless settings, a
 * browser view, camera capture into a cache file and picking a gallery image.
 */
package com.zalbetro.app.leveling.base.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.List;

public class IntentUtils {
    private IntentUtils() {
    }

    public static void startAty(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startAty(Context context, Class<?> cls, String key, String value) {
        context.startActivity(new Intent(context, cls).putExtra(key, value));
    }

    public static void startAty(Context context, Class<?> cls, String key, Parcelable value) {
        context.startActivity(new Intent(context, cls).putExtra(key, value));
    }

    /**
     * 每个参数作为字符串extra传入
     */
    public static void startAty(Context context, Class<?> cls, List<ParamUtils.NameValue> params) {
        // Pairs are copied in list order, and extras are keyed by name, so a repeated name
        // overwrites the earlier value.
        Intent intent = new Intent(context, cls);
        for (ParamUtils.NameValue param : params) {
            intent.putExtra(param.getName(), param.getValue());
        }
        context.startActivity(intent);
    }

    public static void startAtyForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void startAtyForResult(Activity activity, Class<?> cls, String key, String value, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls).putExtra(key, value), requestCode);
    }

    public static void startAtyForResult(Fragment fragment, Class<?> cls, int requestCode) {
        // Calling the fragment's own startActivityForResult sends the result to that fragment's
        // onActivityResult. getActivity must be non-null, so the fragment must be attached.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), cls), requestCode);
    }

    public static void startSettingIntent(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void startBrowserIntent(Context context, String url) {
        // Which app opens depends on the URI scheme; if none can handle it, startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 拍照，照片存到外部缓存目录的fileName
     */
    public static void openCamera(Activity activity, int requestCode, String fileName) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full photo to this file, so the caller reads
        // it back by the same name under the external cache directory.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.getExternalCacheDir(), fileName)));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }
}
