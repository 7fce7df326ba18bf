/*
 * Checks the ads of VideoPlayActivity's player against the local server's seeded videos: a
 * big-image or flipping info ad, a watermark, a pause image, start and end clips around the main
 * video, a fetched pause ad, and fullscreen overlays. open waits until the player is placed in its
 * container. tapOpens asserts that a tap starts ExternalH5Activity with the expected media page.
 * url() strips the media base so clip names can be compared. Player states are driven by calling
 * their callbacks directly, with no real playback.
 */
package com.pelbelio.news.mobile.live_xm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.view.AdPlayer;
import com.pelbelio.news.mobile.live_xm.view.AdViewFlipper;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.pelbelio.news.mobile.live_xm.view.MyJzplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pelbelio.news.mobile.live_xm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {
    private Activity a;
    private MyJzplayer p;
    private String base;

    @Before
    public void start() {
        // server() reloads the seed before each test; fullscreenPauseWithoutPauseAdShowsNone
        // relies on this after editing it.
        base = server().baseUrl() + "media/";
    }

    private void open(int id) {
        a = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("video_id", id)).setup().get();
        ViewGroup c = a.findViewById(R.id.play_container);
        // The player is added to the container asynchronously, once the detail answer arrives.
        waitFor(() -> c.getChildAt(0) instanceof MyJzplayer);
        p = (MyJzplayer) c.getChildAt(0);
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    private Intent tapOpens(View view, String page) {
        view.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ExternalH5Activity.class.getName(), i.getComponent().getClassName());
        assertEquals(base + page, i.getStringExtra("h5_url"));
        return i;
    }

    private MyJzplayer full() {
        return a.findViewById(cn.jzvd.R.id.jz_fullscreen_id);
    }

    private String url() {
        return p.getCurrentUrl().toString().replace(base, "");
    }

    @Test
    public void bigImageInfoAndWatermark() {
        open(102);
        assertTrue(shown(R.id.big_image_ad));
        assertFalse(shown(R.id.flipper));
        assertEquals("夏日新品上市", ((TextView) v(R.id.tv_title)).getText().toString());
        assertEquals("海风饮品", ((TextView) v(R.id.tv_brand)).getText().toString());
        // The tap's intent is fed into a new ExternalH5Activity, which checks that its fragment's
        // WebView loads the same page.
        ExternalH5Activity h = Robolectric.buildActivity(ExternalH5Activity.class,
                tapOpens(v(R.id.big_image_ad), "ad_info.html")).setup().get();
        ViewGroup g = (ViewGroup) h.getSupportFragmentManager().findFragmentById(R.id.external_h5_container).getView();
        assertEquals(base + "ad_info.html", shadowOf((WebView) g.getChildAt(0)).getLastLoadedUrl());
        assertTrue(shown(R.id.water_ad_layout));
        tapOpens(v(R.id.water_ad_layout), "ad_mark.html");
        // The close control hides only the watermark.
        v(R.id.text_remark_close_ad).performClick();
        assertFalse(shown(R.id.water_ad_layout));
    }

    @Test
    public void flipperInfoAndStopImage() {
        open(105);
        AdViewFlipper f = (AdViewFlipper) v(R.id.flipper);
        assertTrue(shown(R.id.flipper));
        assertFalse(shown(R.id.big_image_ad));
        // Video 105 has two flipper pages that flip on their own. After showNext, a tap opens the
        // second page's link.
        assertEquals(2, f.getChildCount());
        assertTrue(f.isFlipping());
        f.showNext();
        tapOpens(f, "ad_b.html");
        // Calling the pause callback shows the pause image, and its close control hides it again.
        p.onStatePause();
        assertTrue(shown(R.id.pause_video_ad_layout));
        tapOpens(v(R.id.pause_video_ad_layout), "ad_p.html");
        v(R.id.text_close_ad).performClick();
        assertFalse(shown(R.id.pause_video_ad_layout));
    }

    @Test
    public void startAdThenMainThenEndAd() {
        open(102);
        // Playback begins with the start ad, during which the progress bar is hidden. Moving to
        // playing shows the countdown.
        assertEquals("ad_start.mp4", url());
        assertNotEquals(View.VISIBLE, p.progressBar.getVisibility());
        p.onStatePlaying();
        assertTrue(shown(R.id.linear_countdown));
        // Each completion advances one step: start ad to main video, main video to end ad, then
        // end ad back to the main video with the fullscreen button shown.
        p.onStateAutoComplete();
        assertEquals("102.mp4", url());
        assertEquals(View.VISIBLE, p.progressBar.getVisibility());
        p.onStateAutoComplete();
        assertEquals("ad_end.mp4", url());
        assertNotEquals(View.VISIBLE, p.progressBar.getVisibility());
        p.onStateAutoComplete();
        assertEquals("102.mp4", url());
        assertEquals(View.VISIBLE, p.fullscreenButton.getVisibility());
    }

    @Test
    public void pauseOfAnAdItemPlaysTheFetchedAd() {
        open(102);
        AdPlayer ad = (AdPlayer) v(R.id.ad_player);
        // For 102, pausing plays a fetched ad clip in the AdPlayer and leaves the pause image
        // hidden. Completing that clip hides the AdPlayer.
        p.onStatePause();
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals(base + "ad.mp4", ad.getCurrentUrl());
        assertFalse(shown(R.id.pause_video_ad_layout));
        ad.onAutoCompletion();
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void fullscreenOverlaysComeAndGo() {
        open(102);
        // Going fullscreen adds the watermark and the pause overlay to the content view. Only the
        // watermark shows until the fullscreen player pauses.
        p.startVideo();
        p.startWindowFullscreen();
        ViewGroup c = a.findViewById(android.R.id.content);
        View mark = c.findViewById(R.id.rmark_layout), pause = c.findViewById(R.id.video_pause_layout);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        full().onStatePause();
        assertEquals(View.VISIBLE, pause.getVisibility());
        // After the watermark tap, both overlays are gone from the content view.
        tapOpens(mark, "ad_mark.html");
        assertNull(c.findViewById(R.id.rmark_layout));
        assertNull(c.findViewById(R.id.video_pause_layout));
        full().onStateAutoComplete();
        assertNotEquals("ad_end.mp4", url()); // the start ad ended, not the main video
    }

    @Test
    public void fullscreenPauseWithoutPauseAdShowsNone() {
        // Removing the second ad entry of the fifth seeded video before opening it leaves no pause
        // ad, so the fullscreen pause overlay stays hidden.
        db().getAsJsonArray("videos").get(4).getAsJsonObject().getAsJsonArray("adVideoDetails").remove(1); // 105: INFO only
        open(105);
        p.startVideo();
        p.startWindowFullscreen();
        ViewGroup c = a.findViewById(android.R.id.content);
        full().onStatePause();
        assertEquals(View.GONE, c.findViewById(R.id.video_pause_layout).getVisibility());
    }
}
