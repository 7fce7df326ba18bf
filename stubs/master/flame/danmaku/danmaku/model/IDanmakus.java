// Stand-in for the DanmakuFlameMaster danmaku library (not served): a collection of danmaku items.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus extends List<BaseDanmaku> {
}
