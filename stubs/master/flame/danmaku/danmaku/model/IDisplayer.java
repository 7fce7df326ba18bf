// Stand-in for the DanmakuFlameMaster danmaku library (not served): display style constants.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;
}
