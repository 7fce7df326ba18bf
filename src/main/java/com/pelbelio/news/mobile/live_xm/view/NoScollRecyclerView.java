package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that measures all of its items, so it can sit inside a ScrollView and leave the
 * scrolling to it.
 */
public class NoScollRecyclerView extends RecyclerView {

    public NoScollRecyclerView(Context context) {
        this(context, null);
    }

    public NoScollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
