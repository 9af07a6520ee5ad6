/*
 * Shows an XWebView page whose address, title and optional right-hand link come from the launching
 * intent's extras, and serves the page's image uploads and file downloads. The upload panel is a
 * BottomPopView with camera, gallery and cancel entries, shown and hidden through a main-thread
 * Handler. The chosen image comes back in onActivityResult, is saved to a local file and handed to
 * a CacheFileUtil upload helper, and then the panel is dismissed. Downloads are handed to the
 * browser, directly on Wi-Fi and after a confirmation dialog otherwise. Feedback history and the
 * right-hand link open further instances of this activity with the session token in the URL.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.common.util.CacheFileUtil;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.NetWorkUtils;
import com.zalbetro.app.leveling.base.tools.ParamUtils;
import com.zalbetro.app.leveling.base.tools.ParamUtils.NameValue;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.ToastUtils;
import com.zalbetro.app.leveling.ui.base.BaseActivity;
import com.zalbetro.app.leveling.ui.widget.BottomPopView;
import com.zalbetro.app.leveling.ui.widget.XWebView;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**

 * ClassName : WebViewActivity <br>
 * Description : 显示XWebView的Activity<br>
 * 
 */

public class WebViewActivity extends BaseActivity implements View.OnClickListener, DownloadListener {

