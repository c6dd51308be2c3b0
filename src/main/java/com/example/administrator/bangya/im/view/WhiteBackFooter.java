/*
 * Builds a fixed, centered horizontal row in its constructor: a 20dp progress spinner followed by
 * a grey caption, with 10dp padding around the row and 10dp between spinner and caption. Nothing
 * changes after creation.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.im.widgets.tools.DImenUtil;

/**
 * The 正在加载 view of a PullRefreshLayout, on a #ffffff background.
 */
public class WhiteBackFooter extends LinearLayout {

    public WhiteBackFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#ffffff"));
        int padding = DImenUtil.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        int size = DImenUtil.dip2px(context, 20);
        // Explicit 20dp LayoutParams size the spinner to a 20dp square instead of its default
        // size.
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText("正在加载");
        text.setTextColor(Color.parseColor("#666666"));
        text.setPadding(padding, 0, 0, 0);
        addView(text);
    }
}
