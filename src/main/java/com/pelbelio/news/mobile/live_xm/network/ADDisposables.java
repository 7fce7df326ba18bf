package com.pelbelio.news.mobile.live_xm.network;

/** The ad requests, shared app-wide so that leaving a screen does not cancel them. */
public class ADDisposables extends Disposables {
    private static final ADDisposables INSTANCE = new ADDisposables();

    public static ADDisposables getInstance() {
        return INSTANCE;
    }
}
