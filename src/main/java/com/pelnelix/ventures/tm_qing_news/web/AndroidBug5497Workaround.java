package com.pelnelix.ventures.tm_qing_news.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** Resizes the content view to the visible frame so the soft keyboard doesn't cover page inputs (adjustResize fails in full screen). */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (child == null) {
            return;
        }
        Rect r = new Rect();
        int[] last = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            child.getWindowVisibleDisplayFrame(r);
            int height = r.bottom - r.top;
            if (height > 0 && height != last[0]) {
                last[0] = height;
                child.getLayoutParams().height = height;
                child.requestLayout();
            }
        });
    }
}
