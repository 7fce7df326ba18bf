package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMUser;

/** The app's saved settings: the signed-in member and the theme colour. */
public class TMSharedPUtil {
    private static final String USER = "tm_user";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tm_shared", Context.MODE_PRIVATE);
    }

    /** The signed-in member, or null when nobody is signed in. */
    public static TMUser getTMUser(Context context) {
        return new Gson().fromJson(prefs(context).getString(USER, null), TMUser.class);
    }

    public static void saveTMUser(Context context, TMUser user) {
        prefs(context).edit().putString(USER, new Gson().toJson(user)).apply();
    }

    /** A colour string that Color.parseColor reads. */
    public static String getTMThemeColor(Context context) {
        return prefs(context).getString("theme_color", "#E53935");
    }
}
