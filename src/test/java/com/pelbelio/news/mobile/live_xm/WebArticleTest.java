/*
 * Exercises ExternalH5Activity, which hosts an H5Fragment whose first view child is a WebView, and
 * the WebView's "tmObj" JavaScript bridge. open destroys any earlier activity, starts a new one
 * with the URL under "load_url" or "h5_url" and the is_recommend flag, and returns the URL the
 * WebView loaded. js finds a bridge method by name through reflection and calls it. Tests check
 * URL building from sign-in and ServerConfig.areaCode, the reload on sign-in, footprints, star and
 * share marks on the server, and back navigation through history.
 */
package com.pelbelio.news.mobile.live_xm;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.pelnelix.ventures.tm_qing_news.common.FootprintUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.ui.PicturesActivity;
import com.pelnelix.ventures.tm_qing_news.web.H5Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static com.pelbelio.news.mobile.live_xm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

@RunWith(RobolectricTestRunner.class)
public class WebArticleTest {
    /**
     * The trailing 5 matches the informationId 5 that info reports.
     */
    private static final String U = "http://h/ArticleDetail/5", LOGIN = "com.pelbelio.news.mobile.live_xm.usercenter.login";
    private ActivityController<ExternalH5Activity> c;
    private ExternalH5Activity a;
    private server.NewsServer s;

    @Before
    public void setUp() {
        s = server();
    }

    @After
    public void tearDown() {
        // areaCode is static, so it is cleared after each test to keep it from reaching the next.
        ServerConfig.areaCode = null;
        if (c != null) c.destroy();
    }

    private String open(String key, String url, boolean rec) {
        // Keeps only one activity alive at a time.
        if (c != null) c.destroy();
        Intent i = new Intent(getApplication(), ExternalH5Activity.class).putExtra(key, url).putExtra("is_recommend", rec);
        a = (c = Robolectric.buildActivity(ExternalH5Activity.class, i).setup()).get();
        return web().getUrl();
    }

