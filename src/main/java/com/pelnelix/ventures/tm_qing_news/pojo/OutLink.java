package com.pelnelix.ventures.tm_qing_news.pojo;

/** What the page's outlinkCallback sends for a link that leaves the app. */
public class OutLink {
    public int informationId;
    public String appId;
    public String url;
}
