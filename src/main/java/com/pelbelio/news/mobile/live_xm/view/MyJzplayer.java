/*
 * Extends the standard jzvd video player with a view count and duration label, a star checkbox,
 * share and screenshot buttons, a rotating album cover for items of type 2, a bullet-comment layer
 * and two ad overlays shown in full screen. setmParam stores the current VideoItem and derives the
 * ad image and link fields from it. startWindowFullscreen builds a second player of the same class
 * and hands it the item, comment list and listener through initDataAgain. It then lays the
 * watermark and pause ad views over the activity content. The state hooks report play, pause and
 * full-screen entry to VideoUtils under per-session UUIDs, and forward each state to an optional
 * OnPlayStateCallback.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ingxin.emoticions.xlh.XlhResolverFactory;
import cn.ingxin.emoticons.def.DefResolverFactory;
import cn.ingxin.emoticons.emoticons.XEmoticon;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStandard;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.AdVideoDetails;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.BitmapUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.sobey.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.util.TMShareUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 类描述：自定义播放器
 */

public class MyJzplayer extends JZVideoPlayerStandard {

    /**
     * Receives finishView when back is pressed outside full screen, and onComplete when the
     * full-screen copy finishes playing.
     */
    private MyJzPlayeCallBack playeCallBack;
    public ImageView startIb;
    private LinearLayout llCountTime;
    private TextView tvCount;
    private TextView tvTimeLong;
    public CheckBox cbStar;
    public CheckBox cbDM;
    public DanmakuView dmView;
    /**
     * Read by init, setUp, onStatePlaying and onStateNormal to decide whether the count/duration
     * row stays hidden; set through hideTimeCount.
     */
    private boolean mIsHideCountTime = false;

    /**
     * When true, every state and UI hook below re-shows the back button after the superclass has
     * updated its views.
     */
    private boolean needBack;
    protected Context mContext;
    protected VideoItem mParam;
    protected ShareStarDanmuListener listener;
    /**
     * Comment texts queued into dmView once the danmaku view reports prepared; it must be set
     * before initDanmaku's prepared callback fires.
     */
    private List<String> listDanmu;//弹幕列表
    private DanmakuContext danmakuContext;//弹幕
    /**
     * Tracks the danmaku checkbox: set true when the layer is turned on and false when it is
     * turned off in onClick.
     */
    public boolean showDanmaku = true;//显示弹幕
    public ImageView ivShare;
    public ImageView ivScreenshot;
    /**
     * Danmaku clock time saved when the layer is hidden, and copied to the full-screen player by
     * initDataAgain.
     */
    public long pauseLocation = 0;//暂停时弹幕的位置
    /**
     * mUUID pairs each play report with its later stop report; mFULLUUID pairs a full-screen entry
     * report with its exit report.
     */
    private String mUUID, mFULLUUID;
    /**
     * Parses emoticon codes in comment text into spans; both resolver factories are registered on
     * one instance that every addDanmaku call shares.
     */
    private XEmoticon xEmoticon = new XEmoticon.Builder()
            .addResolverFactory(XlhResolverFactory.create())
            .addResolverFactory(DefResolverFactory.create()).build();
    /**
     * Supplies an empty Danmakus set, so the view starts with no comments and every item arrives
     * later through addDanmaku.
     */
    private BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    /**
     * Passed with SpannedCacheStuffer in initDanmaku as the hook called before drawing and on
     * release of each spanned comment.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spannable) {
            }
        }
    };


    public MyJzplayer(Context context) {
        super(context);
        // Kept so the ad, share and screenshot code can inflate layouts and start activities from
        // the host context.
        this.mContext = context;
    }

    public MyJzplayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setPlayeCallBack(MyJzPlayeCallBack playeCallBack) {
        this.playeCallBack = playeCallBack;
    }


    /**
     * Both arguments must be non-null. Counts longer than four characters are shown in units of
     * ten thousand with one truncated decimal: "123456" gives "12" + "." + "3" + "万次" = "12.3万次",
     * while "9999" stays "9999次". The duration text is shown unchanged.
     */
    public void setTimeCount(String watch_count, String time_long) {
        if (watch_count.length() > 4) {
            tvCount.setText(watch_count.substring(0, watch_count.length() - 4) + "." + watch_count.substring(watch_count.length() - 4, watch_count.length() - 3) + "万次");
        } else {
            tvCount.setText(watch_count + "次");
        }
        tvTimeLong.setText(time_long);
    }