    private WebView web() {
        // Relies on the WebView being the first child of the fragment's root view.
        return (WebView) ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.external_h5_container).getView()).getChildAt(0);
    }

    /**
     * Matches on name alone and calls the first public method found, so args must fit that
     * method's parameters; throws an AssertionError with the name if none exists.
     */
    private Object js(String name, Object... args) throws Exception {
        Object o = shadowOf(web()).getJavascriptInterface("tmObj");
        for (Method m : o.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        throw new AssertionError(name);
    }

    private void info(int reprint, int star, String title) throws Exception {
        // The title is put into the JSON without escaping, so it must not hold a quote.
        js("informationCallback", "{\"informationId\":5,\"type\":1,\"title\":\"" + title + "\",\"isReprint\":" + reprint + ",\"starId\":" + star + "}");
    }

    private void o() {
        open("load_url", U, false);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private JsonObject marks() {
        return s.state().getAsJsonObject("marks");
    }

    @Test
    public void loadsUrlByKind() {
        // Signed out, a load_url gets /undefined added; areaCode adds ?area_code=510. A
        // recommended URL is loaded as given.
        assertEquals(U + "/undefined", open("load_url", U, false));
        ServerConfig.areaCode = "510";
        assertEquals(U + "/undefined?area_code=510", open("load_url", U, false));
        assertEquals("http://h/R/7/undefined", open("load_url", "http://h/R/7/undefined", true));
        signIn(1);
        // Signed in as member 1, /1 replaces undefined and fc_token=t1 comes before area_code; the
        // recommended URL gets only the token; an h5_url stays unchanged.
        assertEquals(U + "/1?fc_token=t1&area_code=510", open("load_url", U, false));
        assertEquals("http://h/R/7/1?fc_token=t1", open("load_url", "http://h/R/7/undefined", true));
        assertEquals("http://e.com/p", open("h5_url", "http://e.com/p", false));
    }

    @Test
    public void signInReloadsPageAndClearsHistory() {
        ServerConfig.areaCode = "510";
        o();
        ShadowWebView w = shadowOf(web());
        w.pushEntryToHistory(web().getUrl());
        signIn(2);
        // On the sign-in reload, area_code comes before fc_token, unlike a fresh open, and the
        // share URL keeps the signed-out form.
        assertEquals(U + "/2?area_code=510&fc_token=t2", web().getUrl());
        assertEquals(U + "/undefined", ((H5Fragment) a.getSupportFragmentManager().findFragmentById(R.id.external_h5_container)).getShareLoadUrl());
        w.pushEntryToHistory(web().getUrl());
        // A history update after the reload leaves nothing to go back to, so the signed-out page
        // cannot be reached by back.
        w.getWebViewClient().doUpdateVisitedHistory(web(), web().getUrl(), false);
        assertFalse(web().canGoBack());
    }

    @Test
    public void bridgeGivesUserAndStartsLogin() throws Exception {
        o();
        // Signed out the bridge returns an empty string; signed in it returns the member id and
        // token as JSON.
        assertEquals("", js("getTMUser"));
        js("goToLogin");
        assertEquals(LOGIN, next().getAction());
        signIn(3);
        assertEquals("{\"member_id\":3,\"token\":\"t3\"}", js("getTMUser"));
        // a third party's page gets neither the user nor the token, also after a sign-in
        open("h5_url", "http://e.com/p", false);
        assertEquals("", js("getTMUser"));
        signIn(4);
        // The third party's URL stays as loaded after sign-in.
        assertEquals("http://e.com/p", web().getUrl());
    }

    @Test
    public void bridgeRecordsInfoAndFootprints() throws Exception {
        o();
        // isReprint 1 and starId 1 set the title and the starred label and record a footprint for
        // U.
        info(1, 1, "Hello");
        assertEquals("Hello", text(R.id.external_h5_title));
        assertEquals("已收藏", text(R.id.external_h5_star));
        assertEquals(U, FootprintUtils.getFootprints(a).getJSONObject(0).getString("url"));
        js("outlinkCallback", "{\"informationId\":5,\"appId\":\"x\",\"url\":\"http://o\"}");
        // The outlink callback leaves the footprint at index 0 with kind outlink.
        assertEquals("outlink", FootprintUtils.getFootprints(a).getJSONObject(0).getString("kind"));
    }

    @Test
    public void bridgeOpensVideoAndPictures() throws Exception {
        o();
        // Id 0 gives the parameter-error toast and an images id of 0 gives a second toast; neither
        // starts an activity.
        js("videoDetailCallback", 0);
        assertEquals("参数错误", getTextOfLatestToast());
        js("imagesDetailCallback", 0, 301);
        assertEquals(2, shownToastCount());
        assertNull(next());
        js("videoDetailCallback", 101);
        Intent v = next();
        assertEquals(VideoPlayActivity.class.getName(), v.getComponent().getClassName());
        assertEquals(101, v.getIntExtra("video_id", 0));
        // Starts PicturesActivity from the intent the bridge sent and waits for the 2/3 label; t
        // is cleared on each check because texts appends.
        js("imagesDetailCallback", 2, 301);
        Activity p = Robolectric.buildActivity(PicturesActivity.class, next()).setup().get();
        List<String> t = new ArrayList<>();
        waitFor(() -> {
            t.clear();
            texts(p.getWindow().getDecorView(), t);
            return t.contains("2/3");
        });
    }

    @Test
    public void starsAndUnstarsOnServer() throws Exception {
        o();
        // Signed out, a star tap only starts login. After signing in the info is sent again before
        // the tap.
        info(1, 0, "T");
        a.findViewById(R.id.external_h5_star).performClick();
        assertEquals(LOGIN, next().getAction());
        signIn(1);
        info(1, 0, "T");
        a.findViewById(R.id.external_h5_star).performClick();
        waitFor(() -> "收藏成功".equals(getTextOfLatestToast()));
        // The server's star record for member 1 stores the page as U, without /undefined.
        assertTrue(marks().get("information:5:star:1").getAsString().contains("\"h5url\":\"" + U + "\""));
        assertEquals("已收藏", text(R.id.external_h5_star));
        a.findViewById(R.id.external_h5_star).performClick();
        waitFor(() -> "取消收藏成功".equals(getTextOfLatestToast()));
        assertFalse(marks().has("information:5:star:1"));
        assertEquals("收藏", text(R.id.external_h5_star));
    }

    @Test
    public void sharesPlainUrlAndCountsIt() throws Exception {
        ServerConfig.areaCode = "510";
        // member 0 is signed out and member 1 signed in; both times the shared text ends with the
        // signed-out URL, with no token or area code.
        for (int member = 0; member <= 1; member++) { // signed out, then in
            if (member == 1) signIn(member);
            o();
            info(1, 0, "T");
            a.findViewById(R.id.external_h5_share).performClick();
            Intent i = next().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + U + "/undefined"));
        }
        // A share also leaves a forward_num mark on the server.
        waitFor(() -> marks().has("information:5:forward_num"));
        // With isReprint 0 the share tap starts nothing.
        info(0, 0, "T");
        a.findViewById(R.id.external_h5_share).performClick();
        assertNull(next());
    }

    @Test
    public void backGoesThroughHistoryThenCloses() throws Exception {
        open("h5_url", "http://e/1", false);
        shadowOf(web()).pushEntryToHistory("http://e/1");
        info(1, 0, "A");
        web().loadUrl("http://e/2");
        shadowOf(web()).pushEntryToHistory("http://e/2");
        info(1, 0, "B");
        // The first back loads e/1 and brings back its title A; the second, with no history left,
        // finishes.
        a.onBackPressed();
        assertEquals("http://e/1", web().getUrl());
        assertEquals("A", text(R.id.external_h5_title));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
