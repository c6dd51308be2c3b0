/*
 * Receives a tap, double tap or long press on a chat message. The long press also gets raw screen
 * and view-local touch coordinates.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

public interface OnChatMessageClickListener {

    void onChatMessageItemClick(int position, View itemClickView);

    void onChatMessageItemLongClick(int position, View longClickView, int rawX, int rawY, int eventX, int eventY);

    void onChatMessageDoubleTap(int position, View doubleTapView);
}
