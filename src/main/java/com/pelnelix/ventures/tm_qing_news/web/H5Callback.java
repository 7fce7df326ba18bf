package com.pelnelix.ventures.tm_qing_news.web;

/** The host of H5Fragment: told about the article shown (null when unknown). */
public interface H5Callback {
    void updateJsInfo(JSInfo jsInfo);
}
