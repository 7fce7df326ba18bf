// Stand-in for the DanmakuFlameMaster danmaku library (not served): the stuffer for spanned (emoticon) text.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
