/*
 * Shows the detail page for one video or audio item: its player, its stats, its comments and its
 * ads. onCreate works out a video id from the intent extras and asks for a single location fix.
 * The location callback sets an area code and then fetches the item's detail. When the detail
 * arrives, the player is built, the views are filled and the listeners are wired, and an automatic
 * refresh then loads the first page of comments. playVideoType steps playback through an optional
 * start ad, the main video and an optional end ad. Every network subscription except the remote
 * pause ad is added to disposables, which onDestroy clears.
 */
package com.pelbelio.news.mobile.live_xm.video.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ingxin.chatkeyboard.lib.Kb;
import cn.ingxin.chatkeyboard.lib.callback.OnEmoticonClickListener;
import cn.ingxin.chatkeyboard.lib.data.PageSet;
import cn.ingxin.emoticions.xlh.XlhEmoticonUtils;
import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefEmoticonUtils;
import cn.ingxin.emoticons.def.DefResolverFactory;
import cn.ingxin.emoticons.emoticons.Emoticon;
import cn.ingxin.emoticons.emoticons.XEmoticon;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.adapter.VideoCommentAdapter;
import com.pelbelio.news.mobile.live_xm.audio.player.XAudioPlayer;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.ADDisposables;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.AdResult;
import com.pelbelio.news.mobile.live_xm.pojo.AdVideoDetails;
import com.pelbelio.news.mobile.live_xm.pojo.AddVideoCommentRes;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.Star;
import com.pelbelio.news.mobile.live_xm.pojo.VideoDetailRes;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.util.FootprintUtils;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.util.JsonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.AdPlayer;
import com.pelbelio.news.mobile.live_xm.view.AdViewFlipper;
import com.pelbelio.news.mobile.live_xm.view.AudioView;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.pelbelio.news.mobile.live_xm.view.MyJzplayer;
import com.pelbelio.news.mobile.live_xm.view.NoScollRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sobey.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view fields are bound in initViews. The item fields are filled once the detail request has
 * succeeded, so most methods here assume that onCreate and the first detail callback have already
 * run.
 */
public class VideoPlayActivity extends TMActivity {

    /**
     * Starts as the parcel from the "detail" extra, which may be null. getVideoDetail then
     * replaces it with the server's item. setIntentData and setListener read it without a null
     * check, and they are called only after the detail callback has checked it.
     */
    private VideoItem mParam;
    /**
     * initPlayer creates this player or audioView, depending on the item type, and the other stays
     * null. Code throughout the class tests jzplayer first and falls back to audioView.
     */
    private MyJzplayer jzplayer;
    private AudioView audioView;
    private ImageView ivHeader;
    private TextView tvHeader;
    private TextView titleTv, watchCountTv, commentCountTv, praiseCountTv, publishTimeTv, tvLocation, tvBrand;
    private VideoCommentAdapter mFirstCommentAdapter, mSecondCommentAdapter;
    /**
     * These lists belong to the adapters. They are changed in place and followed by
     * notifyDataSetChanged, so reassigning them would leave the adapters showing stale lists.
     */
    private List<VideoCommentResult.ListBean> listFirstComment, listSecondComment;
    /**
     * The index of the next first-level page to request. It is reset to 1 before each full reload
     * and goes up only when a page comes back with items.
     */
    private int mPage = 1;
    private NoScollRecyclerView rvFirstComment;
    private RecyclerView rvSecondComment;
    private EditText etInput;
    private TextView commentTabTv;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The id of the first-level comment whose replies are open. A new comment uses it as the
     * parent while the reply panel is visible, and it is used to reload those replies after a
     * change.
     */
    private String mCommentId;
    /**
     * Whether llChildComment is visible acts as the mode switch: sending, back press and
     * post-success reloads all check it to decide between the reply list and the top-level list.
     */
    private FrameLayout llChildComment, pauseAdLayout, remarkAdLayout;
    /**
     * Set to true when replies are loaded and cleared when the first-level list reloads. On back
     * press the first-level list is reloaded only while this is true.
     */
    private boolean isNeedRefresh = false;
    private ImageView ivCloseChild, shareIb;
    private CheckBox cbPraise;
    /**
     * Holds the activity's Rx subscriptions so that onDestroy can dispose them all at once.
     */
    private Disposables disposables = new Disposables();
    private FrameLayout playContainer;
    private ViewGroup ckbContainer;
    private ImageView show_summary;
    private TextView tv_summary;
    private boolean isShowSummary = false;
    private TextView tvMatrixAttent;
    private AdViewFlipper flipper;

    /**
     * One id per activity instance. It is passed to both the show-details and the dis-details
     * tracking calls, so the two records pair up.
     */
    private String mUUID;//开启UUId
    private String moduleName = "视频";//模块名称
    /**
     * Stays -1 until onCreate resolves it from the extras.
     */
    private int mVideoId;

    //广告
    private AdPlayer adPlayer;
    private ConstraintLayout bigImageAd;
    private ImageView adThumbnail;
    private TextView adTitle;

    private ImageView imagePauseAd, imageRemarkAd;
    private TextView closeAd;

    /**
     * Resource URLs from the item's ad details. Start and end URLs are played as videos in
     * jzplayer. Watermark and pause URLs are loaded as images.
     */
    private String startVideoPath, waterVideoPath, pauseVideoPath, endVideoPath;//视频广告
    /**
     * Only the playback-complete branch in initPlayer and playEndingVideo change this
     * value; the countdown and the controls visibility read it.
     */
    private int playVideoType = 0;//视频播放状态；0：初始状态，1：播放前缀视频，2：播放本片，3：播放后缀视频
    private LinearLayout linearCountdown;
    private TextView countdownTime;
    /**
     * At most one countdown runs at a time: showCountDownTimer cancels the previous one before it
     * starts another, and onDestroy cancels whichever is left.
     */
    private CountDownTimer timer;

    /**
     * Filled once, from the first non-empty comment page, and never cleared here, so later pages
     * do not change the danmaku list.
     */
    private List<String> listDanmu;

    /**
     * The current user's own matrix id, fetched by loadMatrixId. It stays 0 until that request
     * succeeds. deleteComment compares it with the item's matrix id.
     */
    private int matrixId;


