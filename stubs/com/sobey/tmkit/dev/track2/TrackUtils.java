// Stand-in for the tmkit analytics SDK (not served): records each event in memory and logs it.
package com.sobey.tmkit.dev.track2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TrackUtils {
    private static final List<String> EVENTS = new ArrayList<>();

    public static String createUUID() {
        return UUID.randomUUID().toString();
    }

    // recorded as "event k1=v1 k2=v2"
    public static void onEvent(String event, Object... keyValues) {
        StringBuilder b = new StringBuilder(event);
        for (int i = 0; i < keyValues.length; i++) b.append(i % 2 == 0 ? ' ' : '=').append(keyValues[i]);
        synchronized (EVENTS) {
            EVENTS.add(b.toString());
        }
        Log.i("TrackUtils", b.toString());
    }

    public static List<String> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
