/*
 * Callback that receives whether GPS is on after the location settings change.
 */
package com.example.administrator.bangya.utils;

/**
 * GPS 开关状态变化回调。
 */
public interface GPS_Interface {
    void gpsSwitchState(boolean gpsOpen);
}
