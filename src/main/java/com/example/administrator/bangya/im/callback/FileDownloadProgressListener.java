/*
 * Reports a download keyed by messageTime: its progress, the saved path on success, or the length
 * and progress reached on failure.
 */
package com.example.administrator.bangya.im.callback;

public interface FileDownloadProgressListener {
    void fileDownloadProgress(long messageTime, long downloadLength, int downloadProgress);

    void fileDownloadSuccess(long messageTime, String filePath);

    void fileDownloadFailed(long messageTime, long downloadLength, int downloadProgress);
}
