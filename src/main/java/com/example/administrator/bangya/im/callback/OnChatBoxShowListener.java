/*
 * A single no-argument callback that implementers use to react to the chat box being shown.
 */
package com.example.administrator.bangya.im.callback;

public interface OnChatBoxShowListener {

    void chatBoxShow();
}
