// Stand-in for the Aliyun OSS Android SDK (not served here): the server's answer to an upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

    private String eTag;
    private String requestId;

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
