package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /** Writes the bitmap as JPEG to dir/name; the absolute path, or null when it can't be written. */
    public static String saveBitmap(Context context, String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) return null;
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) return null;
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
