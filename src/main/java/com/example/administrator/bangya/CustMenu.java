/*
 * Shows a web page in a WebView under a title bar, with a back button and a progress bar. onCreate
 * sets up the views, calls pageUrl on a new thread and posts the load back to the WebView.
 * Subclasses override pageTitle and pageUrl. The defaults read the intent's title and url extras.
 * The back key first walks back through the WebView's history and closes the page only when there
 * is none.
 */
package com.example.administrator.bangya;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A custom menu entry of the apps grid: its page (extra "url") under its title (extra "title").
 */
public class CustMenu extends AppCompatActivity {
    /**
     * Protected so subclasses can reach it. It is created in onCreate and destroyed in onDestroy.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        ((TextView) findViewById(R.id.web_title)).setText(pageTitle());
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressBar progressBar = findViewById(R.id.web_progress);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A progress of 100 hides the bar and any lower value shows it.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        });
        // pageUrl may ask the server for a pass phrase, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = pageUrl();
                // loadUrl has to run on the WebView's UI thread, so the load is posted back from
                // the worker.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }
        }).start();
    }

    protected String pageTitle() {
        return getIntent().getStringExtra("title");
    }

    /** Runs on a worker thread. */
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
