/*
 * Writes error messages to the Android log under the tag tm_qing_news.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.util.Log;

public class Logger {
    public static void e(String msg) {
        Log.e("tm_qing_news", msg);
    }
}
