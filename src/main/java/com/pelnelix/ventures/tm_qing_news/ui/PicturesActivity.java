/*
 * Shows a picture set full screen: a horizontal, page-snapping RecyclerView of ImageViews on
 * black, with a counter at the bottom. onCreate builds the views in code. It then requests the
 * set's URLs on an io thread and handles the answer on the main thread. The answer fills the
 * shared urls list, refreshes the adapter, jumps to the starting page and sets the counter. After
 * that, each time scrolling settles, the snapped page's position updates the counter, and the
 * request is disposed when the activity is destroyed.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/** A picture set: extras "id" (the set) and "pos" (1-based start page); one image per page, with "n/total". */
public class PicturesActivity extends FragmentActivity {
    /**
     * Image addresses in page order. The request callback fills this list, and the adapter and the
     * counter read it, all on the main thread.
     */
    private final List<String> urls = new ArrayList<>();
    private RecyclerView pager;
    private TextView indicator;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // PagerSnapHelper makes a fling stop on exactly one full-width page, so the RecyclerView
        // behaves as a pager.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The
                // item view is the ImageView itself, which onBindViewHolder casts back.
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Glide.with(PicturesActivity.this).load(urls.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return urls.size();
            }
        });
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The snapped page is looked up on every state change, but the counter changes
                // only once scrolling is idle. A null page means no child is laid out yet.
                View page = snapHelper.findSnapView(layoutManager);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page != null) {
                    showIndicator(layoutManager.getPosition(page));
                }
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(0, 0, 0, 48);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // pos defaults to the first page, and the set id defaults to 0 when the extra is absent.
        int pos = getIntent().getIntExtra("pos", 1);
        disposable = Api.getInstance().service.getPictures(getIntent().getIntExtra("id", 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // An empty or missing set leaves the pager empty and the counter blank, with
                    // only a toast.
                    if (result.data == null || result.data.isEmpty()) {
                        ToastUtils.showToast(this, "没有图片");
                        return;
                    }
                    urls.addAll(result.data);
                    pager.getAdapter().notifyDataSetChanged();
                    // Clamps the 1-based start into a 0-based index. With 5 pictures, pos 3 gives
                    // 2, pos 9 gives 4, and pos 0 or below gives 0.
                    int start = Math.max(0, Math.min(pos, urls.size()) - 1);
                    pager.scrollToPosition(start);
                    // scrollToPosition jumps straight to the page, so the counter is set directly
                    // here rather than left to the scroll listener.
                    showIndicator(start);
                }, e -> ToastUtils.showToast(this, NetDataUtil.getMessage(e)));
    }

    private void showIndicator(int position) {
        // Index 2 of 5 pictures reads "3/5".
        indicator.setText((position + 1) + "/" + urls.size());
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps a late answer from touching the views of a destroyed activity.
        disposable.dispose();
        super.onDestroy();
    }
}
