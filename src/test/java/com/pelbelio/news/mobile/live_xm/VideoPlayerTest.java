/*
 * Checks the player view that VideoPlayActivity puts in play_container: a MyJzplayer for videos
 * 101 and 104, an AudioView for item 103. seed edits the server records through db() before a test
 * opens the screen, so counts and missing sources can be set up. Playback is driven by hand
 * through jzvd's media manager and Robolectric's ShadowMediaPlayer, while other tests check the
 * danmaku built from comments, the emoticon panel and the star box.
 */
package com.pelbelio.news.mobile.live_xm;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.view.AudioView;
import com.pelbelio.news.mobile.live_xm.view.MyJzplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import master.flame.danmaku.danmaku.model.IDanmakus;
import server.NewsServer;

import static android.view.View.*;
import static cn.jzvd.JZVideoPlayer.*;
import static com.pelbelio.news.mobile.live_xm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.util.DataSource.toDataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    NewsServer s;
    VideoPlayActivity a;

    @Before
    public void setUp() {
        s = server();
        // The flag is a static in JZVideoPlayer, so it is set again before each test.
        WIFI_TIP_DIALOG_SHOWED = true;
    }

    <T extends View> T open(int id, Class<T> type) {
        a = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("video_id", id)).setup().get();
        FrameLayout c = a.findViewById(R.id.play_container);
        waitFor(() -> type.isInstance(c.getChildAt(0)));
        return type.cast(c.getChildAt(0));
    }

    // seeds scan count n; the visit may add 1 before the detail
    JsonObject seed(int i, int n) {
        JsonObject v = db().getAsJsonArray("videos").get(i).getAsJsonObject();
        v.addProperty("scan_num", n);
        v.addProperty("default_scan_num", 0);
        return v;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View find(View v, String s, int flag) {
        ArrayList<View> l = new ArrayList<>();
        v.findViewsWithText(l, s, flag);
        // Takes the first match; throws IndexOutOfBoundsException if no view matches.
        return l.get(0);
    }

    @Test
    public void playsAndPausesWithCountAndStar() throws Exception {
        // 129995, or 129996 after the visit, is 12.9995 or 12.9996 万 and is shown as 12.9万次, so
        // the count is cut to one decimal, not rounded.
        seed(0, 129995);
        Api.getInstance().service.starVideo(101, 2).blockingFirst();
        signIn(2);
        MyJzplayer p = open(101, MyJzplayer.class);
        assertEquals("12.9万次", text(p, R.id.tv_counts));
        assertEquals(GONE, p.findViewById(R.id.ll_counts_time).getVisibility()); // the screen hides the row
        assertTrue(p.cbStar.isChecked());
        p.startButton.performClick();
        assertEquals(CURRENT_STATE_PREPARING, p.currentState);
        // Registers a 9000 ms clip with no preparation delay for the URL the player will request,
        // so the shadow player can prepare it.
        addMediaInfo(toDataSource(s.baseUrl() + "media/101.mp4"), new MediaInfo(9000, 0));
        // no surface nor first frame comes here: the engine's steps
        JZMediaManager.instance().prepare();
        JZMediaSystem m = (JZMediaSystem) JZMediaManager.instance().jzMediaInterface;
        waitFor(() -> m.mediaPlayer != null && m.mediaPlayer.isPlaying());
        // 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START; the player state becomes playing only
        // after this call.
        m.onInfo(m.mediaPlayer, 3, 0);
        waitFor(() -> p.currentState == CURRENT_STATE_PLAYING);
        // startIb toggles between pause and play, and the shadow MediaPlayer follows each state.
        p.startIb.performClick();
        assertEquals(CURRENT_STATE_PAUSE, p.currentState);
        assertFalse(m.mediaPlayer.isPlaying());
        p.startIb.performClick();
        assertEquals(CURRENT_STATE_PLAYING, p.currentState);
        assertTrue(m.mediaPlayer.isPlaying());
        releaseAllVideos();
        // Once all videos are released, the shadow player must reach END.
        waitFor(() -> shadowOf(m.mediaPlayer).getState() == State.END);
    }

    @Test
    public void loginItemRefusesSignedOutAndNeedsUrl() throws Exception {
        // Video 104 seeded with no video_src; 9998 shows as 9998 or 9999 depending on whether the
        // visit counted.
        seed(3, 9998).remove("video_src");
        MyJzplayer p = open(104, MyJzplayer.class);
        assertTrue(text(p, R.id.tv_counts).matches("999[89]次"));
        assertFalse(p.cbStar.isChecked());
        // Signed out, a tap starts login and leaves the state at normal; signed in, it shows
        // no_url and starts nothing.
        p.startButton.performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getAction().endsWith("usercenter.login"));
        assertEquals(CURRENT_STATE_NORMAL, p.currentState);
        signIn(2);
        p.startButton.performClick();
        assertEquals(a.getString(R.string.no_url), getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fullscreenDanmakuFromCommentsToggles() {
        // Adds a third comment carrying an emoticon code, so the list reaches three rows.
        Api.getInstance().service.addVideoComment(101, 2, null, "好看[微笑]").blockingFirst();
        MyJzplayer p = open(101, MyJzplayer.class);
        RecyclerView rv = a.findViewById(R.id.cd_recycle_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        p.startButton.performClick();
        p.fullscreenButton.performClick();
        MyJzplayer f = a.findViewById(cn.jzvd.R.id.jz_fullscreen_id);
        IDanmakus d = f.dmView.getDanmakus();
        // One danmaku per comment, three in all. The first holds one ImageSpan over its 6
        // characters, the first two start 1500 ms apart, and the seeded comment is last.
        waitFor(() -> d.size() == 3);
        assertEquals("好看[微笑]", d.get(0).text.toString());
        assertEquals(1, ((Spanned) d.get(0).text).getSpans(0, 6, ImageSpan.class).length);
        assertEquals("早上的光真好看", d.get(2).text.toString());
        assertEquals(1500, d.get(1).getTime() - d.get(0).getTime());
        // Danmaku start hidden in fullscreen and each cbDM click toggles them.
        assertEquals(INVISIBLE, f.dmView.getVisibility());
        f.cbDM.performClick();
        assertEquals(VISIBLE, f.dmView.getVisibility());
        f.cbDM.performClick();
        assertEquals(INVISIBLE, f.dmView.getVisibility());
    }

    @Test
    public void emoticonInsertsDeletesAndBackClosesPanel() {
        open(101, MyJzplayer.class);
        EditText et = a.findViewById(R.id.et_send);
        View box = a.findViewById(R.id.ckb_face_container);
        et.setText("a");
        // With the caret after a, the emoticon goes in at index 1, making the 5-character text
        // a[微笑] with one ImageSpan.
        et.setSelection(1);
        a.findViewById(R.id.cb_emoticons).performClick();
        assertEquals(VISIBLE, box.getVisibility());
        find(box, "[微笑]", FIND_VIEWS_WITH_CONTENT_DESCRIPTION).performClick();
        assertEquals("a[微笑]", et.getText().toString());
        assertEquals(1, et.getText().getSpans(0, 5, ImageSpan.class).length);
        // The delete key removes the whole code in one step, leaving a.
        find(box, "删除", FIND_VIEWS_WITH_TEXT).performClick();
        assertEquals("a", et.getText().toString());
        // Back closes the panel without finishing the activity.
        a.onBackPressed();
        assertEquals(GONE, box.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void audioItemBuildsAudioView() {
        // Item 103 is starred for member 2 first, so the box starts checked.
        Api.getInstance().service.starVideo(103, 2).blockingFirst();
        signIn(2);
        AudioView v = open(103, AudioView.class);
        assertTrue(v.cbStar.isChecked());
        // 3[23] allows for the visit adding one to the count.
        assertTrue(text(v, R.id.audio_count).matches("3[23]次"));
        ArrayList<String> t = new ArrayList<>();
        texts(v, t);
        // texts collects the view's texts: only the title and the star label.
        assertEquals("[晚间新闻播报, 收藏]", t.toString());
    }
}
