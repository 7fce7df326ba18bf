// Stand-in for the AMap location SDK (not served): how a location is asked for.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    public AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    public boolean once;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }

    public AMapLocationClientOption setOnceLocation(boolean once) { this.once = once; return this; }
}
