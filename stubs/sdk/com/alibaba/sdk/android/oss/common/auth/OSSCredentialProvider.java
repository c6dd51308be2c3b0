// Stand-in for the Aliyun OSS Android SDK (not served here): credential source (the stand-in file server asks for none).
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
