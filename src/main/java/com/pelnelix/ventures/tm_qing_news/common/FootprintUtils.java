/*
 * Keeps the visit history as one JSON array string in the tm_footprint preferences. addFootprint
 * rebuilds the array: the new entry goes first, then the old entries are copied over, skipping any
 * with the same kind and id, until MAX entries are reached. It is synchronized so that two adds in
 * this process can't interleave their read-modify-write. getFootprints reads the same array back
 * and falls back to an empty one.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnelix.ventures.tm_qing_news.pojo.Star;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The visit history ("足迹"): newest first, one entry per kind + id, at most MAX entries. */
public class FootprintUtils {
    private static final int MAX = 100;
    private static final String KEY = "list";

    public static void addNewsFootprint(Star star, int type, Context context, int informationId, String title, String summary) {
        // The entry's URL is the Star's h5url.
        addFootprint(context, "news", informationId, title, summary, star.h5url);
    }

    public static void addExtUrlFootprint(Context context, int informationId, String appId, String url) {
        // For outside links the URL is also the title, and the app id goes in the summary slot.
        addFootprint(context, "outlink", informationId, url, appId, url);
    }

    public static synchronized void addFootprint(Context context, String kind, int id, String title, String summary, String url) {
        JSONArray old = getFootprints(context);
        JSONArray list = new JSONArray();
        try {
            list.put(new JSONObject().put("kind", kind).put("id", id).put("title", title)
                    .put("summary", summary).put("url", url).put("time", System.currentTimeMillis()));
            // With 100 old entries and one matching, the result is the new entry plus the other
            // 99; with no match, the oldest entry drops off.
            for (int i = 0; i < old.length() && list.length() < MAX; i++) {
                JSONObject o = old.getJSONObject(i);
                // Entries are matched by kind and id together, so a news entry and an outlink
                // entry with the same id both stay.
                if (!kind.equals(o.optString("kind")) || id != o.optInt("id")) {
                    list.put(o);
                }
            }
        } catch (JSONException e) {
            // Only put with a bad value throws here; it is rethrown unchecked instead of being
            // swallowed.
            throw new IllegalStateException(e);
        }
        // apply saves in the background; a read just after sees the new value in memory.
        prefs(context).edit().putString(KEY, list.toString()).apply();
    }

    /** Entries {kind, id, title, summary, url, time}, newest first. */
    public static JSONArray getFootprints(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY, "[]"));
        } catch (JSONException e) {
            // Stored text that can't be parsed reads as an empty history, and the next add
            // overwrites it.
            return new JSONArray();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tm_footprint", Context.MODE_PRIVATE);
    }
}
