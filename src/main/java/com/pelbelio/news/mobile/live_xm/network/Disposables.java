package com.pelbelio.news.mobile.live_xm.network;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** A screen's running requests, cleared when it goes away (CompositeDisposable itself is final). */
public class Disposables {
    private final CompositeDisposable set = new CompositeDisposable();

    public void add(Disposable d) {
        set.add(d);
    }

    public void clear() {
        set.clear();
    }
}
