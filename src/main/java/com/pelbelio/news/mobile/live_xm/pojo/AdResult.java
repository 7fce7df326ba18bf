/*
 * Gson-read answer of the ad call: a list of ads, each holding a video source.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

public class AdResult {
    public List<Ad> ad;

    public static class Ad {
        public String videoSrc;
    }
}
