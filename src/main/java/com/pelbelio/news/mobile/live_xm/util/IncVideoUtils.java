/*
 * Raises a video counter on the server without waiting for the result. The answer is ignored and
 * errors are only printed. The returned Disposable lets the caller cancel the request, for example
 * by adding it to a screen's Disposables.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class IncVideoUtils {
    /** Raises the video's counter named by field (e.g. "scan_num") on the server. */
    public static Disposable incVideoScan(Context context, int videoId, String field) {
        return Api.getInstance().service.incVideo(videoId, field)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> { }, Throwable::printStackTrace);
    }
}
