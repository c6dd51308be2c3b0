/*
 * Runs a payment page in a WebView and reports back to the caller whether the payment finished.
 * onCreate shows the amount as the title, loads "pay_url" with the amount appended as a money
 * query parameter, and watches every page that finishes loading. back() returns the result through
 * setResult. The goback button and the hardware back key both go through back(), so either exit
 * gives the caller RESULT_OK together with the zhifu flag.
 */
package com.example.administrator.bangya.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.administrator.bangya.BaseActivity;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.SetActivityHeight;
import com.example.administrator.bangya.utils.StatusBarUtil;

/**
 * Pay page of a payment field (PlayMent): opens "pay_url" for the amount "money". Leaving hands
 * back "name" and "money", with "zhifu" true once the page has reported the payment as done.
 */
public class PlayMentwork extends BaseActivity {
    /**
     * Set to true by onPageFinished on the main thread and read by back(); it stays false until a
     * page whose address contains success finishes loading.
     */
    private boolean zhifu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_mentwork);
        SetActivityHeight.setbarHeight2(MyApplication.getContext(), findViewById(R.id.status_bar));
        ((TextView) findViewById(R.id.title2)).setText(getIntent().getStringExtra("money"));
        String url = getIntent().getStringExtra("pay_url");
        String money = getIntent().getStringExtra("money");
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The pay page moves on to a page whose address says "success" once paid.
                if (url != null && url.contains("success")) {
                    zhifu = true;
                }
            }
        });
        if (url != null) {
            // Joins with & when the address already has a query and with ? otherwise. For example,
            // pay?a=1 becomes pay?a=1&money=5 and pay becomes pay?money=5. A null pay_url loads
            // nothing.
            webView.loadUrl(url + (url.contains("?") ? "&" : "?") + "money=" + money);
        }
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void back() {
        Intent intent = new Intent();
        intent.putExtra("zhifu", zhifu);
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("money", getIntent().getStringExtra("money"));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
    }
}
