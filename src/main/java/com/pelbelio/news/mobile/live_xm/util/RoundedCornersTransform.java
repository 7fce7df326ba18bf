/*
 * A Glide BitmapTransformation that centre-crops the image to the target size, then paints it
 * through a rounded path. The top corners are rounded by the given radius and the bottom corners
 * stay square. Radius and corner type go into the disk cache key, equals and hashCode. Glide needs
 * all three consistent so that transformed images with different settings never share a cache
 * entry.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Centre-crops to the target size and rounds the corners named by the CornerType. */
public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Fixed prefix of the cache key and hash, which keeps them apart from other transformations'
     * keys.
     */
    private static final String ID = "com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform";

    public enum CornerType { TOP }

    private final int radius;
    private final CornerType type;

    public RoundedCornersTransform(Context context, int radius, CornerType type) {
        this.radius = radius;
        this.type = type;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // After this the bitmap already has the target size, so the rounded path below covers the
        // whole output.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int w = source.getWidth(), h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // The cut-away corners must stay transparent, which needs an alpha channel.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        // TOP: top-left and top-right rounded, bottom corners square
        float[] radii = {r, r, r, r, 0, 0, 0, 0};
        Path path = new Path();
        // The shader clamps to the source edges, and the path spans the full bitmap, so only the
        // corners lose pixels.
        path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Example: radius 12 with TOP adds ID + "12TOP" to the digest, so a radius 8 copy is
        // cached apart.
        messageDigest.update((ID + radius + type).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Compares the same two values as the cache key, which Glide relies on for its memory
        // cache.
        return o instanceof RoundedCornersTransform
                && ((RoundedCornersTransform) o).radius == radius && ((RoundedCornersTransform) o).type == type;
    }

    @Override
    public int hashCode() {
        // Hashes the same string as the disk key, so equal transforms give equal hashes.
        return (ID + radius + type).hashCode();
    }
}
