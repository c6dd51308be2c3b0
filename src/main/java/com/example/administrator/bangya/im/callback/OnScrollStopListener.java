package com.example.administrator.bangya.im.callback;

/**
 * scrollState: 1 = stopped at the oldest end, 2 = stopped elsewhere, 3 = stopped at the newest end.
 */
public interface OnScrollStopListener {

    void onScrollStop(int scrollState);
}
