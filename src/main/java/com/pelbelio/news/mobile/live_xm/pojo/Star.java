package com.pelbelio.news.mobile.live_xm.pojo;

/** The JSON parameter that opens the detail screen: {"videoId": N}. */
public class Star {
    public int videoId;
}
