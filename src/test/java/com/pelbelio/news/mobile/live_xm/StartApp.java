/*
 * Uses TestSupport to reset the server and waits until the grid has children. It then walks the
 * whole decor view for shown texts and draws it into an ARGB bitmap the size of the laid-out
 * window. NATIVE graphics mode makes Canvas drawing produce real pixels, so the PNG shows the
 * actual layout.
 */
package com.pelbelio.news.mobile.live_xm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (not a test): starts the news server replacement, boots the launcher, prints what the grid
 * shows and saves a screenshot to target/launcher.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        // The sleep gives io threads time to deliver the cover images. The following waitFor runs
        // the main looper once, so their results are applied before drawing.
        Thread.sleep(500);
        TestSupport.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        TestSupport.texts(root, texts);
        System.out.println("The launcher shows: " + texts);
        // The bitmap takes the laid-out size of the decor view. The quality argument of 100 has no
        // effect for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launcher.png");
    }
}
