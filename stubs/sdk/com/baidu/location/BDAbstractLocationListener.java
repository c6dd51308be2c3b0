// Stand-in for the Baidu Location SDK's com.baidu.location.BDAbstractLocationListener (the SDK is
// not served here): receives the fixes of a LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
