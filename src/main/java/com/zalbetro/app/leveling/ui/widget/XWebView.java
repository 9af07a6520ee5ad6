package com.zalbetro.app.leveling.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbetro.app.leveling.ui.activity.WebViewActivity;

/**
 * WebView that keeps links inside itself. In a WebViewActivity it drives the page's progress bar,
 * and the page can ask it for a picture through the JavaScript object "app":
 * app.choosePic(type) keeps the upload type ("1", "2" or other for the default upload) and opens
 * the activity's camera/gallery choice.
 */
@SuppressLint("SetJavaScriptEnabled")
public class XWebView extends WebView {

    private String uploadImgType = "";

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (getContext() instanceof WebViewActivity) {
                    WebViewActivity activity = (WebViewActivity) getContext();
                    activity.setNewProgress(newProgress);
                    if (newProgress == 100) {
                        activity.hideProgressBar();
                    }
                }
            }
        });
        addJavascriptInterface(new JsBridge(), "app");
    }

    public void showWebPage(String url) {
        loadUrl(url);
    }

    public String getUploadImgType() {
        return uploadImgType;
    }

    public class JsBridge {
        /**
         * Runs on the JavaScript thread, so the choice is shown through the activity's handler.
         */
        @JavascriptInterface
        public void choosePic(String type) {
            uploadImgType = type;
            if (getContext() instanceof WebViewActivity) {
                ((WebViewActivity) getContext()).sendHandlerMsg(0);
            }
        }
    }
}
