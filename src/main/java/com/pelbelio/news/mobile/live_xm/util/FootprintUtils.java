/*
 * Records a viewed video in the footprint history by passing to the shared FootprintUtils with the
 * kind fixed to "video".
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

public class FootprintUtils {

    public static void addFcvideoFootprint(Context context, int videoId, String title, String summary, String img) {
        com.pelnelix.ventures.tm_qing_news.common.FootprintUtils.addFootprint(context, "video", videoId, title, summary, img);
    }
}
