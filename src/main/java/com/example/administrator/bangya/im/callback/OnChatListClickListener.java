/*
 * Receives a chat list tap with the row's position, jid, nickname, int group and finish flags, and
 * the view.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

public interface OnChatListClickListener {

    void onChatListItemClick(int itemPosition, String itemJid, String itemNickName, int itemIsGroup, int itemIsFinish, View view);
}
