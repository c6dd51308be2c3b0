/*
 * Shows an HTML body passed in the intent inside a WebView with JavaScript switched off. onCreate
 * binds the views and configures the web view through settingWebView. It then loads the "html"
 * extra as it is when a "laiyuan" extra is present, or after Base64 decoding as GBK when it is
 * not. A chrome client drives the progress bar. A download listener hands download URLs to another
 * app through a view intent and closes the screen.
 */
package com.example.administrator.bangya.workorder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public class Emil_Work extends BaseActivity {

    WebView mwebView;

    ProgressBar richPbProgress;
    View statusBar;
    RelativeLayout goback;
    ConstraintLayout richDetailTitle;
    PullRefreshLayout urlClickOverScrooll;
    ImageView go;


    @Override
    protected void initView() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_emil__work);
        ButterKnife.bind(this);
        SetActivityHeight.setbarHeight3(this,statusBar);
        String base64html=getIntent().getStringExtra("html");
        String laiyuan=getIntent().getStringExtra("laiyuan");
        // The settings and both clients are applied before either load call, so they are in force
        // for the first page.
        settingWebView();
        // Only whether laiyuan is null picks the branch, and its value is never read: any non-null
        // string means the html extra is already plain markup.
        if (laiyuan!=null){
            // With a null base URL the markup is loaded as in-memory data, and "utf-8" describes
            // the Java string handed over, not the original bytes.
            mwebView.loadDataWithBaseURL(null, base64html, "text/html", "utf-8", null);
        }else {
            String html=null;
            try {
                // The extra is read as Base64 text whose decoded bytes are GBK; if decoding
                // throws, the catch only prints the trace and html keeps its null value for the
                // load below.
                html = BASE64.base64Decode(base64html, "GBK");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mwebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }
    public void onViewClicked() {
        finish();
    }


    /**
     * 配置webview
     */
    @SuppressLint({"SetJavaScriptEnabled"})
    private void settingWebView() {
        // All calls share one try, so an exception from any of them skips every later setting,
        // including the download listener and the progress client.
        try {
            mwebView.setHorizontalScrollBarEnabled(false);
            mwebView.setVerticalScrollBarEnabled(false);
            mwebView.requestFocusFromTouch();
            mwebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mwebView.setScrollbarFadingEnabled(false);
            WebSettings webSettings = mwebView.getSettings();
            // JavaScript is disabled, and the three named bridge interfaces are removed from the
            // web view so the page cannot reach them.
            webSettings.setJavaScriptEnabled(false);
            mwebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mwebView.removeJavascriptInterface("accessibilityTraversal");
            mwebView.removeJavascriptInterface("accessibility");
            // Wide viewport plus overview mode lets the page lay out at its own declared width and
            // then zoom out to fit the screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.supportMultipleWindows();
            webSettings.setAllowFileAccess(false);
            webSettings.setNeedInitialFocus(true);
            // 设置是否允许JS打开新窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            // 设置是否不使用保存密码业务
            webSettings.setSavePassword(false);
            // 设置是否显示缩放按钮
            webSettings.setBuiltInZoomControls(true);
            // Pinch zoom is on, and the on-screen zoom buttons are hidden below on API 11 and up,
            // the level where setDisplayZoomControls exists.
            webSettings.setSupportZoom(true);

            //字符编码,加载中文时，一般都加载 'UTF-8'
            webSettings.setDefaultTextEncodingName("UTF-8");
            if (Build.VERSION.SDK_INT >= 11) {
                // 3.0及以上版本使用
                webSettings.setDisplayZoomControls(false);
            }
            // setMixedContentMode exists from API 21, so older devices skip it and keep their
            // default handling.
            if (Build.VERSION.SDK_INT >= 21) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            /**
             * True表示加载网页的时候自动加载图片
             */
            webSettings.setLoadsImagesAutomatically(true);
            /**
             * 设置支持DomStorage
             */
            webSettings.setDomStorageEnabled(true);


            /**
             * 监听webview的下载事件
             */
            mwebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                    // Only the URL is used; the user agent, disposition, MIME type and length
                    // arguments are ignored, and the screen finishes right after handing off.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    finish();
                }
            });
            /**
             * webview进度条
             */
            mwebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At 100 the bar is hidden; any lower value shows it again and sets it, so a
                    // later navigation makes the bar reappear.
                    if (newProgress == 100) {
                        richPbProgress.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {

                        richPbProgress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        richPbProgress.setProgress(newProgress);//设置进度值
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