    private XWebView mXWebView;
    private TextView mTitleTxt;
    private TextView mRightText;
    private TextView mCancleTv;
    private TextView mStartCameraTv;
    private TextView mChoicePicTv;
    private ProgressBar mProgressBar;
    private ImageView mHistoryView;
    private BottomPopView mUploadPicBv;
    /**
     * Request codes matched in onActivityResult. The same file name is passed to openCamera and
     * later read back from the external cache directory.
     */
    private static final int REQUEST_CODE_PICK = 101;
    private static final int REQUEST_CODE_TAKE = 102;
    private static final int REQUESTCODE_CUTTING = 103;
    private static final String UPLOAD_IMAGE_FILE_NAME = "dlbUploadImage.jpg";	
    /**
     * Image chosen in the latest onActivityResult, taken from the gallery result's data or from
     * the camera file.
     */
    private Uri imgUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreateView(R.layout.activity_webview);
    }

    @Override
    protected void findWidgets() {
        mXWebView = findView(R.id.wv_common_webview);
        mTitleTxt = findView(R.id.tv_webview_title);
        mRightText = findView(R.id.tv_right);
        mProgressBar = findView(R.id.probar_common_webview);
        mHistoryView = findView(R.id.iv_feed_back_history);
        // The upload panel is built with its own layout, so its three entries are looked up in the
        // panel's view, not the activity layout.
        mUploadPicBv = new BottomPopView(this, R.layout.panel_choice_upload_pic_bottom_view);
        View view = mUploadPicBv.getView();
        mCancleTv = (TextView) view.findViewById(R.id.tv_aquire_pic_cancle);
		mStartCameraTv = (TextView) view.findViewById(R.id.tv_start_camera);
		mChoicePicTv = (TextView) view.findViewById(R.id.tv_choice_pic);
    }

    @Override
    protected void initListener() {
        mXWebView.setDownloadListener(this);
        mHistoryView.setOnClickListener(this);
		mCancleTv.setOnClickListener(this);
		mStartCameraTv.setOnClickListener(this);
		mChoicePicTv.setOnClickListener(this);
    }

    @Override
    protected void initComponent() { 
        String title = getIntent().getStringExtra("title");
        final String rightText = getIntent().getStringExtra("rightText");
        final String rightUrl = getIntent().getStringExtra("rightUrl");
        // StringUtils.equals treats a missing title as simply not matching.
        if(StringUtils.equals(title, "我要吐槽")){	// 如果是吐槽页面，显示历史图标
        	mHistoryView.setVisibility(View.VISIBLE);
        }
        // A missing title keeps the layout's default text, while missing right text hides that
        // view.
        if (!TextUtils.isEmpty(title)) {
            mTitleTxt.setText(title);
        }
        if (!TextUtils.isEmpty(rightText)) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(rightText);
            mRightText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // rightUrl must already carry a query string, because the token is joined with
                    // "&". For example, a rightUrl ending in "?id=7" loads "?id=7&dlbToken="
                    // followed by the session.
                    List<NameValue> parmas = ParamUtils.build()
							.put("URL", rightUrl + "&dlbToken=" + SessionUtils.getSession())
							.put("title", rightText).create();

					IntentUtils.startAty(WebViewActivity.this, WebViewActivity.class, parmas);
                }
            });
        } else {
            mRightText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void excuteOther() {	// 展示页面
    	// the token is masked so it never reaches the log
    	Log.d("WebView Url:", getIntent().getStringExtra("URL").replaceAll("dlbToken=[^&]*", "dlbToken=***"));
        // The web view gets the URL unchanged, token included; only the logged copy is masked.
        mXWebView.showWebPage(getIntent().getStringExtra("URL"));
    }

    public void hideProgressBar() {
        this.mProgressBar.setVisibility(View.GONE);
    }

    public void setNewProgress(int newProgress) {
        this.mProgressBar.setProgress(newProgress);
    }

    /**
     * Downloads are not fetched in the app; the URL goes to IntentUtils.startBrowserIntent.
     */
    private void downLoadAction(String url) {
        IntentUtils.startBrowserIntent(this, url);
    }
    
    /**
     * Created on the main thread, so its messages are handled there. Message 0 shows the upload
     * panel and message 1 dismisses it.
     */
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:	// 显示上传图片选择框
				mUploadPicBv.showBottomView(true);
				break;

			case 1:
				mUploadPicBv.dismissBottomView();	// 隐藏下拉框
				break;
			}
		}
	};

	/**
	 * Queues the change rather than running it in place, so code on any thread can show (0) or
	 * hide (1) the panel; other values do nothing.
	 */
	public void sendHandlerMsg(int msgType) {
		handler.obtainMessage(msgType).sendToTarget();
	}

	/**
	 * Unlike message 0, this passes false and runs on the calling thread.
	 */
	public void showChoiceBottom() {
		mUploadPicBv.showBottomView(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_feed_back_history:		// 点击意见反馈历史按钮
			// The history page opens as another instance of this activity, with the session token
			// appended to its address.
			IntentUtils.startAty(WebViewActivity.this, WebViewActivity.class, 
					ParamUtils.build()
						.put("URL", "https://api.example:8319/dl_feedback/to_my_feedback_history?dlbToken=" + SessionUtils.getSession())
						.put("title", "吐槽历史").create());
			break;
		case R.id.tv_start_camera:	// 照像
			IntentUtils.openCamera(WebViewActivity.this, REQUEST_CODE_TAKE, UPLOAD_IMAGE_FILE_NAME);
			break;

		case R.id.tv_choice_pic:	// 图库选取
			IntentUtils.openGallery(WebViewActivity.this, REQUEST_CODE_PICK);
			break;

		case R.id.tv_aquire_pic_cancle:
			// Cancel hides the panel through the handler, like the end of onActivityResult.
			sendHandlerMsg(1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or camera returns early, so the panel stays open for another choice.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		try {
			Bitmap bm = null;
			switch (requestCode) {
			case REQUEST_CODE_PICK:
				imgUri = data.getData();
				break;

			case REQUEST_CODE_TAKE:
				// The camera result carries no Uri here, so the image is read from the file named
				// when the camera was opened.
				imgUri = Uri.fromFile(new File(getExternalCacheDir() + "/" + UPLOAD_IMAGE_FILE_NAME));
				break;
			}
			// Whichever source was used, the image is loaded as a bitmap, saved again through
			// CacheFileUtil, and its path goes to an upload helper chosen by getUploadImgType. "1"
			// and "2" each pick their own helper, and any other value picks the default.
			bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgUri);
			File uploadFile = CacheFileUtil.saveBitmap(WebViewActivity.this, bm);	// 将bitmap存储到本地
			
			// 上传图片
			if(mXWebView.getUploadImgType().equals("1")){
				CacheFileUtil.uploadPicOne(mXWebView, uploadFile.getAbsolutePath());
			}else if(mXWebView.getUploadImgType().equals("2")){
				CacheFileUtil.uploadPicTwo(mXWebView, uploadFile.getAbsolutePath());
			}else{	// 默认
				CacheFileUtil.uploadPicDefault(mXWebView, uploadFile.getAbsolutePath());
			}
			
		} catch (Exception e) {
			// Any failure while loading, saving or uploading ends in a toast with the exception's
			// message, and the panel is still dismissed below.
			ToastUtils.show(e.getMessage());
		}

		sendHandlerMsg(1);

		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // On Wi-Fi the download starts at once. Otherwise a warning toast and a dialog appear,
            // and only the dialog's confirm button starts it.
            if (NetWorkUtils.isWifiDataEnable(this)) {
                downLoadAction(url);
            } else {
                ToastUtils.show("您的手机当前处于非wifi环境下,若要继续下载会耗很大流量");
                new AlertDialog.Builder(this).setTitle("非wifi环境下载").setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                downLoadAction(url);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
            }

        } catch (Exception e) {
            // A failure while checking the network or building the dialog shows a generic
            // download-failed toast.
            ToastUtils.show("下载失败");
        }
    }
}
