/*
 * TransferAdapter calls it with the position of the row whose transfer button was tapped.
 */
package com.example.administrator.bangya.im.callback;

public interface OnTransferClickListener {

    void transferClick(int position);
}
