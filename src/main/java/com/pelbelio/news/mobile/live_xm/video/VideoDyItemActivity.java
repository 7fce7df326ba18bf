/*
 * Shows the short-video feed as a vertical RecyclerView, with a snap helper that settles on one
 * full-screen page per video. The item list arrives parcelled in the intent, and the feed starts
 * at the item whose id matches indexId. The adapter reports likes, comment taps and follow taps
 * through the DyCommentItemClick methods. A comment tap opens the detail screen and remembers the
 * position. When the activity restarts, only that item's comment count is fetched and rebound.
 * Video playback is released on pause and destroy, and pending requests are disposed on destroy.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.adapter.VideoDyAdapter;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoPlayActivity;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;

import java.util.ArrayList;

import cn.jzvd.JZVideoPlayer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The short-video feed: one full-screen page per video, swiped vertically. */
public class VideoDyItemActivity extends TMActivity implements VideoDyAdapter.DyCommentItemClick {
    private final Disposables disposables = new Disposables();
    private ArrayList<VideoItem> list;
    private VideoDyAdapter adapter;
    /**
     * -1 means no comment screen was opened from this feed since the last refresh.
     */
    private int commentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "date" extra gives null, so the feed falls back to an empty list.
        list = getIntent().getParcelableArrayListExtra("date");
        if (list == null) list = new ArrayList<>();
        // The id of the video to show first. With the default 0, the feed stays at the top unless
        // some item has id 0.
        int indexId = getIntent().getIntExtra("indexId", 0);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Snaps each fling to exactly one item, which gives the page-per-video swiping.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new VideoDyAdapter(this, getIntent().getIntExtra("platId", 0));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        adapter.addList(list);
        // Scrolls to the first match. For example, indexId 42 at index 3 opens on the fourth page.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getVideo_id() == indexId) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onClickListener(int position, boolean islike, CheckBox cb, TextView tv) {
        // posted: the adapter disables the box after this call returns
        cb.post(() -> new VideoPlayRequest(this, list.get(position)).videoPraiseRequest(islike, cb, tv, "视频"));
    }

    @Override
    public void CommItemClick(int position) {
        openComments(position);
    }

    @Override
    public void ItemTxtClick(int position) {
        openComments(position);
    }

    private void openComments(int position) {
        commentPosition = position;
        // The whole item is parcelled as "detail" for the comment screen.
        startActivity(new Intent(this, VideoPlayActivity.class).putExtra("detail", list.get(position)));
    }

    @Override
    public void MatrixAttent(int position, ImageView imageView) {
        // toLogin returns null after opening the sign-in screen, and the follow is dropped; the
        // user taps again after signing in.
        TMUser user = CommonUtils.toLogin(this);
        if (user == null) return;
        VideoItem item = list.get(position);
        disposables.add(Api.getInstance().service.followMatrix(item.getMatrix_id(), user.getMember_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    ToastUtil.showToast(res.msg);
                    // msg is shown either way. Only on code 200 are the local item and its button
                    // updated.
                    if (res.code == 200) {
                        item.setIs_follow(1);
                        imageView.setVisibility(View.GONE);
                    }
                }, Throwable::printStackTrace));
    }

    /** Back from a video's comments: refresh that page's comment count only. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Other restarts, such as returning from the home screen, skip the refresh.
        if (commentPosition < 0) return;
        int position = commentPosition;
        // Cleared before the request so that a second restart doesn't refresh the same item again.
        commentPosition = -1;
        VideoItem item = list.get(position);
        int userId = ServerConfig.getUserId(this);
        // A user id of 0 is sent as null, which Retrofit leaves out of the query, so the server
        // treats the call as signed out.
        disposables.add(Api.getInstance().service.getVideoDetail(item.getVideo_id(), userId == 0 ? null : userId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.videoItem == null) return;
                    item.setComment_num(res.videoItem.getComment_num());
                    // Rebinds only this position and passes the item as payload.
                    adapter.notifyItemChanged(position, item);
                }, Throwable::printStackTrace));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen is covered, including by the comment screen.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
        // Disposes pending follow and refresh requests so their callbacks don't run after the
        // screen is gone.
        disposables.clear();
    }
}
