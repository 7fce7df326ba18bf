/*
 * Tests the vertical video feed VideoDyItemActivity and how MainActivity's grid starts it. setUp
 * fetches page 1 of the list (size 10) from the test server into items, and feed passes that list
 * as "date" with indexId 101 so the feed starts at that video. open builds the activity, takes the
 * first child of the content view as the pager RecyclerView and returns its first laid-out page;
 * page scrolls to an adapter position and returns that page's view. Likes and follows are checked
 * both on screen and in the server's marks object.
 */
package com.pelbelio.news.mobile.live_xm;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItemActivity;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.view.JZViewDyPlayer;
import com.sobey.matrixnum.utils.StartClassUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import cn.jzvd.JZVideoPlayerManager;

import static com.pelbelio.news.mobile.live_xm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    private ArrayList<VideoItem> items;
    private ActivityController<VideoDyItemActivity> c;
    private RecyclerView rv;
    private server.NewsServer srv;

    @Before
    public void setUp() {
        srv = server();
        // Copied into an ArrayList because putParcelableArrayListExtra takes only that type.
        items = new ArrayList<>(Api.getInstance().service.getVideoList(1, 10).blockingFirst().getData());
    }

    private View open(Intent i) {
        c = Robolectric.buildActivity(VideoDyItemActivity.class, i).setup();
        // Relies on the RecyclerView being the first child of the content view.
        rv = (RecyclerView) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> rv.getChildCount() > 0);
        return rv.getChildAt(0);
    }

    private View feed() {
        return open(new Intent().putParcelableArrayListExtra("date", items).putExtra("indexId", 101));
    }

    /**
     * Rows are recycled, so the returned view can be the same object earlier shown for another
     * position; headAndTopicTaps depends on this.
     */
    private View page(int pos) {
        rv.scrollToPosition(pos);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String t(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int vis(View v) {
        // Visibility of the follow button, image_attent, on a page.
        return v.findViewById(R.id.image_attent).getVisibility();
    }

    private com.google.gson.JsonObject marks() {
        return srv.state().getAsJsonObject("marks");
    }

    private Intent next() {
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void gridTapOpensFeedAtTappedVideo() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView g = (RecyclerView) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> g.findViewHolderForAdapterPosition(2) != null);
        g.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(VideoDyItemActivity.class.getName(), i.getComponent().getClassName());
        // The grid passes all five videos, the tapped one's id 103 as indexId and a platId of 2;
        // the feed opened from it then shows video 103's author, counts and title.
        assertEquals(5, i.getParcelableArrayListExtra("date").size());
        assertEquals(103, i.getIntExtra("indexId", 0));
        assertEquals(2, i.getIntExtra("platId", 0));
        View p = open(i);
        assertEquals("@广播台", t(p, R.id.text_author));
        assertEquals("4", t(p, R.id.text_like));
        assertEquals("0", t(p, R.id.text_comment));
        assertEquals("晚间新闻播报", t(p, R.id.text_title));
        assertEquals(View.GONE, vis(p));
    }

    @Test
    public void feedBindsTopicAndFollowRule() {
        // is_follow is set on the third item before opening; that page hides the follow button, as
        // does page 3, while page 0 keeps it visible.
        items.get(2).setIs_follow(1);
        View p = feed();
        assertEquals("@编辑部", t(p, R.id.text_author));
        assertEquals("25", t(p, R.id.text_like));
        assertEquals("3", t(p, R.id.text_comment));
        assertEquals("#春日出游#鼓浪屿的清晨", t(p, R.id.text_title));
        assertEquals(View.VISIBLE, vis(p));
        assertEquals(View.GONE, vis(page(2)));
        assertEquals(View.GONE, vis(page(3)));
    }

    @Test
    public void likeSignedOutThenInAndFollowTaps() {
        View p = feed();
        CheckBox b = p.findViewById(R.id.checkbox);
        // Signed out, the like is undone, the login action starts and the box stays enabled for a
        // later try.
        b.performClick();
        waitFor(() -> !b.isChecked());
        assertTrue(next().getAction().endsWith("usercenter.login"));
        assertTrue(b.isEnabled());
        signIn(2);
        b.performClick();
        // Signed in as member 2, the like count goes from 25 to 26 and the server records
        // like:101:2.
        waitFor(() -> t(p, R.id.text_like).equals("26"));
        assertTrue(marks().has("like:101:2"));
        // A follow tap hides the button and leaves a follow mark for member 2 on the server.
        p.findViewById(R.id.image_attent).performClick();
        waitFor(() -> vis(p) == View.GONE);
        assertTrue(marks().has("follow:0:2"));
    }

    @Test
    public void headAndTopicTaps() {
        View p = feed();
        JZViewDyPlayer pl = p.findViewById(R.id.jz_dy_player);
        // Starting the player makes it the current one; the head tap must release it as well as
        // record the matrix request.
        pl.startVideo();
        assertSame(pl, JZVideoPlayerManager.getCurrentJzvd());
        p.findViewById(R.id.image_head).performClick();
        assertEquals("startPersonMatrix 0", StartClassUtils.lastRequest);
        assertNull(JZVideoPlayerManager.getCurrentJzvd());
        p.findViewById(R.id.text_title).performClick();
        // A topic video's title tap sends the topic request.
        assertEquals("startTopicActivity topic 7 春日出游", StartClassUtils.lastRequest);
        // The loop ends only when page(i) hands back the very view object p, bound by then to a
        // video without a topic.
        for (int i = 1; page(i) != p; i++) { } // swipe on until the first page's view shows a video without a topic
        // Cleared so the null assertion proves the next tap sent no request.
        StartClassUtils.lastRequest = null;
        p.findViewById(R.id.text_title).performClick();
        assertNull(StartClassUtils.lastRequest);
    }

    @Test
    public void commentTapsAndReturnRedrawCountOnly() {
        View p = feed();
        // Both comment views open VideoPlayActivity with the item parcelled under "detail", not
        // just its id.
        for (int id : new int[]{R.id.text_comment, R.id.tv_comment}) {
            p.findViewById(id).performClick();
            Intent i = next();
            assertEquals(VideoPlayActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(101, ((VideoItem) i.getParcelableExtra("detail")).getVideo_id());
        }
        // Server comments go from 3 to 4 and the local like count is set to 50. After the stop and
        // restart cycle the comment count follows the server while the like count stays 25.
        Api.getInstance().service.addVideoComment(101, 2, null, "好").blockingFirst();
        items.get(0).setThumbs_up_num(50);
        c.pause().stop().restart().start().resume();
        waitFor(() -> t(p, R.id.text_comment).equals("4"));
        assertEquals("25", t(p, R.id.text_like));
    }
}
