package com.pelbelio.news.mobile.live_xm;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.NewsServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests and the start example: the news server replacement, sign-in and waiting. */
public final class TestSupport {
    private static NewsServer server;

    /**
     * Starts the server replacement once, points both Api classes at it and reloads its seed. It also forgets the
     * sign-in listeners of earlier tests' screens, which the static TMLoginManager still holds.
     */
    public static NewsServer server() {
        try {
            Field listeners = TMLoginManager.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (server == null) {
            server = NewsServer.start(0);
            ServerConfig.BASE_URL = server.baseUrl();
            com.pelnelix.ventures.tm_qing_news.config.ServerConfig.BASE_URL = server.baseUrl();
        }
        server.reset();
        return server;
    }

    /** The server's live state, which server() reloads: for data that only one test needs. */
    public static JsonObject db() {
        try {
            Field db = NewsServer.class.getDeclaredField("db");
            db.setAccessible(true);
            return (JsonObject) db.get(server);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Signs a member in as the sign-in screen does. */
    public static void signIn(int memberId) {
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), new TMUser(memberId, "t" + memberId));
        TMLoginManager.notifyLogin();
    }

    /** Runs the main looper until the condition holds (answers arrive on io threads), failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
