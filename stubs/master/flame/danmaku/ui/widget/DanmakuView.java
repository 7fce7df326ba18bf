// Stand-in for the DanmakuFlameMaster danmaku library (not served): a plain view that keeps the items with their times and a clock.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private static final long DURATION = 4000; // ms an item stays on screen at speed factor 1
    private final Danmakus items = new Danmakus();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private long base;
    private long resumedAt = -1; // uptime when the clock last resumed, -1 while stopped
    private final Runnable prepared = () -> {
        if (callback != null) callback.prepared();
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        config = context;
        items.addAll(parser.getDanmakus());
        post(prepared);
    }

    public void showFPS(boolean show) {
        // no FPS counter is drawn
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        // items are drawn directly, there is no cache
    }

    public synchronized void start() {
        base = 0;
        resumedAt = SystemClock.uptimeMillis();
        postInvalidate();
    }

    public synchronized long getCurrentTime() {
        return resumedAt < 0 ? base : base + SystemClock.uptimeMillis() - resumedAt;
    }

    /**
     * The position is ignored here, so the clock only resumes from where it paused; in
     * DanmakuFlameMaster a non-null position also seeks the clock to it.
     */
    public synchronized void showAndResumeDrawTask(Long position) {
        setVisibility(VISIBLE);
        if (resumedAt < 0) resumedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    public synchronized void hideAndPauseDrawTask() {
        setVisibility(INVISIBLE);
        base = getCurrentTime();
        resumedAt = -1;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (config != null && config.cacheProxy != null) {
            config.cacheProxy.prepareDrawing(danmaku, Looper.myLooper() != Looper.getMainLooper());
        }
        items.add(danmaku);
        postInvalidate();
    }

    // every item added since prepare, with its time
    public IDanmakus getDanmakus() {
        return items;
    }

    public synchronized void release() {
        removeCallbacks(prepared);
        resumedAt = -1;
        base = 0;
        for (BaseDanmaku d : items) {
            if (config != null && config.cacheProxy != null) config.cacheProxy.releaseResource(d);
        }
        items.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = getCurrentTime();
        long duration = (long) (DURATION / (config == null ? 1f : config.scrollSpeedFactor));
        float scale = config == null ? 1f : config.scaleTextSize;
        boolean more = false;
        int line = 0;
        for (BaseDanmaku d : items) {
            long age = now - d.getTime();
            more |= age <= duration;
            if (age < 0 || age > duration) continue;
            paint.setTextSize(d.textSize * scale);
            paint.setColor(d.textColor);
            Integer max = config == null || config.maxLines == null ? null : config.maxLines.get(d.type);
            float y = (line++ % (max == null ? 5 : max) + 1) * (paint.getTextSize() + 2 * d.padding);
            // Every item scrolls right to left here, whatever its type, and rows are reused in
            // turn rather than kept free of overlap; in DanmakuFlameMaster a TYPE_FIX_TOP item
            // stays centred at the top instead.
            float x = getWidth() - (getWidth() + paint.measureText(d.text, 0, d.text.length())) * age / duration;
            canvas.drawText(d.text, 0, d.text.length(), x, y, paint);
        }
        timer.currMillisecond = now;
        if (callback != null) callback.updateTimer(timer);
        if (more && resumedAt >= 0) postInvalidateOnAnimation();
    }
}
