/*
 * Reads the app's launcher icon and label from its ApplicationInfo through the PackageManager. The
 * icon is drawn into a new ARGB bitmap at its intrinsic size.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AppInfoUtils {

    /** The app icon drawn into a bitmap. */
    public static Bitmap getAppBitmap(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size.
        // createBitmap rejects sizes of 0 or less, so both are clamped to at least 1.
        int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws into its bounds, which start empty, so they must be set before draw.
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        return bitmap;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
