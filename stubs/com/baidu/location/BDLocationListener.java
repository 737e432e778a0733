/*
 * Stand-in for Baidu's location listener (Baidu's location SDK can't be had).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
