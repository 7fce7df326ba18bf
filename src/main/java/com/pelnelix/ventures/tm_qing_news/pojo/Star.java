package com.pelnelix.ventures.tm_qing_news.pojo;

/** Sent with a star: the page address without the member part, to reopen the starred page. */
public class Star {
    public String h5url;
}
