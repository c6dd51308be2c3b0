/*
 * QuickReplyAdapter calls it with the tapped row and its current adapter position.
 */
package com.example.administrator.bangya.im.callback;

import android.view.View;

public interface OnFastTalkItemClickListener {

    void OnFastTalkItemClick(View view, int position);
}
