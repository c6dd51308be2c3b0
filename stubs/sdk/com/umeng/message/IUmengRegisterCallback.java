// Stand-in for the Umeng push SDK's com.umeng.message.IUmengRegisterCallback (not served here).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
