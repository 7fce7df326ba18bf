/*
 * Opens the video player and the picture viewer with their ids as extras. start adds NEW_TASK when
 * the context is not an Activity, because starting a screen from any other context needs that
 * flag.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelnelix.ventures.tm_qing_news.ui.PicturesActivity;

public class NavigateUtils {
    public static void navigate2Video(Context context, int videoId) {
        // The video id travels as the "video_id" extra.
        start(context, new Intent(context, VideoPlayActivity.class).putExtra("video_id", videoId));
    }

    /** pos is 1-based. */
    public static void navigate2Pic(Context context, int pos, int id) {
        start(context, new Intent(context, PicturesActivity.class).putExtra("pos", pos).putExtra("id", id));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
