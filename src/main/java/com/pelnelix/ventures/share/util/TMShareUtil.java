/*
 * Builds ACTION_SEND intents and opens them through the system chooser. getInstance creates a new
 * object on each call, so no state is shared between shares. start adds NEW_TASK when the context
 * is not an Activity, because starting an activity from any other context needs that flag.
 */
package com.pelnelix.ventures.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelnelix.ventures.share.bean.TMPictureShare;

import java.io.File;

/** Shares through the system share sheet. */
public class TMShareUtil {
    private final Context context;

    private TMShareUtil(Context context) {
        this.context = context;
    }

    public static TMShareUtil getInstance(Context context) {
        return new TMShareUtil(context);
    }

    public void shareImagePath(TMPictureShare share) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
        // The path becomes a file URI; content must be a file path, not a URI.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share.getContent())));
        start(intent);
    }

    public void shareUrl(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is the title, a space and the URL, so title "Flood" with URL u becomes "Flood
        // u".
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        start(intent);
    }

    private void start(Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
