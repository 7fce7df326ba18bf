/*
 * Shares a video through the system share sheet and sends the video screens' analytics events.
 * Every event goes through track, so each one carries the same three keys: video_id, module and
 * uuid. Events without a viewing session pass uuid as null.
 */
package com.pelbelio.news.mobile.live_xm.video.utils;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.sobey.tmkit.dev.track2.TrackUtils;

/** Video sharing and the tracking events of the video screens. */
public class VideoUtils {

    public static void hookShare(Context context, VideoItem item, String module) {
        // The share sheet gets the video's title and source URL; the share event is logged as soon
        // as the sheet is started, not after a target is picked.
        TMShareUtil.getInstance(context).shareUrl(item.getVideo_title(), item.getVideo_src());
        track("video_share", item.getVideo_id(), module, null);
    }

    public static void trackShow(int videoId, String module) {
        track("video_show", videoId, module, null);
    }

    public static void trackShowDetails(int videoId, String module, String uuid) {
        track("video_show_details", videoId, module, uuid);
    }

    public static void disDetails(int videoId, String module, String uuid) {
        track("video_dis_details", videoId, module, uuid);
    }

    public static void addComment(int videoId, String module) {
        track("video_comment", videoId, module, null);
    }

    public static void playVideo(int videoId, String module, String uuid) {
        track("video_play", videoId, module, uuid);
    }

    public static void stopVideo(int videoId, String module, String uuid) {
        track("video_stop", videoId, module, uuid);
    }

    public static void videoInFull(int videoId, String module, String uuid) {
        track("video_in_full", videoId, module, uuid);
    }

    public static void videoOutFull(int videoId, String module, String uuid) {
        track("video_out_full", videoId, module, uuid);
    }

    /**
     * The single place that builds the key/value pairs; changing a key here changes it for every
     * video event.
     */
    private static void track(String event, int videoId, String module, String uuid) {
        TrackUtils.onEvent(event, "video_id", videoId, "module", module, "uuid", uuid);
    }
}
