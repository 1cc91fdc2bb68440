// Stand-in for the Baidu location SDK (com.baidu.location, not served on Maven Central): only what the app calls.
// No address lookup here: the address and the description are empty.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationDescribe() {
        return "";
    }

    public String getAddrStr() {
        return "";
    }
}
