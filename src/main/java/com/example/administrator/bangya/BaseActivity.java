/*
 * Base activity that calls initView right after AppCompatActivity.onCreate and adds findView, a
 * typed lookup that saves casts.
 */
package com.example.administrator.bangya;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * 页面基类：onCreate 时调用 initView()。子类可以先 setContentView 再调 super.onCreate，
 * 这样 initView 里就能找到视图。
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    protected abstract void initView();

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
