package com.pelbelio.news.mobile.live_xm.pojo;

/** The detail answer: videoItem is null for an unknown video. */
public class VideoDetailRes {
    public VideoItem videoItem;
}
