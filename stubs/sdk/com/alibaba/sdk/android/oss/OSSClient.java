// Stand-in for the Aliyun OSS Android SDK (not served here): uploads an object by plain HTTP PUT of the file to
// <endpoint>/<objectKey> (the bucket is not part of the URL), with the metadata as request headers.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class OSSClient implements OSS {

    private final String endpoint;

    /**
     * The credential provider and context are ignored and no request is signed; the Aliyun SDK's
     * OSSClient signs each request with credentials from the provider.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String url = endpoint.startsWith("http://") || endpoint.startsWith("https://") ? endpoint : "http://" + endpoint;
        this.endpoint = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    @Override
    public String presignPublicObjectURL(String bucketName, String objectKey) {
        // The bucket name is ignored, so the URL is endpoint/objectKey; for a plain endpoint the
        // Aliyun SDK puts the bucket into the host, as bucket.endpoint.
        return endpoint + "/" + objectKey;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                        final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PutObjectResult result = putObject(request, task);
                    if (completedCallback != null) completedCallback.onSuccess(request, result);
                } catch (ClientException e) {
                    if (completedCallback != null) completedCallback.onFailure(request, e, null);
                } catch (ServiceException e) {
                    if (completedCallback != null) completedCallback.onFailure(request, null, e);
                }
            }
        });
        thread.start();
        return task;
    }

    private PutObjectResult putObject(PutObjectRequest request, OSSAsyncTask<PutObjectResult> task)
            throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(presignPublicObjectURL(request.getBucketName(), request.getObjectKey())).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            if (request.getMetadata() != null) {
                for (Map.Entry<String, String> header : request.getMetadata().getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (task.isCanceled()) {
                        throw new ClientException("upload canceled", true);
                    }
                    out.write(buffer, 0, len);
                    sent += len;
                    if (request.getProgressCallback() != null) {
                        request.getProgressCallback().onProgress(request, sent, total);
                    }
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new ServiceException(status, connection.getResponseMessage(),
                        connection.getHeaderField("x-oss-request-id"), connection.getURL().getHost());
            }
            PutObjectResult result = new PutObjectResult();
            result.setETag(connection.getHeaderField("ETag"));
            result.setRequestId(connection.getHeaderField("x-oss-request-id"));
            return result;
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), false);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
