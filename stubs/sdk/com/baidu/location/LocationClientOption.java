// Stand-in for Baidu's location SDK (com.baidu.location, not available here): locating options.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    /** Whether the GPS fix is used (before the network one). */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Not applied: fixes pass in the coordinates the device gives. */
    public void setCoorType(String coorType) {
    }

    /** Interval in ms between fixes; under 1000 means one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