    /**
     * Takes effect the next time a hook checks needBack; it does not change the back button by
     * itself.
     */
    public void setEnableBack(boolean needBack) {
        this.needBack = needBack;
    }

    @Override
    public void init(Context context) {
        // The superclass builds the layout from getLayoutId first, so every findViewById below
        // depends on that layout holding these ids.
        super.init(context);
        startIb = findViewById(R.id.controller_stop_play);
        startIb.setOnClickListener(this);
        llCountTime = findViewById(R.id.ll_counts_time);
        tvCount = findViewById(R.id.tv_counts);
        tvTimeLong = findViewById(R.id.tv_time_long);
        cbStar = findViewById(R.id.cb_star);
        cbStar.setOnClickListener(this);
        // The current-time label is always hidden in this player.
        videoCurrentTime.setVisibility(View.GONE);
        dmView = findViewById(R.id.dm_view);
        cbDM = findViewById(R.id.cb_danmu);
        cbDM.setOnClickListener(this);
        ivShare = findViewById(R.id.iv_share);
        ivScreenshot = findViewById(R.id.full_portrait_cut_ib);
        _albumCoverView = findViewById(R.id.album);

        ivScreenshot.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        albumIntercept = findViewById(R.id.album_intercept);
        // The album overlay and the start button are null-checked because the layout may omit
        // them; every other view looked up here is used without a check.
        if (null != albumIntercept) {
            albumIntercept.setOnClickListener(this);
        }

        startButton = findViewById(R.id.start);
        if (null != startButton) {
            startButton.setOnClickListener(this);
        }
        // Uses mIsHideCountTime and needBack as they are when init runs; later changes reach the
        // views through setUp and the state hooks.
        if (!mIsHideCountTime) {
            llCountTime.setVisibility(VISIBLE);
        } else {
            llCountTime.setVisibility(GONE);
        }
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
        // This listener replaces any click handling on the full-screen button, so the button
        // toggles through closeFullScreen.
        findViewById(R.id.fullscreen).setOnClickListener(view -> closeFullScreen());
        findViewById(R.id.back).setOnClickListener(view -> {
            // In full screen, back exits it and strips the ad overlays; otherwise it asks the
            // host, through playeCallBack, to close the screen.
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();
                removeJzView();
            } else {
                if (null != playeCallBack) {
                    playeCallBack.finishView();
                }
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_jz_standard;
    }


    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        // After the superclass stores the source and screen mode, the extra controls are switched
        // by mode. Full screen shows share, screenshot and the danmaku toggle and makes the count
        // row INVISIBLE, so it keeps its space. The normal screen hides those controls and shows
        // the count row unless it was hidden.
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            ivShare.setVisibility(View.VISIBLE);
            ivScreenshot.setVisibility(View.VISIBLE);
            cbDM.setVisibility(View.VISIBLE);
            llCountTime.setVisibility(View.INVISIBLE);
        } else {
            ivShare.setVisibility(View.GONE);
            cbDM.setVisibility(View.GONE);
            ivScreenshot.setVisibility(View.GONE);
            llCountTime.setVisibility(mIsHideCountTime ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void updateStartImage() {
        // Keeps the library start button and the extra startIb button in step: a pause icon while
        // playing, a replay icon and text after completion, nothing on error, and a play icon in
        // any other state.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(cn.jzvd.R.drawable.jz_click_pause_selector);
            startIb.setVisibility(VISIBLE);
            startIb.setImageResource(R.mipmap.player_stop);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setVisibility(View.INVISIBLE);
            startIb.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setImageResource(cn.jzvd.R.drawable.jz_click_replay_selector);
            startIb.setVisibility(VISIBLE);
            startIb.setImageResource(R.mipmap.play_player);
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(cn.jzvd.R.drawable.jz_click_play_selector);
            startIb.setImageResource(R.mipmap.play_player);
            replayTextView.setVisibility(INVISIBLE);
        }
    }


    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (mParam != null) {
            // A fresh UUID for every play start, which the next onStatePause reuses so the stop
            // report matches this play report.
            mUUID = TrackUtils.createUUID();
            VideoUtils.playVideo(mParam.getVideo_id(), "视频", mUUID);
        }
        if (mIsHideCountTime) {
            llCountTime.setVisibility(GONE);
        }
        // Forwards STATE_PLAY to the callback, which the full-screen copy uses to hide its pause
        // ad.
        if (null != playStateCallback) {
            playStateCallback.onPlayState(OnPlayStateCallback.STATE_PLAY);
        }
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (_albumCoverView != null && _albumCoverView.getVisibility() == VISIBLE) {
            int status = _albumCoverView.getStatus();
            // A stopped album cover starts and a paused one resumes. Any other status leaves the
            // cover as it is.
            if (status == AlbumCoverView.STATUS_STOPPED) {
                _albumCoverView.start();
            } else if (status == AlbumCoverView.STATUS_PAUSED) {
                _albumCoverView.resume();
            }

            // While the album cover is showing, the thumbnail and the click-intercept layer are
            // kept visible above the video.
            thumbImageView.setVisibility(VISIBLE);
            albumIntercept.setVisibility(VISIBLE);
        }
    }


    @Override
    public void onStatePause() {
        super.onStatePause();
        if (mParam != null) {
            // Reports a stop under the UUID of the last play; if no play was reported yet, mUUID
            // is still null here.
            VideoUtils.stopVideo(mParam.getVideo_id(), "视频", mUUID);
        }
        if (null != playStateCallback) {
            playStateCallback.onPlayState(OnPlayStateCallback.STATE_PAUSE);
        }

        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (_albumCoverView != null && _albumCoverView.getVisibility() == VISIBLE) {
            // Keeps the thumbnail visible and freezes the cover's rotation at its current angle.
            thumbImageView.setVisibility(VISIBLE);
            _albumCoverView.pause();
        }
    }


    @Override
    public void onStateNormal() {
        super.onStateNormal();
        if (!mIsHideCountTime) {
            llCountTime.setVisibility(VISIBLE);
        } else {
            llCountTime.setVisibility(GONE);
        }
        if (null != playStateCallback) {
            playStateCallback.onPlayState(OnPlayStateCallback.STATE_NORMAL);
        }
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }

        // The star checkbox is checked exactly when the item carries a non-zero star id, and
        // unchecked when no item is set.
        if (null != mParam && mParam.getStar_id() != 0) {
            setStarCheck(true);
        } else {
            setStarCheck(false);
        }

        // Stopping here means the next onStatePlaying sees STATUS_STOPPED and calls start rather
        // than resume.
        if (_albumCoverView != null && _albumCoverView.getVisibility() == VISIBLE) {
            _albumCoverView.stop();
        }

    }


    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (null != playStateCallback) {
            // Sends STATE_PLAYCOMPLETE, which makes the full-screen copy report completion and
            // close itself.
            playStateCallback.onPlayState(OnPlayStateCallback.STATE_PLAYCOMPLETE);
        }
        if (_albumCoverView != null && _albumCoverView.getVisibility() == VISIBLE) {
            _albumCoverView.stop();
        }
    }


    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        if (null != playStateCallback) {
            // The only hook that sends STATE_PREPARING.
            playStateCallback.onPlayState(OnPlayStateCallback.STATE_PREPARING);
        }
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (needBack) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ad image URLs and click-through links derived by setmParam: water* for the corner watermark
     * and pause* for the centred pause ad.
     */
    private String waterPath;
    private String waterExternal;
    private String pausePath;
    private String pauseExternal;

    /**
     * Shown only for items of type 2; see setmParam.
     */
    public AlbumCoverView _albumCoverView;//旋转封面View
    /**
     * Catches clicks over the album cover; onClick answers them by toggling the controls.
     */
    private View albumIntercept;//拦截事件的界面

    @Override
    public void startWindowFullscreen() {
        Log.i(TAG, "startWindowFullscreen  [" + this.hashCode() + "] ");
        // Opens a full-screen tracking session whose UUID playOnThisJzvd later uses to report the
        // exit.
        if (mParam != null) {
            mFULLUUID = TrackUtils.createUUID();
            VideoUtils.videoInFull(mParam.getVideo_id(), "视频", mFULLUUID);
        }
        hideSupportActionBar(getContext());
        ViewGroup vp = JZUtils.scanForActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
        // Any full-screen player left in the content view is removed first, so at most one view
        // with this id exists there.
        final View old = vp.findViewById(cn.jzvd.R.id.jz_fullscreen_id);
        if (old != null) {
            vp.removeView(old);
        }
        // The shared texture view is detached from this player so the new player can attach it
        // through addTextureView.
        textureViewContainer.removeView(JZMediaManager.textureView);
        try {
            // Uses the runtime class, so a subclass gets a full-screen copy of itself; that class
            // must have a public constructor taking only a Context.
            Constructor<MyJzplayer> constructor = (Constructor<MyJzplayer>) MyJzplayer.this.getClass().getConstructor(Context.class);
            MyJzplayer jzVideoPlayer = constructor.newInstance(getContext());
            jzVideoPlayer.setId(cn.jzvd.R.id.jz_fullscreen_id);

            // Must run before setUp so the copy already has the item, comment list and listener
            // when its state hooks fire.
            initDataAgain(jzVideoPlayer);

            vp.addView(jzVideoPlayer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            jzVideoPlayer.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            // Gives the copy the same sources, URL index and extra objects in full-screen mode,
            // then the current state, so playback continues without restarting.
            jzVideoPlayer.setUp(dataSourceObjects, currentUrlMapIndex, JZVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN, objects);
            jzVideoPlayer.setState(currentState);
            jzVideoPlayer.addTextureView();
            JZVideoPlayerManager.setSecondFloor(jzVideoPlayer);
            JZUtils.setRequestedOrientation(getContext(), FULLSCREEN_ORIENTATION);
            // Puts this small player back into its normal-state UI while the copy takes over the
            // picture.
            onStateNormal();
            jzVideoPlayer.progressBar.setSecondaryProgress(progressBar.getSecondaryProgress());
            jzVideoPlayer.startProgressTimer();
            // Records the switch time in the library's shared timestamp.
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();


            //添加右下角广告图片
            View markAdView = LayoutInflater.from(mContext).inflate(R.layout.biz_live_xm_video_rmark_ad_layout, null);
            // This id, together with video_pause_layout, lets removeJzView find and remove the
            // overlays later.
            markAdView.setId(R.id.rmark_layout);
            // A 90 by 90 dp square at the bottom end corner, 20 dp from the end edge and 40 dp
            // from the bottom.
            FrameLayout.LayoutParams markLayoutParams = new FrameLayout.LayoutParams(CommonUtils.dip2px(mContext, 90f),
                    CommonUtils.dip2px(mContext, 90f));
            markLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            markLayoutParams.setMargins(0, 0, CommonUtils.dip2px(mContext, 20f), CommonUtils.dip2px(mContext, 40f));
            ImageView mImgRmarkAd = markAdView.findViewById(R.id.image_remark_ad);
            TextView mRmarkCloseAd = markAdView.findViewById(R.id.text_remark_close_ad);
            mRmarkCloseAd.setOnClickListener(v -> markAdView.setVisibility(GONE));

            // Opens the watermark link in ExternalH5Activity under the "h5_url" extra and removes
            // both overlays from the content view.
            markAdView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ExternalH5Activity.class);
                intent.putExtra("h5_url", waterExternal);
                mContext.startActivity(intent);
                removeJzView();
            });

            vp.addView(markAdView, markLayoutParams);
            // The watermark is added in every case but stays visible only when setmParam found a
            // watermark image.
            if (!TextUtils.isEmpty(waterPath)) {
                Glide.with(this).load(waterPath).into(mImgRmarkAd);
            } else {
                markAdView.setVisibility(GONE);
            }

            //添加居中暂停广告图片
            View pauseAdView = LayoutInflater.from(mContext).inflate(R.layout.biz_live_xm_video_pause_ad_layout, null);
            pauseAdView.setId(R.id.video_pause_layout);
            // A centred 200 by 100 dp box that starts hidden and is shown only by the play-state
            // callback below.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CommonUtils.dip2px(mContext, 200f),
                    CommonUtils.dip2px(mContext, 100f));
            layoutParams.gravity = Gravity.CENTER;
            ImageView mImgAd = pauseAdView.findViewById(R.id.image_ad);
            TextView mTextAdClose = pauseAdView.findViewById(R.id.text_close_ad);//跳过广告
            mTextAdClose.setOnClickListener(v -> pauseAdView.setVisibility(GONE));

            // Same as the watermark click, but it opens the pause ad link.
            pauseAdView.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ExternalH5Activity.class);
                intent.putExtra("h5_url", pauseExternal);
                mContext.startActivity(intent);
                removeJzView();
            });
            if (!TextUtils.isEmpty(pausePath)) {
                Glide.with(this).load(pausePath).into(mImgAd);
            }

            vp.addView(pauseAdView, layoutParams);
            pauseAdView.setVisibility(GONE);
            // The callback is set on the copy, yet it reads mParam, pausePath and playeCallBack
            // from this player, which keeps the values it held when full screen started.
            jzVideoPlayer.setOnPlayStateCallback(state -> {
                // The pause ad appears only when the item has a pause ad image, and playing hides
                // it again.
                if (state == OnPlayStateCallback.STATE_PAUSE && null != mParam && mParam.getAdVideoDetails() != null
                        && !mParam.getAdVideoDetails().isEmpty() && !TextUtils.isEmpty(pausePath)) {
                    pauseAdView.setVisibility(VISIBLE);
                } else if (state == OnPlayStateCallback.STATE_PLAYCOMPLETE) {
                    if (null != playeCallBack) {
                        playeCallBack.onComplete();
                    }
                    // Forces the full-screen mode on this player so that closeFullScreen, unless
                    // this player's state is auto-complete, takes its exit branch rather than
                    // opening another copy.
                    currentScreen = SCREEN_WINDOW_FULLSCREEN;
                    closeFullScreen();

                } else if (state == OnPlayStateCallback.STATE_PLAY) {
                    pauseAdView.setVisibility(GONE);
                }
            });
        } catch (Exception e) {
            // Any failure here is only printed; steps already done, such as detaching the texture
            // view, are not undone.
            e.printStackTrace();
        }
    }

    @Override
    public void playOnThisJzvd() {
        super.playOnThisJzvd();
        // Reports the full-screen exit once, under the UUID from startWindowFullscreen; clearing
        // it stops a second call from reporting again.
        if (mParam != null && mFULLUUID != null) {
            VideoUtils.videoOutFull(mParam.getVideo_id(), "视频", mFULLUUID);
            mFULLUUID = null;
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Start and thumbnail clicks skip the superclass handler and are handled entirely below;
        // every other id goes to the superclass first and then through this player's own branches.
        if (id == R.id.start || id == R.id.thumb) {
        } else {
            super.onClick(v);
        }
        Log.i(TAG, "onClick");
        if (id == R.id.controller_stop_play) {
            Log.i(TAG, "onClick start [" + this.hashCode() + "] ");
            // A click with no source for the current URL index shows a toast and does nothing
            // else.
            if (dataSourceObjects == null || JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex) == null) {
                Toast.makeText(getContext(), getResources().getString(cn.jzvd.R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (currentState == CURRENT_STATE_NORMAL) {
                // Sources that start with "file" or "/" count as local. A network source, clicked
                // while not on Wi-Fi and before the Wi-Fi prompt has been shown, opens that prompt
                // instead of playing.
                if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file") &&
                        !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/") &&
                        !JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                startVideo();
                onEvent(JZUserAction.ON_CLICK_START_ICON);
            } else if (currentState == CURRENT_STATE_PLAYING) {
                onEvent(JZUserAction.ON_CLICK_PAUSE);
                Log.d(TAG, "pauseVideo [" + this.hashCode() + "] ");
                JZMediaManager.pause();
                onStatePause();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onEvent(JZUserAction.ON_CLICK_RESUME);
                JZMediaManager.start();
                onStatePlaying();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onEvent(JZUserAction.ON_CLICK_START_AUTO_COMPLETE);
                startVideo();
            }
        } else if (id == R.id.cb_star) {
            // Needs both an item and a listener; the listener receives the checkbox in its already
            // toggled state.
            if (mParam != null && listener != null) {
                Log.e("cb_star", "star");
                listener.onStar(cbStar);
            }

        } else if (id == R.id.iv_share) {
            VideoUtils.hookShare(mContext, mParam, "视频");
        } else if (id == R.id.cb_danmu) {//控制弹幕的显示隐藏
            Log.e("danmu", "danmu");
            // The CheckBox has already flipped its checked state before onClick runs, so isChecked
            // gives the new wanted state.
            if (cbDM.isChecked()) {
                if (!dmView.isShown()) {
                    dmView.showAndResumeDrawTask(0L);
                }
                showDanmaku = true;
            } else {
                if (dmView.isShown()) {
                    // Saves the danmaku clock before hiding, so the time the layer was hidden is
                    // kept in pauseLocation.
                    pauseLocation = dmView.getCurrentTime();
                    dmView.hideAndPauseDrawTask();
                }
                showDanmaku = false;
            }

        } else if (id == R.id.back) {
            if (backPress()) {
                return;
            }
            // Outside full screen, when the superclass back handling did not consume the click,
            // the hosting activity is finished.
            if (mContext instanceof Activity) {
                if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
                    ((Activity) mContext).finish();
                }
            }
        } else if (id == R.id.full_portrait_cut_ib) {
            // Takes the current video frame from the shared texture view.
            sharePic(JZMediaManager.textureView.getBitmap());
        }

        if (id == R.id.start) {
            // Items flagged with login value 1 drop the click when CommonUtils.toLogin returns
            // null.
            if (null != mParam && mParam.getIs_login() == 1 && CommonUtils.toLogin(getContext()) == null) {
                return;
            }
            Log.i(TAG, "onClick start [" + this.hashCode() + "] ");
            if (dataSourceObjects == null || JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex) == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            // Same state cycle as the stop-play button above, but the empty-source toast uses this
            // module's string resource.
            if (currentState == CURRENT_STATE_NORMAL) {
                if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file") &&
                        !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/") &&
                        !JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                startVideo();
                onEvent(JZUserAction.ON_CLICK_START_ICON);
            } else if (currentState == CURRENT_STATE_PLAYING) {
                onEvent(JZUserAction.ON_CLICK_PAUSE);
                Log.d(TAG, "pauseVideo [" + this.hashCode() + "] ");
                JZMediaManager.pause();
                onStatePause();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onEvent(JZUserAction.ON_CLICK_RESUME);
                JZMediaManager.start();
                onStatePlaying();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onEvent(JZUserAction.ON_CLICK_START_AUTO_COMPLETE);
                startVideo();
            }

        }

        if (id == R.id.thumb) {
            if (null != mParam && mParam.getIs_login() == 1 && CommonUtils.toLogin(getContext()) == null) {
                return;
            }
            if (dataSourceObjects == null || JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex) == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            // From the thumbnail, only the normal state starts playback; after completion the
            // click toggles the controls and in other states it does nothing.
            if (currentState == CURRENT_STATE_NORMAL) {
                if (!JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("file") &&
                        !JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex).toString().startsWith("/") &&
                        !JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                    showWifiDialog();
                    return;
                }
                onEvent(JZUserActionStandard.ON_CLICK_START_THUMB);
                startVideo();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onClickUiToggle();
            }
        } else if (id == R.id.album_intercept) {
            // Toggles the controls but keeps the thumbnail visible over the album cover.
            onClickUiToggle();
            thumbImageView.setVisibility(VISIBLE);
        }
    }

    private void closeFullScreen() {
        // Ignored once playback has completed, so this path neither exits nor enters full screen
        // in that state.
        if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            return;
        }

        // Exiting runs the library back handling, strips the ad overlays and marks this player as
        // normal-screen.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {//quit fullscreen
            backPress();
            removeJzView();
            currentScreen = SCREEN_WINDOW_NORMAL;
        } else {
            Log.d(TAG, "toFullscreenActivity [" + this.hashCode() + "] ");
            onEvent(JZUserAction.ON_ENTER_FULLSCREEN);
            startWindowFullscreen();
        }
    }

    /**
     * Each overlay is removed only if present, so calling this twice or before full screen changes
     * nothing further.
     */
    public void removeJzView() {
        ViewGroup vp = JZUtils.scanForActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
        View markLayout = vp.findViewById(R.id.rmark_layout);
        if (null != markLayout) {
            vp.removeView(markLayout);
        }
        View pauseLayout = vp.findViewById(R.id.video_pause_layout);
        if (null != pauseLayout) {
            vp.removeView(pauseLayout);
        }
    }

    private void sharePic(Bitmap bitmap) {
        // A null frame, such as when no texture view holds content, shares nothing.
        if (bitmap == null) {
            return;
        }
        // The file name is the current time in milliseconds plus ".jpg", placed under
        // Pictures/Screenshots on external storage.
        String shareSaveDire = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
        String shareSavePicName = System.currentTimeMillis() + ".jpg";
        String path = BitmapUtils.saveBitmap(mContext, shareSaveDire, shareSavePicName, bitmap);
        // A null path from saveBitmap skips the share and the toast.
        if (null != path) {
            TMPictureShare mTMPictureShare = new TMPictureShare();
            mTMPictureShare.setContent(path);
            TMShareUtil.getInstance(mContext).shareImagePath(mTMPictureShare);
            ToastUtil.showToast("截屏成功，请分享");
        }

    }

    /**
     * Only stores the flag; init, setUp and the state hooks apply it later.
     */
    public void hideTimeCount(boolean isHide) {
        mIsHideCountTime = isHide;
    }

    public void setCbStarVissible(boolean bIsVissible) {
        cbStar.setVisibility(bIsVissible ? VISIBLE : GONE);
    }

    public void setStarCheck(boolean selected) {
        cbStar.setChecked(selected);
    }

    public void setListener(ShareStarDanmuListener listener) {
        this.listener = listener;
    }

    /**
     * onStar is sent from onClick with the star checkbox after it has toggled.
     */
    public interface ShareStarDanmuListener {
        void onStar(CheckBox cbStar);

        void onDanmu();
    }

    public interface MyJzPlayeCallBack {
        void finishView();

        void onComplete();

    }

    private OnPlayStateCallback playStateCallback;

    public void setOnPlayStateCallback(OnPlayStateCallback playStateCallback) {
        this.playStateCallback = playStateCallback;
    }

    /**
     * Each value is sent by one hook: PLAY from onStatePlaying, PAUSE from onStatePause, PREPARING
     * from changeUiToPreparing, NORMAL from onStateNormal and PLAYCOMPLETE from
     * onStateAutoComplete.
     */
    public interface OnPlayStateCallback {
        int STATE_PLAY = 1;//播放中
        int STATE_PAUSE = 2;//暂停
        int STATE_PREPARING = 3;//准备中
        int STATE_NORMAL = 0;//默认状态
        int STATE_PLAYCOMPLETE = 4;//播放完成

        void onPlayState(int state);
    }


    /**
     * 设置直播带数据
     *
     * @param mParam
     */
    public void setmParam(VideoItem mParam) {
        this.mParam = mParam;
        // Items of type 2 show the rotating cover and hide the full-screen button; any other item,
        // or null, does the reverse. Nothing changes when the layout has no album cover.
        if (_albumCoverView != null) {
            if (mParam != null && mParam.getType() == 2) {
                _albumCoverView.setVisibility(VISIBLE);
                if (fullscreenButton != null) {
                    fullscreenButton.setVisibility(INVISIBLE);
                }
            } else {
                _albumCoverView.setVisibility(INVISIBLE);
                if (fullscreenButton != null) {
                    fullscreenButton.setVisibility(VISIBLE);
                }
            }
        }

        // Ad paths must be set before startWindowFullscreen, which reads them. Only the first
        // response of each ad type is read, and a later entry of the same type overwrites an
        // earlier one. A new item starts without the previous item's ads.
        waterPath = waterExternal = pausePath = pauseExternal = null;
        // Each ad entry needs at least one response in adRespList, because the first one is read
        // without a size check.
        if (mParam != null && mParam.getAdVideoDetails() != null && !mParam.getAdVideoDetails().isEmpty()) {
            for (AdVideoDetails details : mParam.getAdVideoDetails()) {
                if ("STOP".equals(details.advType)) {
                    VideoAdResp resp = details.adRespList.get(0);
                    pausePath = resp.getResource_url();
                    pauseExternal = resp.getExternal_url();
                } else if ("WATERMARK".equals(details.advType)) {
                    VideoAdResp resp = details.adRespList.get(0);
                    waterPath = resp.getResource_url();
                    waterExternal = resp.getExternal_url();
                }
            }

        }

    }


    /**
     * 初始化弹幕
     */
    public void initDanmaku() {
        //设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // Scrolling right-to-left comments use at most five lines at once.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        // Both scrolling and top-fixed comments are entered in the overlap map passed to
        // preventOverlapping.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        danmakuContext = DanmakuContext.create();
        // A stroked outline of width 3, no merging of repeated texts, speed and text scale 1.2,
        // spanned text drawn through mCacheStufferAdapter, and 5 pixels between comments.
        danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair) //设置最大显示行数
                .preventOverlapping(overlappingEnablePair)  //设置防弹幕重叠
                .setDanmakuMargin(5); //设置弹幕之间的空隙
        dmView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            // Once the view is ready, it starts its clock, hides and pauses drawing until the
            // danmaku toggle shows it, and queues the stored comment list.
            @Override
            public void prepared() {
                dmView.start();
                dmView.hideAndPauseDrawTask();
                generateSomeDanmaku(listDanmu);
            }
        });
        // Preparation finishes asynchronously and then fires prepared above, so addDanmaku is only
        // usable after that.
        dmView.prepare(parser, danmakuContext);
        dmView.showFPS(false);
        dmView.enableDanmakuDrawingCache(true);
    }

    private void generateSomeDanmaku(final List<String> listDanmu) {
        if (listDanmu == null) {
            return;
        }
        // Runs on a new background thread; each comment is queued relative to the danmaku clock
        // read when it is added.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listDanmu.size(); i++) {
                    Log.e("danmu", "danmu来啦来了");
                     // Spaces comments 1500 ms apart: three items at clock time t go to t, t +
                     // 1500 and t + 3000 ms.
                     addDanmaku(listDanmu.get(i), dmView.getCurrentTime() + i * 1500);
                }
            }
        }).start();
    }

    public int sp2px(float sp) {
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel: 20 sp at scaledDensity 3.0 gives 60.5, which truncates to
        // 60.
        return (int) (sp * scale + 0.5f);
    }

    public void addDanmaku(String content, Long time) {
        // Needs danmakuContext from initDanmaku and a dmView not yet released; each comment is a
        // white right-to-left scroller at 20 sp with no shadow.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.padding = 5;
        danmaku.textSize = sp2px(20f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.TRANSPARENT;
        // A null time places the comment at the danmaku clock's current time.
        danmaku.setTime(time == null ? dmView.getCurrentTime() : time);
        // The font height is passed so that emoticon images scale to the line height of the text.
        danmaku.text= xEmoticon.parserContent(mContext, content, getFontHeight(danmaku.textSize));
        dmView.addDanmaku(danmaku);
    }

    private static int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from top to bottom, rounded up: a top of -50.7 and bottom of 13.2 give
        // 63.9, which becomes 64.
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public void releaseDanmaku() {
        // dmView is null afterwards, so this must be the last danmaku call on this player.
        dmView.release();
        dmView = null;
    }

    public void setListDanmu(List<String> listDanmu) {
        this.listDanmu = listDanmu;
    }

    /**
     * 重新赋值
     *
     * @param jzVideoPlayer
     */
    private void initDataAgain(MyJzplayer jzVideoPlayer) {
        // setmParam also derives the ad fields on the copy, and the copy's listDanmu must be set
        // before its initDanmaku runs.
        jzVideoPlayer.setmParam(mParam);
        jzVideoPlayer.setListDanmu(listDanmu);
        jzVideoPlayer.setListener(listener);
        // Releases this player's danmaku view before the full-screen copy prepares its own.
        dmView.release();
        jzVideoPlayer.initDanmaku();
        // Copied after initDanmaku; the copy's prepared callback does not read it.
        jzVideoPlayer.pauseLocation = this.pauseLocation;

    }


}
