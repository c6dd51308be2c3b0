/*
 * Receives the file path of a tapped GIF image.
 */
package com.example.administrator.bangya.im.callback;

public interface OnGifImageClickListener {

    void gifImageClick(String gifPath);
}
