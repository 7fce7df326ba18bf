package com.pelbelio.news.mobile.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;

    /** Called once by the Application, so that a toast needs no context of its own. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
