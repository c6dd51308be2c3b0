/*
 * Receives the URL string of a tapped link inside message text.
 */
package com.example.administrator.bangya.im.callback;

public interface OnTextUrlClickListener {

    void textUrlClick(String richUrl);
}
