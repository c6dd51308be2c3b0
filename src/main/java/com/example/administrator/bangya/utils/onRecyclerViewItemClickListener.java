/*
 * Reports the clicked item view together with its position.
 */
package com.example.administrator.bangya.utils;

import android.view.View;

/**
 * 列表项点击回调。
 */
public interface onRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
