// Stand-in for the DanmakuFlameMaster danmaku library (not served): the danmaku clock as passed to DrawHandler.Callback.updateTimer.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
