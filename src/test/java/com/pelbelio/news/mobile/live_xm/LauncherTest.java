/*
 * Boots MainActivity under Robolectric against the reset local server and checks the video grid.
 * One test checks that the first items arrive with their texts and cover images. The other checks
 * that scrolling to the end loads a second page, reported to the adapter as an insertion. Answers
 * arrive on io threads, so each check waits with TestSupport.waitFor, which also runs the main
 * looper.
 */
package com.pelbelio.news.mobile.live_xm;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void gridFillsFromTheServer() {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The grid is the content view's first child, and waiting for four children lets the
        // asynchronous answer be bound before its texts are collected.
        TestSupport.waitFor(() -> grid.getChildCount() >= 4);
        List<String> texts = new ArrayList<>();
        TestSupport.texts(grid, texts);
        assertTrue(texts.toString(), texts.contains("鼓浪屿的清晨") && texts.contains("10次播放"));
        ImageView cover = grid.getChildAt(0).findViewById(R.id.image_cover);
        // The cover also loads asynchronously; waitFor fails the test if it never appears.
        TestSupport.waitFor(() -> cover.getDrawable() != null);
    }

    @Test
    public void secondPageIsReportedAsInserted() {
        TestSupport.server();
        JsonArray videos = TestSupport.db().getAsJsonArray("videos");
        // Ten copies of the first seeded video, given new ids, make the list longer than one page.
        // The first load is expected to stop at 10 items.
        for (int id = 201; id <= 210; id++) {
            JsonObject v = videos.get(0).getAsJsonObject().deepCopy();
            v.addProperty("video_id", id);
            videos.add(v);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        List<String> inserted = new ArrayList<>();
        // The observer is registered only after the first page, so it records only the second
        // page's change.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int from, int count) {
                inserted.add(from + "+" + count);
            }
        });
        // Scrolling to the last loaded item pulls the next page. "[10+5]" means five items
        // inserted at index 10, with no full data-set change.
        grid.scrollToPosition(9);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 15);
        assertEquals("[10+5]", inserted.toString());
    }
}