    /**
     * Written by the location callback just before getVideoDetail runs, so both detail requests
     * send whatever code the last fix produced.
     */
    private String areaCode;
    /**
     * The resource URL of the first INFO ad. Once it is set, any later INFO entries are skipped.
     */
    private String infoAdString;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_detail);
        // The status bar is made translucent, so the title container gets top padding equal to the
        // status bar height and its content stays below the bar.
        TMStatusBarUtil.translucentStatusBar(this, true);
        int statusBarHeight = (int) CommonUtils.getStatusBarHeight(this);
        View view = findViewById(R.id.title_container);
        view.setPadding(0, statusBarHeight, 0, 0);
        view.setBackgroundColor(Color.BLACK);
        // Unregistered in onDestroy. Without that, the listener would keep the destroyed activity
        // reachable.
        TMLoginManager.registerLoginChangeListener(onLoginListener);

        //开启统计

        mUUID = TrackUtils.createUUID();

        // initViews must run first, because initAdapter binds the recycler views it finds.
        // initEmoji later needs etInput and ckbContainer from the same method.
        initViews();

        initAdapter();

        // These orientation fields are static on JZVideoPlayer and shared across screens, which is
        // why onDestroy sets the same values again.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        mParam = getIntent().getParcelableExtra("detail");

        if (getIntent().hasExtra("moduleName")) {
            moduleName = getIntent().getStringExtra("moduleName");
        }

        mVideoId = -1;


        if (mParam != null) {
            // An explicit "video_id" extra overrides the parcel's id. Without that extra,
            // mParam.getVideo_id() is used.
            mVideoId = getIntent().getIntExtra("video_id", mParam.getVideo_id());
            initLocation(mVideoId, false);
        } else {

            try {
                // Without a parcel, the id comes from the "video_id" extra, then from a JSON
                // "paramStr" extra, then from "multi_window_arguments". For example, an empty
                // paramStr and multi_window_arguments holding a Star with videoId 57 give mVideoId
                // 57.
                mVideoId = getIntent().getIntExtra("video_id", -1);

                if (mVideoId == -1) {

                    String paramStr = getIntent().getStringExtra("paramStr");
                    if (TextUtils.isEmpty(paramStr)) {
                        paramStr = getIntent().getStringExtra("multi_window_arguments");
                    }
                    Star star = JsonUtils.fromJson(paramStr, Star.class);
                    // A JSON string that does not parse or a videoId of 0 ends the activity with
                    // an error toast before any tracking or location request happens.
                    if (star == null || star.videoId == 0) {
                        ToastUtil.showToast("参数错误");
                        finish();
                        return;
                    }
                    mVideoId = star.videoId;
                }
                // The location request is the only thing that leads on to the detail fetch, so
                // nothing else on the page loads until its listener fires.
                initLocation(mVideoId, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Tracking runs with mVideoId as resolved. That is -1 when the try block failed before
        // assigning it.
        VideoUtils.trackShowDetails(mVideoId, moduleName, mUUID);

        // Asks the server to increment the item's "scan_num" counter. The returned subscription is
        // kept in disposables.
        incVideoScan(this, mVideoId);

        initEmoji();

    }


    private void initAdapter() {

        listFirstComment = new ArrayList<>();
        mFirstCommentAdapter = new VideoCommentAdapter(listFirstComment, this, true);
        rvFirstComment.setLayoutManager(new LinearLayoutManager(this));
        rvFirstComment.setAdapter(mFirstCommentAdapter);

        // Tapping a first-level comment stores its id as a string and fetches its replies. The
        // reply panel opens only when that fetch succeeds.
        mFirstCommentAdapter.setOnItemClickListener(position -> {

            mCommentId = listFirstComment.get(position).getComment_id() + "";
            getSecondComment(mCommentId);
        });

        // 第二层
        listSecondComment = new ArrayList<>();
        // The reply adapter gets no item click listener, so replies cannot open a further level.
        mSecondCommentAdapter = new VideoCommentAdapter(listSecondComment, this, false);
        rvSecondComment.setLayoutManager(new LinearLayoutManager(this));
        rvSecondComment.setAdapter(mSecondCommentAdapter);
    }


    /**
     * Runs once, from the first detail callback, after setIntentData. It ends with autoRefresh,
     * which fires the refresh listener and so makes the first comment load.
     */
    private void setListener() {

        // For a matrix item, both adapters get the item's matrix id and the user's own matrix id
        // is fetched. Otherwise both adapters get 0.
        if (mParam.getMatrix_id() > 0) {

            mFirstCommentAdapter.setMatrixComein(mParam.getMatrix_id());
            mSecondCommentAdapter.setMatrixComein(mParam.getMatrix_id());
            loadMatrixId();
        } else {

            mFirstCommentAdapter.setMatrixComein(0);
            mSecondCommentAdapter.setMatrixComein(0);
        }

        // The 1 or 2 tells deleteComment which list to reload after a successful delete.
        mFirstCommentAdapter.setDeleteComment(bean -> deleteComment(bean, 1));
        mSecondCommentAdapter.setDeleteComment(bean -> deleteComment(bean, 2));

        /**
         * 点赞
         */
        cbPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is disabled before the request, which blocks repeat taps while it
                // runs. CompoundButton toggles before calling onClick, so isChecked is the state
                // the user asked for.
                cbPraise.setEnabled(false);
                new VideoPlayRequest(VideoPlayActivity.this, mParam)
                        .videoPraiseRequest(cbPraise.isChecked(), cbPraise, praiseCountTv, "视频");
            }
        });

        // An empty listener makes the reply panel clickable, so its taps are consumed and do not
        // reach the views beneath it.
        llChildComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        /**
         * 关闭子评论
         */
        ivCloseChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel always refreshes the counts and reloads page 1 of first-level
                // comments. Back press, by contrast, reloads only when isNeedRefresh is set.
                llChildComment.setVisibility(View.GONE);
                refreshVideoDetail(mVideoId);
                mPage = 1;
                getFirstComment(false);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more keeps the current mPage, so it asks for the page after the last
                // non-empty one.
                getFirstComment(true);

            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshVideoDetail(mVideoId);
                mPage = 1;
                getFirstComment(false);
            }
        });

        // This must come after setOnRefreshListener, because the automatic refresh calls that
        // listener to load the counts and the first comment page.
        mRefreshLayout.autoRefresh();

        shareIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoUtils.hookShare(v.getContext(), mParam, moduleName);
            }
        });


        if (jzplayer != null) {
            jzplayer.setListener(new MyJzplayer.ShareStarDanmuListener() {
                @Override
                public void onStar(CheckBox cbStar) {
                    // Starring goes through VideoPlayRequest with the checkbox's state after the
                    // tap.
                    new VideoPlayRequest(VideoPlayActivity.this, mParam).starVideo(cbStar.isChecked(), cbStar, mParam);
                }

                @Override
                public void onDanmu() {
                    // The player's showDanmaku flag simply follows the danmaku checkbox's checked
                    // state.
                    jzplayer.showDanmaku = jzplayer.cbDM.isChecked();
                }
            });
        } else if (audioView != null) {
            audioView.setListener(new AudioView.ShareListener() {
                @Override
                public void onStar() {
                    new VideoPlayRequest(VideoPlayActivity.this, mParam).starVideo(audioView.cbStar.isChecked(), audioView.cbStar, mParam);
                }
            });
        }

    }

    /**
     * Handles the two views that initViews registers with setOnClickListener(this): the send
     * button and the matrix follow button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.send_comment_ib) {
            // While the reply panel is visible, the new comment is a reply to mCommentId.
            // Otherwise parentId is null and it becomes a top-level comment.
            addComment(etInput.getText().toString(), llChildComment.getVisibility() == View.VISIBLE ? mCommentId : null);
        } else if (id == R.id.matrix_video_attent) {

            TMUser loginUser = CommonUtils.toLogin(this);
            // CommonUtils.toLogin returns the current user; a null result means nobody is logged
            // in, and the follow request is not sent.
            if (loginUser == null) return;
            // is_follow 1 sends a cancel request; any other value sends a follow request.
            Disposable d = (mParam.getIs_follow() == 1 ?
                    Api.getInstance().service.cancelFollowMatrix(mParam.getMatrix_id(), loginUser.getMember_id()) :
                    Api.getInstance().service.followMatrix(mParam.getMatrix_id(), loginUser.getMember_id()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResult>() {
                        @Override
                        public void accept(BaseResult res) {

                            ToastUtil.showToast(res.msg);
                            if (res.code == 200) {
                                // On code 200 the local flag flips: 0 becomes 1, and any other
                                // value becomes 0. For example, is_follow 1 sends a cancel, the
                                // flag becomes 0, and setTextShape(0) restores the unfollowed
                                // style. The server's message is shown as a toast in every case.
                                mParam.setIs_follow(mParam.getIs_follow() == 0 ? 1 : 0);
                                setTextShape(mParam.getIs_follow());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
            disposables.add(d);
        }
    }

    /**
     * Fills the header, stats, summary, player source, location and ads from mParam. It must run
     * after initPlayer, because it configures whichever player that method created.
     */
    private void setIntentData() {
        RequestOptions options = new RequestOptions().transform(new CropCircleTransformation());
        // A matrix item shows the matrix logo and name, sets the follow button's style and makes
        // it visible. Otherwise the header shows the configured site logo, or the app icon if
        // there is none, with the app name, and the follow button keeps the visibility it has in
        // the layout.
        if (mParam.getMatrix_id() > 0) {
            Glide.with(this).load(mParam.getMatrix_logo()).apply(options).into(ivHeader);
            tvHeader.setText(mParam.getMatrix_name());
            setTextShape(mParam.getIs_follow());
            tvMatrixAttent.setVisibility(View.VISIBLE);

        } else {
            AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
            if (config != null && !TextUtils.isEmpty(config.siteLogo)) {

                Glide.with(this).load(config.siteLogo).apply(options).into(ivHeader);
            } else {
                Glide.with(this).load(AppInfoUtils.getAppBitmap(this)).apply(options).into(ivHeader);
            }
            tvHeader.setText(AppInfoUtils.getAppName(this));
        }


        //video_intro
        tv_summary.setText(Html.fromHtml("<strong>摘要：</strong>" + mParam.getVideo_intro()));

        // The displayed count is the real plus the default scan number. For example, 120 + 1000
        // shows 1100. watchCount below is the same sum.
        int scanNum = mParam.getScan_num() + mParam.getDefault_scan_num();

        if (jzplayer != null) {
            jzplayer.setmParam(mParam);
            jzplayer.setTimeCount(scanNum + "", mParam.getVideo_time());
        } else if (audioView != null) {
            audioView.setParam(mParam);
            audioView.setTimeCount(scanNum + "", mParam.getVideo_time());
        }
        int watchCount = mParam.getDefault_scan_num() + mParam.getScan_num();
        watchCountTv.setText(watchCount + "");

        // A non-zero like_id means the current user has liked the item.
        cbPraise.setChecked(mParam.getLike_id() != 0);
        // Same pattern as the watch count: the shown praise count is the default plus the real
        // thumbs-up number.
        int praiseCount = mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num();
        praiseCountTv.setText(praiseCount + "");

        int commentCount = mParam.getComment_count();
        commentCountTv.setText(commentCount + "");
        commentTabTv.setText("全部评论(" + commentCount + ")");

        titleTv.setText(mParam.getVideo_title());
        publishTimeTv.setText(mParam.getTime());

        if (jzplayer != null) {
            Glide.with(this).load(mParam.getVideo_img()).into(jzplayer.thumbImageView);
            // The main video is set up first. A START ad further down replaces this source until
            // the ad completes.
            jzplayer.setUp(mParam.getVideo_src(), JZVideoPlayer.SCREEN_WINDOW_NORMAL);
            jzplayer.hideTimeCount(true);
        } else if (audioView != null) {//非视频
            Glide.with(this).load(mParam.getVideo_img()).into(audioView.thumb);
            audioView.setParam(mParam);
            audioView.hideTimeCount(true);
            audioView.setNeedShowTop(true);
        }
        // A null or empty position hides both the location text and its icon.
        if (mParam.getPosition() == null || mParam.getPosition().equals("")) {
            tvLocation.setVisibility(View.GONE);
            ivLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setText(mParam.getPosition() + "");
        }

        if (mParam.getAdVideoDetails() != null && !mParam.getAdVideoDetails().isEmpty()) {

            // Each branch reads only the first entry of adRespList, except the three-image INFO
            // case, which passes the whole list to the flipper.
            for (AdVideoDetails details : mParam.getAdVideoDetails()) {

                if ("INFO".equals(details.advType)) {
                    if (!TextUtils.isEmpty(infoAdString)) continue;
                    infoAdString = details.adRespList.get(0).getResource_url();
                    // BIGIMG shows a single card with a title, image and brand and hides the
                    // flipper. Other styles do the reverse.
                    if ("BIGIMG".equals(details.style)) {//信息流大图
                        flipper.setVisibility(View.GONE);
                        bigImageAd.setVisibility(View.VISIBLE);
                        adTitle.setText(details.adRespList.get(0).getName());
                        Glide.with(this).load(infoAdString).into(adThumbnail);
                        tvBrand.setText(details.adRespList.get(0).getBrand_name());
                        bigImageAd.setOnClickListener(v -> {
                            Intent intent = new Intent(this, ExternalH5Activity.class);
                            intent.putExtra("h5_url", details.adRespList.get(0).getExternal_url());
                            startActivity(intent);
                        });
                    } else {//信息流三图
                        flipper.setVisibility(View.VISIBLE);
                        bigImageAd.setVisibility(View.GONE);
                        flipper.setDatas(details.adRespList);
                        // With one ad there is nothing to flip, so flipping is stopped.
                        if (details.adRespList.size() > 1) {
                            flipper.startFlipping();
                        } else {
                            flipper.stopFlipping();
                        }

                        flipper.setOnAdItemClickListener(adResp -> {
                            Intent intent = new Intent(this, ExternalH5Activity.class);
                            intent.putExtra("h5_url", adResp.getExternal_url());
                            startActivity(intent);
                        });
                    }
                } else if ("START".equals(details.advType)) {//开始广告
                    // The START ad temporarily takes over the player's source, with the controls
                    // hidden and playVideoType set to 1. When it finishes, the completion handler
                    // loads the main video. Audio items ignore this ad.
                    if (jzplayer != null) {
                        startVideoPath = details.adRespList.get(0).getResource_url();
                        Glide.with(this).load(startVideoPath).into(jzplayer.thumbImageView);
                        jzplayer.setUp(startVideoPath, JZVideoPlayer.SCREEN_WINDOW_NORMAL);
                        jzplayer.hideTimeCount(true);
                        showPlayerBottom(false);
                        playVideoType = 1;
                        // The start ad begins by itself after 1000 ms, through a simulated tap on
                        // the start button.
                        jzplayer.postDelayed(() -> jzplayer.startButton.performClick(), 1000);

                    }
                } else if ("WATERMARK".equals(details.advType)) {//水印广告
                    // The watermark ad is shown as soon as the details are read. Its close view in
                    // initViews hides it.
                    waterVideoPath = details.adRespList.get(0).getResource_url();
                    Glide.with(this).load(waterVideoPath).into(imageRemarkAd);
                    remarkAdLayout.setVisibility(View.VISIBLE);
                    remarkAdLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(this, ExternalH5Activity.class);
                        intent.putExtra("h5_url", details.adRespList.get(0).getExternal_url());
                        startActivity(intent);
                    });
                } else if ("STOP".equals(details.advType)) {//暂停广告
                    // The pause image is not loaded here; initPlayer's state callback loads it
                    // when playback pauses. This click listener replaces the placeholder one set
                    // in initViews.
                    pauseVideoPath = details.adRespList.get(0).getResource_url();
                    pauseAdLayout.setOnClickListener(v -> {
                        Intent intent = new Intent(this, ExternalH5Activity.class);
                        intent.putExtra("h5_url", details.adRespList.get(0).getExternal_url());
                        startActivity(intent);
                    });
                } else if ("END".equals(details.advType)) {//片尾广告
                    // Only stored here. playEndingVideo plays it when the main video completes.
                    endVideoPath = details.adRespList.get(0).getResource_url();
                }
            }
        }

    }

    // 表情键盘
    private Kb mKb;
    private XEmoticon xEmoticon;

    private void initEmoji() {
        CheckBox ckbEmoji = findViewById(R.id.cb_emoticons);
        ckbEmoji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked value is ignored. Each toggle acts on the keyboard's current state:
                // 100 shows the panel, 101 opens the soft keyboard on etInput, 102 closes it, and
                // any other state does nothing.
                int kbState = mKb.getKbState();
                if (kbState == 100) {
                    mKb.showKb();
                } else if (kbState == 101) {
                    mKb.openSoftKeyboard(etInput);
                } else if (kbState == 102) {
                    mKb.closeSoftKeyboard();
                }

            }
        });
        // The resolvers from both factories let insert2View turn an emoticon into content inside
        // etInput.
        xEmoticon = new XEmoticon.Builder().addResolverFactory(XlhResolverFactory.create()).addResolverFactory(DefResolverFactory.create()).build();
        ArrayList<Emoticon> defEmoticons = DefEmoticonUtils.getEmoticonList();
        ArrayList<Emoticon> xlhEmoticons = XlhEmoticonUtils.getEmoticonList();
        // Two pages of emoticons, seven per row, each with its own tab icon.
        PageSet pageSetDef = new PageSet.Builder().setColumn(7).setEmoticons(defEmoticons).setIcon(R.mipmap.d_weixiao).build();
        PageSet pageSetXlh = new PageSet.Builder().setColumn(7).setEmoticons(xlhEmoticons).setIcon(R.mipmap.lxh_xiaohaha).build();

        mKb = new Kb.Builder(this)
                .addPageSet(pageSetDef).addPageSet(pageSetXlh)
                .setOnEmoticonClickListener(new OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(Emoticon emoticon, int pageSetIndex, int orderInPageSet) {
                        xEmoticon.insert2View(etInput, emoticon);
                    }

                    @Override
                    public void onOperation(String operationTag) {
                        // Only the delete operation is handled, and it removes from etInput.
                        if ("DELETE_OPERATION".equals(operationTag)) {
                            XEmoticon.deleteEvent(etInput);
                        }
                    }
                })
                .with(ckbContainer)
                .build();

    }


    @Override
    public void onBackPressed() {

        // Back is handled in order: the emoticon keyboard first, then the reply panel, then the
        // player, and finally the default.
        if (!mKb.onBackPressed()) {

            if (llChildComment.getVisibility() == View.VISIBLE) {
                llChildComment.setVisibility(View.GONE);
                // The first-level list is reloaded only when replies were opened since its last
                // reload.
                if (isNeedRefresh) {
                    mPage = 1;
                    getFirstComment(false);
                }
            } else if (JZVideoPlayer.backPress()) {
                jzplayer.removeJzView();
            } else {
                super.onBackPressed();
            }

        }
    }

    /**
     * After a login, the detail is fetched again with isLoginReturn true. That only replaces
     * mParam, so the follow and praise flags are current, without rebuilding any views. The counts
     * and the user's matrix id are refreshed alongside.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {

            getVideoDetail(mVideoId, true);//刷新用户是否关注及点赞状态
            refreshVideoDetail(mVideoId);
            loadMatrixId();
        }

        @Override
        public void onLogout() {

        }
    };

    @Override
    protected void onDestroy() {
        // Closes the tracking record with the same UUID that opened it in onCreate.
        VideoUtils.disDetails(mVideoId, moduleName, mUUID);

        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Disposing the subscriptions stops pending callbacks from reaching views after
        // destruction.
        disposables.clear();
        JZVideoPlayer.releaseAllVideos();
        if (jzplayer != null) {
            // Only the video player has a danmaku view to release. Audio items release the shared
            // audio players instead.
            jzplayer.dmView.release();
            jzplayer.releaseDanmaku();
        } else if (audioView != null) {
            XAudioPlayer.releaseAllAudios();
        }
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        // The location client is null when onCreate ended before initLocation.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Videos are released whenever the activity stops, so playback state is not kept across a
        // stop.
        JZVideoPlayer.releaseAllVideos();
        super.onStop();
    }

    /**
     * Requests page mPage with page size 99. isLoadMore decides whether the list is cleared or
     * appended to, and which indicator, refresh or load more, is finished.
     */
    public void getFirstComment(boolean isLoadMore) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("index", mPage);
        params.put("page_size", 99);
        params.put("video_id", mParam.getVideo_id());
        params.put("status", 1);
        // Updates the tmUser field on each call. The member id is sent only when it is non-zero.
        tmUser = TMSharedPUtil.getTMUser(this);
        if (tmUser != null && tmUser.getMember_id() != 0) {
            params.put("login_member_id", tmUser.getMember_id());
        }
        Disposable d = Api.getInstance().service.getFirstVideoComment(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<APIResult<VideoCommentResult>>() {

                    @Override
                    public void accept(APIResult<VideoCommentResult> res) {

                        if (!isLoadMore) {

                            // On a full reload the old items are cleared here, in the success
                            // callback, so they stay visible while the request is in flight.
                            listFirstComment.clear();
                            mRefreshLayout.finishRefresh();
                        } else {

                            mRefreshLayout.finishLoadMore();
                        }
                        // mPage moves on only for a non-empty page. For example, mPage 1 and a
                        // first page of 5 items give mPage 2. A load more that then comes back
                        // empty leaves it at 2, so the next load more asks for page 2 again.
                        if (res.getData().getList().size() > 0) {
                            mPage++;
                        }
                        listFirstComment.addAll(res.getData().getList());
                        mFirstCommentAdapter.notifyDataSetChanged();
                        isNeedRefresh = false;

                        // Only the first non-empty page fills the danmaku list, because loadDanmu
                        // returns early once the list has entries.
                        loadDanmu(isLoadMore, res);

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(d);
    }

    /**
     * Written by getFirstComment. getSecondComment uses a local variable of the same name instead.
     */
    private TMUser tmUser;

    /**
     * Fetches every reply to commentId in one request: page 1 with a very large page size. It
     * replaces the reply list, marks the first-level list for reload and opens the panel, all only
     * on success.
     */
    public void getSecondComment(String commentId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("index", 1);
        params.put("page_size", 9999999);
        params.put("comment_id", commentId);
        params.put("video_id", mParam.getVideo_id());
        params.put("status", 1);

        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        if (tmUser != null && tmUser.getMember_id() != 0) {
            params.put("login_member_id", tmUser.getMember_id());
        }
        Disposable d = Api.getInstance().service.getSecondVideoComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<APIResult<VideoCommentResult>>() {
                    @Override
                    public void accept(APIResult<VideoCommentResult> res) {
                        listSecondComment.clear();
                        listSecondComment.addAll(res.getData().getList());
                        mSecondCommentAdapter.notifyDataSetChanged();
                        isNeedRefresh = true;

                        llChildComment.setVisibility(View.VISIBLE);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(d);
    }

    public void addComment(String comment, String parentId) {
        // Empty text stops here with a toast before any login check or request.
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.showToast("评论内容不能为空");
            return;
        }
        // Before the detail arrives there is no item to comment on; the text is kept.
        if (mParam == null) return;

        TMUser loginUser = CommonUtils.toLogin(this);
        if (loginUser == null) return;
        // Tracking is recorded before the request is sent, whether or not the request succeeds.
        VideoUtils.addComment(mVideoId, moduleName);

        Disposable d = Api.getInstance().service.addVideoComment(mParam.getVideo_id(), loginUser.getMember_id(), parentId, comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddVideoCommentRes>() {
                    @Override
                    public void accept(AddVideoCommentRes res) {

                        // A non-200 result shows the server's message and keeps the typed text.
                        if (res.code != 200) {

                            ToastUtil.showToast(res.msg);
                            return;
                        }

                        // Reloads whichever list is visible, so a new reply appears in the open
                        // panel.
                        if (llChildComment.getVisibility() == View.VISIBLE) {
                            getSecondComment(mCommentId);
                        } else {
                            mPage = 1;
                            getFirstComment(false);
                        }

                        // The count goes up locally, for example from 8 to 9. The next
                        // refreshVideoDetail replaces it with the server's count.
                        int newCommentCount = mParam.getComment_count() + 1;
                        mParam.setComment_count(newCommentCount);
                        commentTabTv.setText("全部评论(" + newCommentCount + ")");
                        commentCountTv.setText(newCommentCount + "");

                        // The input is cleared only on success. On failure the text stays so it
                        // can be sent again.
                        etInput.setText(null);
                        ToastUtil.showToast("评论成功");
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.showToast("评论失败");
                    }
                });
        disposables.add(d);
    }

    /**
     * Binds the views and attaches their local listeners. It must run before initAdapter and
     * before anything calls setTextShape or reads these fields.
     */
    private void initViews() {
        playContainer = findViewById(R.id.play_container);
        ckbContainer = findViewById(R.id.ckb_face_container);

        findViewById(R.id.send_comment_ib).setOnClickListener(this);

        etInput = findViewById(R.id.et_send);
        adPlayer = findViewById(R.id.ad_player);
        // The ad player starts hidden and paused. getAd makes it visible when a remote pause ad
        // has a video source.
        adPlayer.setVisibility(View.INVISIBLE);
        adPlayer.onStatePause();
        ivHeader = findViewById(R.id.iv_header);
        tvHeader = findViewById(R.id.tv_header);

        watchCountTv = findViewById(R.id.watch_count_tv);

        cbPraise = findViewById(R.id.praise_count_ib);
        praiseCountTv = findViewById(R.id.praise_count_tv);

        commentCountTv = findViewById(R.id.comment_count_tv);

        shareIb = findViewById(R.id.share_ib);

        titleTv = findViewById(R.id.title_tv);

        publishTimeTv = findViewById(R.id.publish_time_tv);

        tvLocation = findViewById(R.id.tv_location);
        ivLocation = findViewById(R.id.iv_location);

        commentTabTv = findViewById(R.id.comment_tab_tv);

        rvFirstComment = findViewById(R.id.cd_recycle_view);
        mRefreshLayout = findViewById(R.id.cd_swipe_refresh_layout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        rvSecondComment = findViewById(R.id.rv_child_comment);

        llChildComment = findViewById(R.id.ll_child_comment);
        ivCloseChild = findViewById(R.id.ib_close_child);
        show_summary = findViewById(R.id.show_summary);
        tv_summary = findViewById(R.id.tv_summary);
        tvMatrixAttent = findViewById(R.id.matrix_video_attent);
        tvMatrixAttent.setOnClickListener(this);
        flipper = findViewById(R.id.flipper);
        bigImageAd = findViewById(R.id.big_image_ad);
        adTitle = findViewById(R.id.tv_title);
        adThumbnail = findViewById(R.id.news_thumbnail);
        tvBrand = findViewById(R.id.tv_brand);
        pauseAdLayout = findViewById(R.id.pause_video_ad_layout);
        closeAd = findViewById(R.id.text_close_ad);
        imagePauseAd = findViewById(R.id.image_ad);
        closeAd.setOnClickListener(v -> pauseAdLayout.setVisibility(View.GONE));
        // A placeholder toast, replaced in setIntentData when the item has a STOP ad.
        pauseAdLayout.setOnClickListener(v -> ToastUtil.showToast("点击了暂停广告"));

        remarkAdLayout = findViewById(R.id.water_ad_layout);
        imageRemarkAd = findViewById(R.id.image_remark_ad);
        findViewById(R.id.text_remark_close_ad).setOnClickListener(v -> remarkAdLayout.setVisibility(View.GONE));

        linearCountdown = findViewById(R.id.linear_countdown);
        countdownTime = findViewById(R.id.countdown_time);

        // The follow button starts in the unfollowed style until setIntentData applies the item's
        // real state.
        setTextShape(0);
        listDanmu = new ArrayList<>();

        // The toggle flips the icon and the flag every time. When expanding, the summary text is
        // shown only if mParam exists and its intro is not empty.
        show_summary.setOnClickListener(v -> {
            if (isShowSummary) {//已展开，收起简介
                tv_summary.setVisibility(View.GONE);
                show_summary.setImageResource(R.mipmap.ic_live_down);
                isShowSummary = false;
            } else {//未展开，展开并显示简介
                if (mParam != null && !TextUtils.isEmpty(mParam.getVideo_intro())) {
                    tv_summary.setVisibility(View.VISIBLE);
                }
                show_summary.setImageResource(R.mipmap.ic_live_up);
                isShowSummary = true;
            }
        });
    }

    /**
     * Status 0 gives the theme color and the follow label. Any other value gives gray and the
     * followed label. mutate() stops the color change from spreading to other views that share the
     * same background drawable.
     */
    private void setTextShape(int status) {
        // The cast needs the button's background to be a GradientDrawable, or it throws
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) tvMatrixAttent.getBackground().mutate();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(8);
        if (status == 0) {
            gradientDrawable.setColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
            tvMatrixAttent.setText("关注");

        } else {
            tvMatrixAttent.setText("已关注");
            gradientDrawable.setColor(Color.parseColor("#C9C5C5"));
        }
        tvMatrixAttent.setBackground(gradientDrawable);
    }

    /**
     * Used on pause when the item's is_ad is 1. It plays the first returned ad's video in the
     * given player in list-window mode. An empty list or empty source does nothing. The
     * subscription goes to the shared ADDisposables instance, not to disposables.
     */
    public void getAd(JZVideoPlayerStandard jzVideoPlayerStandard) {

        Disposable d = Api.getInstance().service.getAd("广告")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdResult>() {

                    @Override
                    public void accept(AdResult res) {

                        if (res.ad == null || res.ad.isEmpty()) return;
                        String videoSrc = res.ad.get(0).videoSrc;
                        if (!TextUtils.isEmpty(videoSrc)) {
                            jzVideoPlayerStandard.setVisibility(View.VISIBLE);
                            jzVideoPlayerStandard.setUp(videoSrc, JZVideoPlayer.SCREEN_WINDOW_LIST);
                            jzVideoPlayerStandard.startVideo();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        ADDisposables.getInstance().add(d);
    }

    private AMapLocationClient mLocationClient;

    private void getVideoDetail(int videoId, boolean isLoginReturn) {
        TMUser loginUser = TMSharedPUtil.getTMUser(this);
        // userId is null when nobody is logged in or the member id is 0, so the request carries no
        // user.
        Integer userId = loginUser != null && loginUser.getMember_id() != 0 ? loginUser.getMember_id() : null;
        Disposable d = Api.getInstance().service.getVideoDetail(videoId, userId, areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoDetailRes>() {
                    @Override
                    public void accept(VideoDetailRes videoDetailRes) {

                        // The server's item always replaces mParam, even when the intent supplied
                        // one.
                        mParam = videoDetailRes.videoItem;
                        // Without an item there is nothing to show, so the activity closes.
                        if (mParam == null) {
                            ToastUtil.showToast("无法获取到该视频");
                            finish();
                            return;
                        }
                        // The first load builds the player, then fills the views, then attaches
                        // listeners, in that order, because each step uses what the previous one
                        // set up. A login return only refreshes mParam.
                        if (!isLoginReturn) {
                            initPlayer(mParam.getType());
                            setIntentData();
                            setListener();
                            // The video title is passed for both text arguments of the footprint
                            // record.
                            FootprintUtils.addFcvideoFootprint(VideoPlayActivity.this, mVideoId, mParam.getVideo_title(),
                                    mParam.getVideo_title(), mParam.getThumbnail());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On a network error the activity stays open with a toast, and nothing
                        // further loads.
                        throwable.printStackTrace();
                        ToastUtil.showToast("无法获取到该视频");
                    }
                });
        disposables.add(d);

    }

    private ImageView ivLocation;

    /**
     * Type 2 gets an AudioView; any other type gets the video player. Either view is added at
     * index 0, so it is drawn beneath the container's other children.
     */
    private void initPlayer(int type) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (type == 2) {
            audioView = new AudioView(this);
            audioView.setLayoutParams(params);

            playContainer.addView(audioView, 0);
            return;
        }
        jzplayer = new MyJzplayer(this);
        jzplayer.setLayoutParams(params);

        playContainer.addView(jzplayer, 0);
        jzplayer.setEnableBack(true);
        jzplayer.hideTimeCount(true);
        jzplayer.setCbStarVissible(true);

        jzplayer.setmParam(mParam);
        jzplayer.setPlayeCallBack(new MyJzplayer.MyJzPlayeCallBack() {
            @Override
            public void onComplete() {
                // Only the main video (state 0 or 2) is followed by the end ad.
                if ((playVideoType == 0 || playVideoType == 2) && !TextUtils.isEmpty(endVideoPath)) {//播放后缀广告
                    playEndingVideo();
                }
            }

            @Override
            public void finishView() {
                finish();
            }
        });
        // Drives the ad sequence and the pause ad from the player's state changes.
        jzplayer.setOnPlayStateCallback(state -> {
            // 全屏时不处理
            if (jzplayer.currentScreen == JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN)
                return;
            if (state == MyJzplayer.OnPlayStateCallback.STATE_PAUSE && mParam != null) {//暂停

                // is_ad 1 fetches a remote video ad into adPlayer. Otherwise a stored STOP image,
                // if there is one, is shown over the player.
                if (mParam.getIs_ad() == 1) {
                    getAd(adPlayer);
                } else {
                    if (!TextUtils.isEmpty(pauseVideoPath)) {
                        Glide.with(this).load(pauseVideoPath).into(imagePauseAd);
                        pauseAdLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (state == MyJzplayer.OnPlayStateCallback.STATE_PLAYCOMPLETE && mParam != null) {//播放完毕
                // A trace of the states: with no start ad, 0 becomes 2 and falls into the branch
                // for 2. With a start ad, 1 becomes 2 and the main video starts. After the main
                // video, 2 leads to the end ad and state 3. After the end ad, 3 returns to 2 with
                // the main video set up but not started.
                if (playVideoType == 0) playVideoType = 2;//设置可能播放的状态为播放本片
                if (playVideoType == 1) {//播放本片
                    playVideoType = 2;
                    showPlayerBottom(true);
                    Glide.with(this).load(mParam.getVideo_img()).into(jzplayer.thumbImageView);

                    jzplayer.setUp(mParam.getVideo_src(), JZVideoPlayer.SCREEN_WINDOW_NORMAL);
                    jzplayer.startButton.performClick();
                } else if (playVideoType == 2) {
                    if (!TextUtils.isEmpty(endVideoPath)) {//播放后缀广告
                        playEndingVideo();
                    }


                } else if (playVideoType == 3) {//继续播放本片
                    playVideoType = 2;
                    showPlayerBottom(true);
                    jzplayer.setUp(mParam.getVideo_src(), JZVideoPlayer.SCREEN_WINDOW_NORMAL);
                }
            } else if (state == MyJzplayer.OnPlayStateCallback.STATE_PLAY) {//开始播放
                // Resuming hides the pause ad. The countdown is shown only while a start or end ad
                // plays.
                pauseAdLayout.setVisibility(View.GONE);
                if (playVideoType == 1 || playVideoType == 3) {//显示倒计时
                    showCountDownTimer();
                }
            }
        });
    }

    /**
     * Hides the timeline and fullscreen controls and marks state 3, which the completion handler
     * then uses to return to the main video. The ad starts after 1000 ms.
     */
    private void playEndingVideo() {
        showPlayerBottom(false);
        playVideoType = 3;
        jzplayer.setUp(endVideoPath, JZVideoPlayer.SCREEN_WINDOW_NORMAL);
        jzplayer.postDelayed(() -> jzplayer.startButton.performClick(), 1000);
    }


    /**
     * Updates only the watch, praise and comment displays from a fresh detail. mParam itself is
     * not replaced.
     */
    private void refreshVideoDetail(int videoId) {

        TMUser loginUser = TMSharedPUtil.getTMUser(this);
        Integer userId = loginUser != null && loginUser.getMember_id() != 0 ? loginUser.getMember_id() : null;


        Disposable d = Api.getInstance().service.getVideoDetail(videoId, userId, areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoDetailRes>() {
                    @Override
                    public void accept(VideoDetailRes videoDetailRes) {

                        VideoItem newItem = videoDetailRes.videoItem;
                        int watchCount = newItem.getDefault_scan_num() + newItem.getScan_num();
                        watchCountTv.setText(watchCount + "");

                        cbPraise.setChecked(newItem.getLike_id() != 0);
                        int praiseCount = newItem.getDefault_thumbs_up_num() + newItem.getThumbs_up_num();
                        praiseCountTv.setText(praiseCount + "");

                        int commentCount = newItem.getComment_count();
                        commentCountTv.setText(commentCount + "");
                        commentTabTv.setText("全部评论(" + commentCount + ")");

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(d);

    }

    /**
     * Fills the danmaku list only once. It returns early when there is no video player, when the
     * data or list is null, or when the list already has entries. For example, a first page of 3
     * comments gives 3 entries, and later pages are ignored.
     */
    private void loadDanmu(boolean isLoadMore, APIResult<VideoCommentResult> res) {
        if (jzplayer == null) return;
        if (listDanmu == null || res == null) return;
        if (res.getData() == null || res.getData().getList() == null) return;

        if (!res.getData().getList().isEmpty()) {

            if (!listDanmu.isEmpty()) {
                return;
            }

            for (int i = 0; i < res.getData().getList().size(); i++) {
                String s = res.getData().getList().get(i).getComment_content();
                listDanmu.add(s);
            }
            //存入本地数据list    调用播放器接口
            jzplayer.setListDanmu(listDanmu);
        }
    }

    private void incVideoScan(Context context, int videoId) {
        // The subscription is kept in disposables, so it stops when the activity is destroyed.
        Disposable d = IncVideoUtils.incVideoScan(context, videoId, "scan_num");
        disposables.add(d);
    }

    /**
     * Fetches the user's own matrix id and gives it to both adapters, then redraws them.
     * deleteComment reads the same value from matrixId.
     */
    private void loadMatrixId() {
        Disposable d = Api.getInstance().service.getMatrixId(ServerConfig.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(matrixResp -> {
                    matrixId = matrixResp.dataResp.matrix_id;
                    if (null != mFirstCommentAdapter) {
                        mFirstCommentAdapter.setMatrixId(matrixId);
                        mFirstCommentAdapter.notifyDataSetChanged();
                    }
                    if (null != mSecondCommentAdapter) {
                        mSecondCommentAdapter.setMatrixId(matrixId);
                        mSecondCommentAdapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace);
        disposables.add(d);
    }

    /**
     * 1   一级评论
     * 2   二级评论
     */


    private void deleteComment(VideoCommentResult.ListBean listBean, int type) {

        // A null user, meaning nobody is logged in, ends the delete here.
        TMUser loginUser = CommonUtils.toLogin(this);

        if (loginUser == null) return;

        // Deletion is allowed when the item is a matrix item of the user's matrix or the comment is
        // the user's own. For example, item matrix 12 with user matrix 12 may delete any comment
        // on it.
        if ((mParam.getMatrix_id() <= 0 || mParam.getMatrix_id() != matrixId) && loginUser.getMember_id() != listBean.getMember_id()) {
            ToastUtil.showToast("没有删除该评论的权限");
            return;
        }


        // After a successful delete, level 1 reloads the counts and page 1 of the first-level
        // list. Level 2 reloads the replies of mCommentId.
        Disposable d = Api.getInstance().service.deleteComment(listBean.getComment_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResult -> {

                    ToastUtil.showToast("删除成功");
                    if (type == 1) {
                        refreshVideoDetail(mVideoId);
                        mPage = 1;
                        getFirstComment(false);
                    } else {
                        getSecondComment(mCommentId);
                    }

                }, Throwable::printStackTrace);
        disposables.add(d);

    }

    /**
     * Asks for one high-accuracy location fix. The listener sets areaCode, using the fix's adCode
     * on success or a fixed fallback code otherwise, and then calls getVideoDetail. The detail
     * request therefore always waits for the location result.
     */
    private void initLocation(final int videoId, final boolean isLoginReturn) {
        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {

                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        areaCode = amapLocation.getAdCode();
                    } else {
                        areaCode = "659006";
                    }
                } else {
                    areaCode = "659006";
                }
                getVideoDetail(videoId, isLoginReturn);
            }
        };

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(locationListener);
        mLocationClient.setLocationOption(option);
        // Stopping before starting makes sure the request begins from an idle client.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    /**
     * INVISIBLE rather than GONE hides the time, progress and fullscreen controls while keeping
     * their layout space, so the player's layout does not shift between ad and main video.
     */
    private void showPlayerBottom(boolean needShow) {
        if (needShow) {
            jzplayer.currentTimeTextView.setVisibility(View.VISIBLE);
            jzplayer.progressBar.setVisibility(View.VISIBLE);
            jzplayer.totalTimeTextView.setVisibility(View.VISIBLE);
            jzplayer.fullscreenButton.setVisibility(View.VISIBLE);
        } else {
            jzplayer.currentTimeTextView.setVisibility(View.INVISIBLE);
            jzplayer.progressBar.setVisibility(View.INVISIBLE);
            jzplayer.totalTimeTextView.setVisibility(View.INVISIBLE);
            jzplayer.fullscreenButton.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * The duration is read once when the countdown starts. Each tick shows duration minus the
     * current position. For example, 15000 - 4000 = 11000 ms remaining, formatted by
     * JZUtils.stringForTime.
     */
    private void showCountDownTimer() {
        final long duration = jzplayer.getDuration();
        if (timer != null) timer.cancel();
        // The timer runs for at most 60 × 60 × 1000 = 3,600,000 ms, ticking every 1000 ms, unless
        // a tick stops it first.
        timer = new CountDownTimer(60 * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisInFuture) {
                countdownTime.setText(JZUtils.stringForTime(duration - jzplayer.getCurrentPositionWhenPlaying()));
                // The countdown hides and cancels when the remaining time is exactly 0 or the
                // state has moved on to the main video, 2.
                if (duration - jzplayer.getCurrentPositionWhenPlaying() == 0 || playVideoType == 2) {
                    linearCountdown.setVisibility(View.GONE);
                    if (timer != null) timer.cancel();
                }
            }

            @Override
            public void onFinish() {
                linearCountdown.setVisibility(View.GONE);
                if (timer != null) timer.cancel();

            }

        };
        linearCountdown.setVisibility(View.VISIBLE);
        timer.start();
    }

}
