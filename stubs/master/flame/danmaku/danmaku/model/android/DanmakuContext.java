// Stand-in for the DanmakuFlameMaster danmaku library (not served): renderer settings and the item factory.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuContext {
    public final Factory mDanmakuFactory = new Factory();
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public BaseCacheStuffer.Proxy cacheProxy;
    public Map<Integer, Integer> maxLines;

    // the plain renderer uses the speed, text scale, line count and proxy; the other settings are accepted as given
    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float value) { return this; }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) { return this; }

    public DanmakuContext setScrollSpeedFactor(float factor) { scrollSpeedFactor = factor; return this; }

    public DanmakuContext setScaleTextSize(float scale) { scaleTextSize = scale; return this; }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) { cacheProxy = proxy; return this; }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) { maxLines = lines; return this; }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) { return this; }

    public DanmakuContext setDanmakuMargin(int margin) { return this; }

    public static class Factory {
        public BaseDanmaku createDanmaku(int type) {
            return new BaseDanmaku(type);
        }
    }
}
