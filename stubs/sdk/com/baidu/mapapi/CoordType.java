// Stand-in for the Baidu Map SDK's com.baidu.mapapi.CoordType (the SDK is not served here).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
