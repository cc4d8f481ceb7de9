// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a fix.
// Only WorksShowActivity.initLocation names it, and nothing calls that method.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
