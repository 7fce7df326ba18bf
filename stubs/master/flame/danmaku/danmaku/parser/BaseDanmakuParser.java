// Stand-in for the DanmakuFlameMaster danmaku library (not served): supplies the initial items.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

public abstract class BaseDanmakuParser {
    protected abstract IDanmakus parse();

    // lets the view (another package) read what parse() gives
    public IDanmakus getDanmakus() {
        return parse();
    }
}
