/*
 * Downloads a byte range of a remote file over HTTP into a local file, reporting progress,
 * completion and failure through one shared listener. A lazily created singleton holds the OkHttp
 * client and the listener, and setFileDownloadProgressListener must be called before any download
 * because the listener is used without a null check. Each download registers its Call in
 * Variable.downloadThreadMap under the caller's threadId, which is how cancelFileDownload finds
 * it. getContentLength supplies a total size that callers can pass as totalLength for the range
 * and the percentage.
 */
package com.example.administrator.bangya.im.manager;

import com.example.administrator.bangya.im.callback.FileDownloadProgressListener;
import com.example.administrator.bangya.im.global.Variable;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class ProgressOkManager {

    private static ProgressOkManager progressManager;
    private OkHttpClient okHttpClient;
    private FileDownloadProgressListener progressListener;

    private ProgressOkManager(){
        okHttpClient = new OkHttpClient.Builder()
                .build();
    }

    public static ProgressOkManager getInstance() {
        if(progressManager == null){
            progressManager = new ProgressOkManager();
        }
        return progressManager;
    }

    public void setFileDownloadProgressListener(FileDownloadProgressListener progressListener){
        this.progressListener = progressListener;
    }

    /**
     * 根据URL和保存路径下载文件
     * @param url
     * @param destFileDir
     * @param totalLength
     * @param position
     * @param threadId
     */
    @SuppressWarnings("resource")
    public void downloadFileByUrl(String url, String destFileDir, long totalLength, long position, long threadId) {
        // Only absolute http or https URLs are downloaded; anything else returns silently without
        // calling the listener.
        if(!url.startsWith("http://") && !url.startsWith("https://")){
            return;
        }
        //设置开始下载文件的起始位置，以及结束位置
        Request request = new Request.Builder()
                .addHeader("RANGE", "bytes=" + position + "-" + totalLength)
                .url(url)
                .build();

        // The call is registered before it executes, so cancelFileDownload can cancel it while
        // execute or read is still blocking.
        Call call = okHttpClient.newCall(request);

        Variable.downloadThreadMap.put(threadId,call);
        InputStream is = null;
        RandomAccessFile randomAccessFile = null;
        try {
            //拿到字节流
            is = call.execute().body().byteStream();
            int len = 0;
            //设置每次读写的字节
            byte[] buffer = new byte[2048];
            File file = new File(destFileDir);
            //开始读取文件写入
            randomAccessFile = new RandomAccessFile(file,"rw");
            //设置每次写入文件的起始位置
            randomAccessFile.seek(position);
            // Opening in "rw" mode and seeking to the range start lets calls with different start
            // positions write separate parts of the same file.
            while ((len = is.read(buffer)) != -1) {
                position += len;
                randomAccessFile.write(buffer, 0, len);
                // Progress uses the absolute file offset rather than the bytes of this range
                // alone: for example, position 768 with totalLength 1024 gives 0.75, which becomes
                // 75.
                float progress = (float) position / (float) totalLength;
                int intProgress = (int)(progress * 100);
                progressListener.fileDownloadProgress(threadId,position,intProgress);
                // Success is reported from inside the loop when the truncated percentage equals
                // exactly 100, for example when position is 1024 of 1024.
                if(intProgress == 100){
                    progressListener.fileDownloadSuccess(threadId,destFileDir);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A download stopped by an error, not by cancelFileDownload, is reported so that it
            // can be resumed from the length written so far.
            if (!call.isCanceled()) {
                progressListener.fileDownloadFailed(threadId, position,
                        (int) ((float) position / (float) totalLength * 100));
            }
        } finally {
            // Both streams are closed on every exit path, and any error from closing them is
            // ignored.
            closeQuietly(is);
            closeQuietly(randomAccessFile);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 获取当前下载文件的大小
     * @param path
     * @return
     */
    public long getContentLength(String path){
        Request request = new Request.Builder().url(path).build();
        Call call = okHttpClient.newCall(request);
        try {
            // Only the body's declared length is read before the body is closed; OkHttp reports -1
            // when the server sends no length.
            ResponseBody body = call.execute().body();
            if(body != null){
                long length = body.contentLength();
                body.close();
                return length;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zero is returned when the request fails with an IOException or the response has no body.
        return 0;
    };

    public void cancelFileDownload(long threadId){
        // This requires that downloadFileByUrl has already registered a call under threadId; the
        // entry stays in the map after the call is cancelled.
        Variable.downloadThreadMap.get(threadId).cancel();
    }
}
