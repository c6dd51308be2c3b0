/*
 * NoticeAdapter calls these for a tap or long press on a notice row, passing its current position.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

public interface OnNoticeItemClickListener {

    void itemClick(View itemView, int position);

    void itemLongClick(View itemView, int position);
}
