// Stand-in for the Aliyun OSS Android SDK (not served here): an error status answered by the file server.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    private final int statusCode;
    private final String requestId;
    private final String hostId;

    public ServiceException(int statusCode, String message, String requestId, String hostId) {
        super(message);
        this.statusCode = statusCode;
        this.requestId = requestId;
        this.hostId = hostId;
    }

    public String getErrorCode() {
        return String.valueOf(statusCode);
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return getMessage();
    }
}
