/*
 * Registers a broadcast receiver for location provider changes as soon as it is built and, on each
 * change, reports the current state of the GPS provider to the callback. onDestroy must be called
 * once per instance to unregister it.
 */
package com.example.administrator.bangya.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * 监听系统定位开关，变化时通知 GPS_Interface；onDestroy 时注销。
 */
public class GPS_Presenter {
    private final Context context;
    private final GPS_Interface gpsInterface;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                // The broadcast fires for any provider change, so the callback may receive the
                // same state more than once.
                gpsInterface.gpsSwitchState(isGpsOpen());
            }
        }
    };

    public GPS_Presenter(Context context, GPS_Interface gpsInterface) {
        this.context = context;
        this.gpsInterface = gpsInterface;
        context.registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    private boolean isGpsOpen() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network location alone counts as off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void onDestroy() {
        context.unregisterReceiver(receiver);
    }
}
