/*
 * Drives VideoPlayActivity's like, star, follow and share controls against the local server and
 * checks both the screen and the server's recorded state. The field initializer resets the server
 * for each test. open keeps at most one activity alive and waits for the title to load. marks()
 * reads the server's mark keys, such as like:101:2, which join an action, an id and the member id.
 * close restores the base URL that one test points elsewhere, then destroys the last activity.
 */
package com.pelbelio.news.mobile.live_xm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.view.MyJzplayer;
import com.pelnelix.ventures.usercenter.LoginActivity;
import com.sobey.tmkit.dev.track2.TrackUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.NewsServer;

import static com.pelbelio.news.mobile.live_xm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class VideoActionsTest {
    /**
     * JUnit builds a new instance for each test, so this initializer resets the server and clears
     * leftover sign-in listeners before every test.
     */
    private final NewsServer s = server();
    private ActivityController<VideoPlayActivity> c;
    private VideoPlayActivity a;

    private void open(int id) {
        // The previous activity is destroyed before a new one is built, so only one screen reacts
        // to server answers.
        if (c != null) c.destroy();
        c = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("video_id", id)).setup();
        a = c.get();
        TextView t = a.findViewById(R.id.title_tv);
        // A non-empty title shows that the video detail answer has been bound.
        waitFor(() -> t.length() > 0);
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private JsonObject marks() {
        return s.state().getAsJsonObject("marks");
    }

    private String text(int id) {
        return this.<TextView>v(id).getText().toString();
    }

    @After
    public void close() {
        // The base URL is restored before destroying, because failedRequestsPutBoxesBack leaves it
        // on an unreachable port.
        ServerConfig.BASE_URL = s.baseUrl();
        c.destroy();
    }

    @Test
    public void signedOutActionsOpenSignInAndUndo() {
        open(104);
        CheckBox like = v(R.id.praise_count_ib), star = v(R.id.cb_star);
        // Each action taken while signed out must start the sign-in screen. Resolving the next
        // started intent checks its target class name.
        for (View b : new View[]{like, star, v(R.id.matrix_video_attent)}) {
            b.performClick();
            waitFor(() -> true);
            assertEquals(LoginActivity.class.getName(), a.getPackageManager()
                    .resolveActivity(shadowOf(a).getNextStartedActivity(), 0).activityInfo.name);
        }
        // None of the taps changed the boxes, the like count, the follow button or the server
        // marks.
        assertFalse(like.isChecked() || star.isChecked());
        assertTrue(like.isEnabled());
        assertEquals("2", text(R.id.praise_count_tv));
        assertEquals("关注", text(R.id.matrix_video_attent));
        assertEquals(0, marks().size());
    }

    @Test
    public void likeAndUnlike() {
        signIn(2);
        open(101);
        CheckBox cb = v(R.id.praise_count_ib);
        // The first tap likes and the second unlikes. The box stays disabled until each request
        // returns. The server's stored count is expected to be 20 below the shown one, so 6 and
        // then 5.
        for (String n : new String[]{"26", "25"}) {
            cb.performClick();
            assertFalse(cb.isEnabled());
            waitFor(cb::isEnabled);
            assertEquals(n, text(R.id.praise_count_tv));
            assertEquals(n.equals("26"), cb.isChecked());
            assertEquals(cb.isChecked(), marks().has("like:101:2"));
            assertEquals(Integer.parseInt(n) - 20,
                    s.state().getAsJsonArray("videos").get(0).getAsJsonObject().get("thumbs_up_num").getAsInt());
        }
    }

    @Test
    public void starFromPlayerAndAudioView() {
        signIn(3);
        // Video 101 is starred through the player's box and video 103 through the audio view's
        // box. Both must toggle the same kind of server mark.
        for (int[] p : new int[][]{{101, R.id.cb_star}, {103, R.id.audio_star}}) {
            open(p[0]);
            CheckBox cb = v(p[1]);
            // The first message has four characters and the second six, so the length check
            // expects the box checked after starring and unchecked after unstarring.
            for (String msg : new String[]{"收藏成功", "取消收藏成功"}) {
                cb.performClick();
                waitFor(() -> msg.equals(getTextOfLatestToast()));
                assertEquals(msg.length() == 4, cb.isChecked());
                assertEquals(cb.isChecked(), marks().has("star:" + p[0] + ":3"));
            }
        }
        open(101);
        // The fullscreen player is a separate view, found by the library's fullscreen id. Starring
        // from its box must also reach the server.
        MyJzplayer inline = (MyJzplayer) this.<ViewGroup>v(R.id.play_container).getChildAt(0);
        inline.startVideo();
        inline.startWindowFullscreen();
        this.<MyJzplayer>v(cn.jzvd.R.id.jz_fullscreen_id).cbStar.performClick();
        waitFor(() -> "收藏成功".equals(getTextOfLatestToast()));
        assertTrue(marks().has("star:101:3"));
    }

    @Test
    public void followAndUnfollow() {
        signIn(2);
        open(104);
        TextView b = v(R.id.matrix_video_attent);
        b.performClick();
        waitFor(() -> "已关注".equals(b.getText().toString()));
        assertEquals("关注成功", getTextOfLatestToast());
        // Following from video 104 records a mark for target 12 and member 2.
        assertTrue(marks().has("follow:12:2"));
        b.performClick();
        waitFor(() -> "关注".equals(b.getText().toString()));
        assertEquals("取消关注成功", getTextOfLatestToast());
        // After unfollowing, the button's background fill is back to #E53935.
        assertEquals(Color.parseColor("#E53935"),
                ((GradientDrawable) b.getBackground()).getColor().getDefaultColor());
        assertFalse(marks().has("follow:12:2"));
    }

    @Test
    public void failedRequestsPutBoxesBack() {
        signIn(2);
        open(104);
        // The API now points at a port where nothing listens, so both requests fail. The boxes
        // must end unchecked and enabled, with the count unchanged.
        ServerConfig.BASE_URL = "http://127.0.0.1:1/";
        CheckBox like = v(R.id.praise_count_ib), star = v(R.id.cb_star);
        like.performClick();
        star.performClick();
        waitFor(() -> like.isEnabled() && !like.isChecked() && !star.isChecked());
        assertEquals("2", text(R.id.praise_count_tv));
    }

    @Test
    public void shareSendsTitleAndLink() {
        open(101);
        v(R.id.share_ib).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("鼓浪屿的清晨", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the title followed by the video's media URL. The tracking log must
        // hold a share event carrying the video id, the module and uuid=null.
        assertEquals("鼓浪屿的清晨 " + s.baseUrl() + "media/101.mp4", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(TrackUtils.events().contains("video_share video_id=101 module=视频 uuid=null"));
    }
}
