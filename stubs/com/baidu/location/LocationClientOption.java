// Stand-in for the Baidu location SDK (com.baidu.location, not served on Maven Central): only what the app calls.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;

    public enum LocationMode {
        Hight_Accuracy
    }

    /**
     * Here false only leaves out the GPS provider's last fix when the fixes are compared; nothing
     * is switched on.
     */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    // Only the last known fix is offered here, so these options change nothing.
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
