// Stand-in for the Baidu location SDK (com.baidu.location, not served on Maven Central): only what the app calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
