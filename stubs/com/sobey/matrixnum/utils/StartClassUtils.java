// Stand-in for the matrix-number module's screen starter (another program, not served): records and logs each request.
package com.sobey.matrixnum.utils;

import android.content.Context;
import android.util.Log;

public class StartClassUtils {
    public static String lastRequest;

    public static void startPersonMatrix(Context context, int matrixId) {
        record("startPersonMatrix " + matrixId);
    }

    public static void startTopicActivity(Context context, String kind, int topicId, String topicName) {
        record("startTopicActivity " + kind + " " + topicId + " " + topicName);
    }

    private static void record(String request) {
        lastRequest = request;
        Log.i("StartClassUtils", request);
    }
}
