/*
 * A PopupWindow whose single-anchor showAsDropDown resizes the popup before showing it.
 */
package com.example.administrator.bangya.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 在锚点下方弹出时，高度只占到屏幕底部（Android 7.0 起 MATCH_PARENT 会盖住锚点）。
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // E.g. a 1920 px screen with the anchor's visible bottom at 300 gives 1620. The new
            // height stays set for later shows.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
}
