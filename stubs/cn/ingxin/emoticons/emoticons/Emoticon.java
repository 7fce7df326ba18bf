// Stand-in for the ingxin emoticon keyboard library (not served): an emoticon code like "[微笑]" and its image (a classpath PNG).
package cn.ingxin.emoticons.emoticons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Emoticon {
    public final String code;
    private final String resource;
    private Bitmap bitmap;

    public Emoticon(String code, String resource) {
        this.code = code;
        this.resource = resource;
    }

    public synchronized Bitmap getBitmap() {
        if (bitmap == null) {
            try (InputStream in = Emoticon.class.getResourceAsStream(resource)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                throw new IllegalStateException(resource, e);
            }
        }
        return bitmap;
    }

    public Drawable getDrawable(Context context, int size) {
        Drawable drawable = new BitmapDrawable(context.getResources(), getBitmap());
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
