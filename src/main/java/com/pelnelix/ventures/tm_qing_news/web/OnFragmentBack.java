package com.pelnelix.ventures.tm_qing_news.web;

/** A fragment that handles the back key first; true when it consumed it. */
public interface OnFragmentBack {
    boolean onKeyBack();
}
