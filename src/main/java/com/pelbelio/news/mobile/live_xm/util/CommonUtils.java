/*
 * Small shared helpers: the status bar height taken from the system dimen resource, dp to pixel
 * conversion, and a sign-in check passed through to the shared CommonUtils. A last helper builds a
 * topic-tagged title with the tag in the theme colour.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class CommonUtils {

    public static float getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and the method then answers
        // 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimension(id) : 0;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The signed-in member, or null after opening the sign-in screen. */
    public static TMUser toLogin(Context context) {
        return com.pelnelix.ventures.tm_qing_news.common.CommonUtils.toLogin(context);
    }

    /** "#topic#title" with the topic part in the theme colour. */
    public static CharSequence getSpannableString(Context context, String title, String topic) {
        // Example: topic "Sport" and title "Win" give "#Sport#Win", and the colour covers
        // characters 0 to 7. A null title leaves only the tag. A null topic becomes "#null#" by
        // string concatenation.
        String tag = "#" + topic + "#";
        SpannableString s = new SpannableString(tag + (title == null ? "" : title));
        // parseColor throws IllegalArgumentException if the stored theme colour is not a valid
        // colour string.
        s.setSpan(new ForegroundColorSpan(Color.parseColor(TMSharedPUtil.getTMThemeColor(context))),
                0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
