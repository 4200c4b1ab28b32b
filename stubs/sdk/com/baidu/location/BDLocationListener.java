// Stand-in for Baidu's location SDK (com.baidu.location, not available here): receives fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
