// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient (not served here; a device push service): registers nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
