package com.pelbelio.news.mobile.live_xm;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void gridFillsFromTheServer() {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> grid.getChildCount() >= 4);
        List<String> texts = new ArrayList<>();
        TestSupport.texts(grid, texts);
        assertTrue(texts.toString(), texts.contains("鼓浪屿的清晨") && texts.contains("10次播放"));
        ImageView cover = grid.getChildAt(0).findViewById(R.id.image_cover);
        TestSupport.waitFor(() -> cover.getDrawable() != null);
    }
}
