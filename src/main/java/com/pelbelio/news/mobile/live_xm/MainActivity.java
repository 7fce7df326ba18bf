/*
 * Shows the launcher's two-column video grid and fills it ten items at a time from the video list
 * call. onCreate builds the grid in code and asks for the first page. A scroll listener asks for
 * the next page whenever the grid can't move further down. loadPage is guarded by the loading and
 * end flags. Each answer is appended to items, and the whole list is handed to the adapter.
 * Pending requests live in disposables, which is cleared in onDestroy.
 */
package com.pelbelio.news.mobile.live_xm;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.pelbelio.news.mobile.live_xm.adapter.WaterFullAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the video waterfall grid in two columns, loaded page by page as it scrolls to its end.
 */
public class MainActivity extends Activity {
    private final List<VideoItem> items = new ArrayList<>();
    private final Disposables disposables = new Disposables();
    private WaterFullAdapter adapter;
    /**
     * Counts the pages loaded so far and rises only after a non-empty answer; the next request
     * asks for index page + 1, because indexes count from 1.
     */
    private int page;
    /**
     * loading stops overlapping requests while one is in flight. end stops all requests once the
     * server sends an empty or missing list, and nothing here resets it.
     */
    private boolean loading, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new WaterFullAdapter(this);
        grid.setAdapter(adapter);
        grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires on every scroll step, so this can call loadPage many times near
                // the bottom; the flags in loadPage keep it to one request at a time.
                if (!recyclerView.canScrollVertically(1)) loadPage();
            }
        });
        setContentView(grid);
        loadPage();
    }

    private void loadPage() {
        if (loading || end) return;
        loading = true;
        // Example: after two pages page is 2, so this asks for index 3 with page size 10.
        disposables.add(Api.getInstance().service.getVideoList(page + 1, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // Cleared before any other step, so the early return below also frees the
                    // guard.
                    loading = false;
                    List<VideoItem> list = res.getData();
                    if (list == null || list.isEmpty()) {
                        end = true;
                        return;
                    }
                    // addList replaces the adapter's list, so it gets every item loaded so far.
                    items.addAll(list);
                    // The pre-increment hands the adapter the new page count, for example 1 after
                    // the first answer.
                    adapter.addList(items, ++page);
                }, e -> {
                    // A failed request leaves page unchanged, so the next scroll to the bottom
                    // asks for the same index again.
                    loading = false;
                    e.printStackTrace();
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing here keeps late answers from touching the adapter after the activity is gone.
        disposables.clear();
        super.onDestroy();
    }
}
