/*
 * Turns the cover image with an ObjectAnimator on the rotation property, 0 to 360 degrees,
 * repeating without end at a constant speed. status records which of the three states the cover is
 * in. start begins the turn from the beginning, resume continues a paused turn, and stop cancels
 * it and puts the image back upright.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** The audio item's cover, turning while it plays. */
public class AlbumCoverView extends ImageView {

    public static final int STATUS_PLAYING = 1, STATUS_PAUSED = 2, STATUS_STOPPED = 3;

    private final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
    private int status = STATUS_STOPPED;

    public AlbumCoverView(Context context) {
        this(context, null);
    }

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20000 ms per full turn, so the cover moves 18 degrees a second.
        animator.setDuration(20000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        animator.start();
        status = STATUS_PLAYING;
    }

    public void resume() {
        animator.resume();
        status = STATUS_PLAYING;
    }

    public void pause() {
        // A stopped cover stays stopped, so the next play start()s it again.
        if (status == STATUS_PLAYING) {
            animator.pause();
            status = STATUS_PAUSED;
        }
    }

    public void stop() {
        // Cancelling leaves the view at whatever angle it had reached, hence the explicit reset to
        // 0.
        animator.cancel();
        setRotation(0f);
        status = STATUS_STOPPED;
    }
}
