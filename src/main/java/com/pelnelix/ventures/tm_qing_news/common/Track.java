/*
 * Sends the article screen's analytics events, each keyed by the article id. The show and dismiss
 * events also carry a uuid, so a view's opening and closing can be paired up.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.sobey.tmkit.dev.track2.TrackUtils;

/** Analytics events of the article screen. */
public class Track {
    public static void showDetail(int id, String uuid) {
        TrackUtils.onEvent("show_detail", "information_id", id, "uuid", uuid);
    }

    public static void disDetail(int id, String uuid) {
        TrackUtils.onEvent("dis_detail", "information_id", id, "uuid", uuid);
    }

    public static void collect(int id) {
        TrackUtils.onEvent("collect", "information_id", id);
    }

    public static void disCollect(int id) {
        TrackUtils.onEvent("dis_collect", "information_id", id);
    }

    public static void share(int id) {
        TrackUtils.onEvent("share", "information_id", id);
    }
}
