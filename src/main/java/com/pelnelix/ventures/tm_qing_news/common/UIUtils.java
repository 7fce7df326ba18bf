package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.network.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UIUtils {
    /** Raises the counter named by field of article id (type 1) or theme page id; x is the client platform (2 = Android). */
    public static Disposable incNum(Context context, int id, String field, int type, int x) {
        return Api.getInstance().service.incNum(id, field, type, x)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> { }, Throwable::printStackTrace);
    }
}
