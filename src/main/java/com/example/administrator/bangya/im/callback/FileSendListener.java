/*
 * Callbacks for a file upload keyed by messageTime. They report progress, success with an index,
 * or failure with the path.
 */
package com.example.administrator.bangya.im.callback;

public interface FileSendListener {

    void fileUploadProgress(long messageTime, int progress);

    void fileUploadSuccess(String filePath, long messageTime, int index);

    void fileUploadFailed(String filePath, long messageTime);
}
