// Stand-in for the Aliyun OSS Android SDK (not served here): a local (network, file or cancel) failure.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    private final boolean canceled;

    public ClientException(String message, boolean canceled) {
        super(message);
        this.canceled = canceled;
    }

    public boolean isCanceledException() {
        return canceled;
    }
}
