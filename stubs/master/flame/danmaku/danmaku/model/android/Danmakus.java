// Stand-in for the DanmakuFlameMaster danmaku library (not served): a thread-safe list of danmaku items.
package master.flame.danmaku.danmaku.model.android;

import java.util.concurrent.CopyOnWriteArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus extends CopyOnWriteArrayList<BaseDanmaku> implements IDanmakus {
}
