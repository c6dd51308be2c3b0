// Stand-in for Huawei HMS push's com.huawei.hms.aaid.HmsInstanceId (not served here; a device push service):
// with no HMS Core on this host there is no push token, so getToken answers "".
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws Exception {
        return "";
    }
}
