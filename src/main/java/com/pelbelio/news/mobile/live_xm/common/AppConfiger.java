/*
 * Holds the app settings as a lazily loaded singleton. The first successful getConfig reads
 * assets/app_config.json through Gson and caches the result. Later calls return the cached object.
 * The method is synchronized, so concurrent first calls parse the file only once.
 */
package com.pelbelio.news.mobile.live_xm.common;

import android.content.Context;

import com.google.gson.Gson;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;

import java.io.InputStreamReader;
import java.io.Reader;

/** The app's settings, read once from assets/app_config.json. */
public class AppConfiger {
    private static final AppConfiger INSTANCE = new AppConfiger();
    private AppConfig.Config config;

    public static AppConfiger getInstance() {
        return INSTANCE;
    }

    /** The settings, or null if the file can't be read. */
    public synchronized AppConfig.Config getConfig(Context context) {
        // A failed read leaves config null, so each later call tries the file again.
        if (config == null) {
            try (Reader in = new InputStreamReader(context.getAssets().open("app_config.json"), "UTF-8")) {
                // An empty file makes Gson return null, which also leads to a re-read next time.
                config = new Gson().fromJson(in, AppConfig.Config.class);
            } catch (Exception e) {
                return null;
            }
        }
        return config;
    }
}
