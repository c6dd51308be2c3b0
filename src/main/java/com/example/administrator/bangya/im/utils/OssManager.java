/*
 * Builds one OSS client on the first getInstance call, from the application context, ENDPOINT and
 * a plain-text key pair; later calls return that same client.
 */
package com.example.administrator.bangya.im.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

/**
 * 附件上传用的 OSS 客户端（单例）。上传后的文件地址为 ENDPOINT + "/" + 对象名。
 */
public class OssManager {
    /** 文件存储的地址，可由启动设置改指本机。 */
    public static String ENDPOINT = "https://files.example";
    private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    private static OssManager instance;
    private final OSS oss;

    /**
     * Uses the application context, so the singleton holds no activity.
     */
    private OssManager(Context context) {
        // ENDPOINT is read only here, so changing it after the first getInstance call does not
        // affect the client that already exists.
        oss = new OSSClient(context.getApplicationContext(), ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET));
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized OssManager getInstance(Context context) {
        if (instance == null) {
            instance = new OssManager(context);
        }
        return instance;
    }

    public OSS getOss() {
        return oss;
    }
}
