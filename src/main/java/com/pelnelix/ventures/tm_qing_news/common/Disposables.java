package com.pelnelix.ventures.tm_qing_news.common;

/** The requests of one screen, cleared when it goes away. */
public class Disposables extends com.pelbelio.news.mobile.live_xm.network.Disposables {
}
