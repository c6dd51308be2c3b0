/*
 * Opens a single notice either as a web page or, when the "del" extra is true, as a static panel
 * with the web view and its progress bar hidden. Only the non-del path configures and loads the
 * WebView. settingWebView wires a progress bar, hands downloads off to other apps, and sets a
 * client that cancels loads on certificate errors. onDestroy destroys the WebView on both paths.
 */
package com.example.administrator.bangya.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.example.administrator.bangya.utils.Utils;
import com.example.api.APIddress;
import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * Shows one notice page in a WebView. The url extra is a path appended to APIddress.NOTICEPAGE,
 * and a non-empty id extra reports the notice as read when the screen opens.
 */
public class NoticInfo extends BaseActivity {


    View userinfoStatusBarView;
    ImageView detailBackImage;
    LinearLayout goBack;
    ConstraintLayout title;
    WebView mwebView;
    ProgressBar richPbProgress;
    PullRefreshLayout urlClickOverScrooll;
    ConstraintLayout neirong;
    private String url;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notic_info);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        SetActivityHeight.setbarHeight3(this, userinfoStatusBarView);
        ActivityColleror2.addActivitymain(this);
        url = APIddress.NOTICEPAGE + getIntent().getStringExtra("url");
        id = getIntent().getStringExtra("id");
        // Both a null and an empty id skip the read report.
        if (id != null && !id.equals("")) {
            updateNoticeUnread(id);
        }
        // On the del path settingWebView is never called and no url is loaded, but onDestroy still
        // destroys the unloaded WebView.
        if (getIntent().getBooleanExtra("del", false)) {
            neirong.setVisibility(View.VISIBLE);
            urlClickOverScrooll.setVisibility(View.GONE);
            richPbProgress.setVisibility(View.GONE);
        } else {
            settingWebView();
            mwebView.loadUrl(url);
        }
    }

    /**
     * The request runs through HttpManager as a Runnable, using the stored login constants plus
     * the notice id.
     */
    private void updateNoticeUnread(final String noticeId) {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().updateNoticeReadStatus(Constant.USER_NAME, Constant.PASS_WORD,
                        Constant.AGENT_ID, Constant.SERVICE_ID, noticeId);
            }
        });
    }

    private void settingWebView() {
        // An exception thrown during configuration is printed and the remaining settings are
        // skipped; onCreate still calls loadUrl afterwards.
        try {
            mwebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
            mwebView.setVerticalScrollBarEnabled(false); //垂直不显示装饰
            mwebView.requestFocusFromTouch();//支持获取手势焦点
            mwebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);

            WebSettings settings = mwebView.getSettings();
            settings.setJavaScriptEnabled(true);
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");//移除漏洞接口
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
            settings.setLoadWithOverviewMode(true);
            settings.supportMultipleWindows();
            settings.setAllowFileAccess(true);//设置WebView允许访问本地文件
            settings.setNeedInitialFocus(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);//告诉JS启动或停用window.open
            settings.setSavePassword(false);//不保存密码
            settings.setBuiltInZoomControls(true);//用于设置是否支持缩放，默认false
            settings.setSupportZoom(true);//设置是否支持放大缩小
            // When APIddress.ishuidu is set, the whole user agent string is replaced by "huidu"
            // rather than extended.
            if (APIddress.ishuidu) {
                settings.setUserAgentString("huidu");
            }
            settings.setDefaultTextEncodingName("UTF-8");

            // setDisplayZoomControls exists only from API 11. With built-in zoom on, this keeps
            // pinch zoom while hiding the on-screen zoom buttons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(false);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // From API 21 onward, a secure page is never allowed to load insecure
                // sub-resources.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            settings.setLoadsImagesAutomatically(true);
            // 开启DOM存储
            settings.setDomStorageEnabled(true);

            //文件下载
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Downloads are not handled in the app; the file URL goes to any activity that
                    // can view it. If none can, startActivity throws ActivityNotFoundException.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            mwebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar is shown and set to the reported value below 100, and hidden once
                    // loading completes. For example, 40 shows the bar at 40 and 100 hides it.
                    if (newProgress == 100) {
                        richPbProgress.setVisibility(View.GONE);
                    } else {
                        richPbProgress.setVisibility(View.VISIBLE);
                        richPbProgress.setProgress(newProgress);
                    }
                }
            });

            mwebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // cancel() stops the load on any certificate error, so such a page is not
                    // shown.
                    handler.cancel();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed here and must not be used afterwards.
        mwebView.destroy();
        ActivityColleror2.removeActivitymain(this);
    }

    @Override
    protected void initView() {
    }

    /**
     * This is called from the go_back click binding, and closing the screen is delegated to
     * Utils.finish.
     */
    public void onViewClicked() {
        Utils.finish(NoticInfo.this);
    }
}
