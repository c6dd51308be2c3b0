/*
 * Callback for a list row's long press and tap, each given the view and its position.
 */
package com.example.administrator.bangya.work.Interface;

import android.view.View;

/**
 * 列表条目的点击和长按
 */
public interface onRecyclerViewItemLongClickListener {
    void onItemLongClick(View view, int position);

    void onItemClick(View view, int position);
}
