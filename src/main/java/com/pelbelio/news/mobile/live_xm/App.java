/*
 * An Application subclass that gives ToastUtil the application context once, at start.
 */
package com.pelbelio.news.mobile.live_xm;

import android.app.Application;

import com.pelbelio.news.mobile.base.util.ToastUtil;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
    }
}
