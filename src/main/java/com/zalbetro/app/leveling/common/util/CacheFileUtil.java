/*
 * File helpers: reading and writing UTF-8 text in the app's private files directory, and saving a
 * bitmap as a fixed-name JPEG in the cache directory. Three methods pass an image path into the
 * page shown in an XWebView by calling one of its JavaScript functions.
 */
package com.zalbetro.app.leveling.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalbetro.app.leveling.base.tools.LogUtils;
import com.zalbetro.app.leveling.ui.widget.XWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CacheFileUtil {
    private CacheFileUtil() {
    }

    /**
     * 读取应用files目录下的文件，不存在或读失败时返回""
     */
    public static String readFile(Context context, String name) {
        try {
            InputStream in = context.openFileInput(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream, and the loop stops on any count not above
                // zero.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // Decoding the whole buffer at once keeps multi-byte characters that straddle a
                // 4096-byte chunk boundary intact.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing file surfaces as FileNotFoundException, which is an IOException, so it
            // also yields an empty string.
            return "";
        }
    }

    public static void writeFile(Context context, String name, String content) {
        try {
            // MODE_PRIVATE replaces any existing content instead of appending.
            OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtils.error("write " + name + " failed: " + e.getMessage());
        }
    }

    /**
     * 把图片存为缓存目录下的JPEG文件
     */
    public static File saveBitmap(Context context, Bitmap bitmap) throws IOException {
        // With a fixed name, each call overwrites the previous picture.
        File file = new File(context.getCacheDir(), "uploadPic.jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed even if compression throws, and an IOException from close
            // reaches the caller.
            out.close();
        }
        return file;
    }

    /**
     * 以下三个方法把图片路径交给页面里对应的上传函数
     */
    public static void uploadPicOne(XWebView webView, String path) {
        // The path goes between single quotes unchanged. For /a/b.jpg the page runs
        // uploadPic1('/a/b.jpg').
        webView.loadUrl("javascript:uploadPic1('" + path + "')");
    }

    public static void uploadPicTwo(XWebView webView, String path) {
        webView.loadUrl("javascript:uploadPic2('" + path + "')");
    }

    public static void uploadPicDefault(XWebView webView, String path) {
        webView.loadUrl("javascript:uploadPic('" + path + "')");
    }
}
