/*
 * Reuses the file holder's views for image attachments and keeps the activity for the caller.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片附件的 holder (workorderencumimage_item), 同 WorkorderFileRecholder 的三个控件
 */
class MyWorkViewHolder extends WorkorderFileRecholder {
    ImageView bofang;
    Activity activity;

    public MyWorkViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        // bofang is another name for the inherited videobofang view, not a second view.
        bofang = videobofang;
    }
}
