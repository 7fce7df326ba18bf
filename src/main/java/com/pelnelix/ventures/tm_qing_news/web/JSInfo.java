/*
 * Plain holder for the article data the page reports. update copies all five fields from another
 * instance, so anyone holding this instance sees the new values.
 */
package com.pelnelix.ventures.tm_qing_news.web;

/** What the page reports through tmObj.informationCallback. */
public class JSInfo {
    public int informationId;
    public int type;
    public int starId;
    public int isReprint;
    public String title;

    public void update(JSInfo other) {
        informationId = other.informationId;
        type = other.type;
        starId = other.starId;
        isReprint = other.isReprint;
        title = other.title;
    }
}
