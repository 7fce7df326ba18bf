/*
 * Drives VideoPlayActivity under Robolectric against the NewsServer returned by server(), for one
 * video's detail screen. The tests cover how the screen takes its video id from several intent
 * extras, how comments load, refresh, page and show replies, how posting and deleting depend on
 * sign-in, and the order in which back presses close panels. Every activity comes from open, which
 * adds its controller to cs so close can destroy them all, while a always holds the newest one.
 * Assertions read the screen through t, n, item and text, and read the server's JSON state through
 * comment and scan, so a test can check that a tap reached the server.
 */
package com.pelbelio.news.mobile.live_xm;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import server.NewsServer;

import static com.pelbelio.news.mobile.live_xm.R.id.*;
import static com.pelbelio.news.mobile.live_xm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    /**
     * Holds every controller open has built in the current test, so close destroys all of them and
     * not only the last; several tests open more than one activity.
     */
    private final List<ActivityController<VideoPlayActivity>> cs = new ArrayList<>();
    private NewsServer s;
    /**
     * Replaced on each open call; every view helper below reads from this activity only.
     */
    private VideoPlayActivity a;

    @Before
    public void start() {
        s = server();
    }

    @After
    public void close() {
        // Destroys the activities in the order they were opened.
        cs.forEach(ActivityController::destroy);
    }

    /**
     * v decides how the extra is put. An Intent is used as it is and k is ignored, while an
     * Integer, String or VideoItem goes under k through the matching putExtra overload. null or
     * any other type gives an empty Intent, which is how badParamsAndUnknownIdClose opens with no
     * parameters. setup() takes the activity through create, start and resume before a is
     * replaced.
     */
    private void open(String k, Object v) {
        Intent i = v instanceof Intent ? (Intent) v : new Intent();
        if (v instanceof Integer) i.putExtra(k, (int) v);
        if (v instanceof String) i.putExtra(k, (String) v);
        if (v instanceof VideoItem) i.putExtra(k, (VideoItem) v);
        cs.add(Robolectric.buildActivity(VideoPlayActivity.class, i));
        a = cs.get(cs.size() - 1).setup().get();
    }

    private String t(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean on(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private RecyclerView rv(int id) {
        return a.findViewById(id);
    }

    /**
     * Counts adapter items, which can be more than the rows laid out; item and text see only the
     * laid-out rows.
     */
    private int n(int id) {
        return rv(id).getAdapter().getItemCount();
    }

    /**
     * getChildAt indexes laid-out children, not adapter positions, and returns null past the last
     * one, so tests wait for a non-null item before clicking it.
     */
    private View item(int id, int i) {
        return rv(id).getChildAt(i);
    }

    private String text(int id, int i) {
        return ((TextView) item(id, i).findViewById(comment_text)).getText().toString();
    }

    /**
     * Sets the field before clicking, so send("") checks the empty-content rule and send(text)
     * posts whatever is typed.
     */
    private void send(String text) {
        ((TextView) a.findViewById(et_send)).setText(text);
        a.findViewById(send_comment_ib).performClick();
    }

    /**
     * Child 1 is scrolled first so the drag starts at an edge. Down is sent at y=100 and the moves
     * and up at 100+dy, so pull(0, 200) drags down from the top and pull(1 << 20, -200) drags up
     * from far past the end.
     */
    private void pull(int y, int dy) {
        ViewGroup l = a.findViewById(cd_swipe_refresh_layout);
        l.getChildAt(1).scrollTo(0, y); // user scrolls to the edge first
        long t = SystemClock.uptimeMillis();
        // 0, 2, 2, 1 are MotionEvent.ACTION_DOWN, ACTION_MOVE, ACTION_MOVE and ACTION_UP, all sent
        // at x=10 with one timestamp.
        for (int act : new int[]{0, 2, 2, 1}) l.dispatchTouchEvent(MotionEvent.obtain(t, t, act, 10, act == 0 ? 100 : 100 + dy, 0));
    }

    /**
     * Returns the first server comment whose comment_content equals text exactly, or null, so
     * tests use null to prove a deletion and non-null to prove a post arrived.
     */
    private JsonObject comment(String text) {
        for (JsonElement e : s.state().getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("comment_content").getAsString().equals(text)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Reads scan_num of the first entry in the server's videos array; the tests treat that entry
     * as video 101.
     */
    private int scan() {
        return s.state().getAsJsonArray("videos").get(0).getAsJsonObject().get("scan_num").getAsInt();
    }

    @Test
    public void opensByEachExtraKind() {
        String star = "{\"videoId\":101}";
        Object[][] ks = {{"detail", new Gson().fromJson("{\"video_id\":101}", VideoItem.class)}, {"video_id", 101},
                {"paramStr", star}, {"multi_window_arguments", star},
                // the extra's id wins over the parcelled item's, and the visit counts for it
                {null, new Intent().putExtra("detail", new Gson().fromJson("{\"video_id\":102}", VideoItem.class)).putExtra("video_id", 101)}};
        // One visit reads 11 in commentsLoadRefreshMoreAndReplies, and the five rows here end at
        // 15 only if every row, including the last one that also carries item 102, counts a visit
        // for video 101.
        for (Object[] k : ks) {
            open((String) k[0], k[1]);
            waitFor(() -> t(title_tv).equals("鼓浪屿的清晨"));
            // The four texts are joined with spaces so one assertion checks them all for each kind
            // of extra.
            assertEquals("25 3 全部评论(3) 厦门市思明区", t(praise_count_tv) + " " + t(comment_count_tv) + " "
                    + t(comment_tab_tv) + " " + t(tv_location));
        }
        waitFor(() -> scan() == 15);
    }

    @Test
    public void badParamsAndUnknownIdClose() {
        open(null, null);
        assertEquals("参数错误", getTextOfLatestToast());
        assertTrue(a.isFinishing());
        open("paramStr", "{\"videoId\":0}");
        assertTrue(a.isFinishing());
        // The toast comes only after the server lookup, so the test waits for it instead of
        // asserting at once.
        open("video_id", 999);
        waitFor(() -> "无法获取到该视频".equals(getTextOfLatestToast()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void commentsLoadRefreshMoreAndReplies() {
        open("video_id", 101);
        waitFor(() -> n(cd_recycle_view) == 2 && scan() == 11);
        // Adds 100 comments as member 3 straight through the Api service, behind the screen's
        // back; only the refresh below makes them show.
        for (int i = 0; i < 100; i++) Api.getInstance().service.addVideoComment(101, 3, null, "c" + i).blockingFirst();
        pull(0, 200);
        // After the refresh the adapter holds 99 rows while the count reads 103, so the first page
        // does not hold every comment.
        waitFor(() -> n(cd_recycle_view) == 99 && t(comment_count_tv).equals("103"));
        assertEquals("111", t(watch_count_tv));
        // The upward drag from the bottom loads the rest, up to 102 rows; both counts are awaited
        // so row 101 is laid out before it is read.
        pull(1 << 20, -200);
        waitFor(() -> n(cd_recycle_view) == 102 && rv(cd_recycle_view).getChildCount() == 102);
        // The last row holds the seeded comment, so older comments come later in the list.
        assertEquals("早上的光真好看", text(cd_recycle_view, 101));
        item(cd_recycle_view, 101).performClick();
        waitFor(() -> on(a.findViewById(ll_child_comment)) && n(rv_child_comment) == 1);
        assertEquals("同感", text(rv_child_comment, 0));
        a.findViewById(ib_close_child).performClick();
        assertFalse(on(a.findViewById(ll_child_comment)));
        // Closing the reply panel brings the list back to the 99-row first page.
        waitFor(() -> n(cd_recycle_view) == 99);
    }

    @Test
    public void postsCommentAndReplyThenBacksOutInOrder() {
        open("video_id", 101);
        waitFor(() -> n(cd_recycle_view) == 2);
        // The empty-text toast comes before any sign-in check.
        send("");
        assertEquals("评论内容不能为空", getTextOfLatestToast());
        send("好");
        assertEquals("com.pelbelio.news.mobile.live_xm.usercenter.login", shadowOf(a).getNextStartedActivity().getAction());
        // Member 2 likes the video on the server before signing in, so the checked box and a count
        // of 26 (25 + 1) show the screen fetches state again after sign-in.
        Api.getInstance().service.likeVideo(101, 2).blockingFirst();
        signIn(2);
        waitFor(((CheckBox) a.findViewById(praise_count_ib))::isChecked);
        assertEquals("26", t(praise_count_tv));
        // The field still holds 好 from the signed-out attempt, so this click posts it.
        a.findViewById(send_comment_ib).performClick();
        waitFor(() -> "评论成功".equals(getTextOfLatestToast()) && n(cd_recycle_view) == 3 && item(cd_recycle_view, 2) != null);
        // The empty middle part shows the field is cleared, the count goes from 3 to 4, and the
        // new comment is the first row.
        assertEquals("4 全部评论(4)  好", t(comment_count_tv) + " " + t(comment_tab_tv) + " " + t(et_send) + " " + text(cd_recycle_view, 0));
        assertEquals(5, s.state().getAsJsonArray("comments").size());
        item(cd_recycle_view, 2).performClick();
        waitFor(() -> on(a.findViewById(ll_child_comment)));
        send("回复");
        waitFor(() -> n(rv_child_comment) == 2);
        // A reply sent from the open panel is stored with parent_id 1, the id of the comment in
        // the third row.
        assertEquals(1, comment("回复").get("parent_id").getAsInt());
        // Back closes the emoticon panel first, then the reply panel, and only the third press
        // finishes.
        a.findViewById(cb_emoticons).performClick();
        assertTrue(on(a.findViewById(ckb_face_container)));
        a.onBackPressed();
        assertFalse(on(a.findViewById(ckb_face_container)));
        assertTrue(on(a.findViewById(ll_child_comment)));
        a.onBackPressed();
        // Passes only if the reply panel is hidden and the activity is not yet finishing.
        assertFalse(on(a.findViewById(ll_child_comment)) || a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sendBeforeTheDetailKeepsTheText() {
        signIn(2);
        TestScheduler io = new TestScheduler(); // holds the detail request
        // Every Schedulers.io() request made during open goes to io, so send runs before the
        // detail arrives; reset restores the default handler even if open throws.
        RxJavaPlugins.setIoSchedulerHandler(x -> io);
        try {
            open("video_id", 101);
            send("早");
        } finally {
            RxJavaPlugins.reset();
        }
        // Running the held work lets the detail load; the text typed before it must still be in
        // the field.
        io.triggerActions();
        waitFor(() -> n(cd_recycle_view) == 2);
        assertEquals("早", t(et_send));
        a.findViewById(send_comment_ib).performClick();
        waitFor(() -> comment("早") != null);
    }

    @Test
    public void deletesByRuleAndRefetchesAfterSignIn() {
        signIn(3);
        open("video_id", 101); // no matrix: only his own comment
        waitFor(() -> n(cd_recycle_view) == 2 && item(cd_recycle_view, 1) != null);
        assertTrue(on(item(cd_recycle_view, 0).findViewById(comment_delete)));
        // The hidden button on another member's comment still answers a click, with the
        // no-permission toast.
        View other = item(cd_recycle_view, 1).findViewById(comment_delete);
        assertFalse(on(other));
        other.performClick();
        assertEquals("没有删除该评论的权限", getTextOfLatestToast());
        open("video_id", 104);
        waitFor(() -> n(cd_recycle_view) == 1 && item(cd_recycle_view, 0) != null);
        View del = item(cd_recycle_view, 0).findViewById(comment_delete);
        assertFalse(on(del));
        del.performClick();
        assertEquals("没有删除该评论的权限", getTextOfLatestToast());
        // Signing in as member 1 shows the delete button without reopening the screen, so the list
        // is fetched again after sign-in, and the delete then removes the comment on the server.
        signIn(1);
        waitFor(() -> on(item(cd_recycle_view, 0).findViewById(comment_delete)));
        item(cd_recycle_view, 0).findViewById(comment_delete).performClick();
        waitFor(() -> "删除成功".equals(getTextOfLatestToast()) && n(cd_recycle_view) == 0);
        assertNull(comment("看饿了"));
    }
}
