// Stand-in for the AMap location SDK (not served): one location answer; error code 0 means a fix.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String adCode;

    public AMapLocation(int errorCode, String adCode) {
        this.errorCode = errorCode;
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
