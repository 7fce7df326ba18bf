/*
 * Sets up the short-video feed's player in list mode and loads the cover picture into the standard
 * thumbnail view with Glide.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/** The short-video feed's player: the standard player with a cover image. */
public class JZViewDyPlayer extends JZVideoPlayerStandard {

    public JZViewDyPlayer(Context context) {
        super(context);
    }

    public JZViewDyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String img, Context context) {
        // List screen mode with an empty title.
        setUp(url, JZVideoPlayer.SCREEN_WINDOW_LIST, "");
        Glide.with(context).load(img).into(thumbImageView);
    }

    public void releaseVideos() {
        // releaseAllVideos is static and stops every player, not only this one.
        JZVideoPlayer.releaseAllVideos();
    }
}
