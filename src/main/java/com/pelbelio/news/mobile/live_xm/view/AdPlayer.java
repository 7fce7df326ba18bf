package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/** Plays the ad video that a paused is_ad item fetches; the standard player with its own layout. It hides itself
 * once the ad has played to the end, so the main player is reachable again. */
public class AdPlayer extends JZVideoPlayerStandard {

    public AdPlayer(Context context) {
        super(context);
    }

    public AdPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        setVisibility(GONE);
    }
}
