// Stand-in for the AMap location SDK (not served): hears the answers to startLocation.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
