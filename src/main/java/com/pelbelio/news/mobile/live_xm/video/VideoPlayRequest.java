/*
 * Sends like/unlike and star/unstar requests for one video on an IO thread and applies the
 * server's answer on the main thread. The caller has already flipped the CheckBox and passes its
 * new state as checked. When no member comes back from CommonUtils.toLogin, the code is not 200,
 * or the request fails, the box is flipped back to its old state. The like path also re-enables
 * the box in every outcome and keeps the item's like flag and count in step with the shown number.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.sobey.tmkit.dev.track2.TrackUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Like and star requests for one video; the boxes are updated when the server answers. */
public class VideoPlayRequest {
    private final Context context;
    /**
     * The video whose like flag and like count videoPraiseRequest updates; starVideo uses its own
     * item argument instead.
     */
    private final VideoItem item;

    public VideoPlayRequest(Context context, VideoItem item) {
        this.context = context;
        this.item = item;
    }

    /** checked is the box's new state: true likes, false unlikes. */
    public void videoPraiseRequest(boolean checked, CheckBox cb, TextView tv, String module) {
        // Without a member nothing is sent: the tap is undone and the box is usable again.
        TMUser user = CommonUtils.toLogin(context);
        if (user == null) {
            cb.setChecked(!checked);
            cb.setEnabled(true);
            return;
        }
        int id = item.getVideo_id();
        // Logged before the request, so the event is recorded whether or not the server accepts
        // it.
        TrackUtils.onEvent(checked ? "video_like" : "video_unlike", "video_id", id, "module", module);
        (checked ? Api.getInstance().service.likeVideo(id, user.getMember_id())
                : Api.getInstance().service.unlikeVideo(id, user.getMember_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.code == 200) {
                        item.setLike_id(checked ? 1 : 0);
                        item.setThumbs_up_num(item.getThumbs_up_num() + (checked ? 1 : -1));
                        // The shown count is the default plus the live count; with default 10 and
                        // live 4, a like makes live 5 and shows "15".
                        tv.setText(String.valueOf(item.getDefault_thumbs_up_num() + item.getThumbs_up_num()));
                    } else {
                        // A refused request only rolls back the box; the item and the text stay as
                        // they were.
                        cb.setChecked(!checked);
                    }
                    // Both branches re-enable the box, so a caller that disables it during the
                    // request gets it back.
                    cb.setEnabled(true);
                }, e -> {
                    cb.setChecked(!checked);
                    cb.setEnabled(true);
                });
    }

    /** checked is the box's new state: true stars, false unstars. */
    public void starVideo(boolean checked, CheckBox cb, VideoItem item) {
        // Unlike the like path, this path never changes the box's enabled state.
        TMUser user = CommonUtils.toLogin(context);
        if (user == null) {
            cb.setChecked(!checked);
            return;
        }
        int id = item.getVideo_id();
        (checked ? Api.getInstance().service.starVideo(id, user.getMember_id())
                : Api.getInstance().service.unstarVideo(id, user.getMember_id()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.code == 200) {
                        // star_id works as a flag here: 1 starred, 0 not.
                        item.setStar_id(checked ? 1 : 0);
                        ToastUtil.showToast(checked ? "收藏成功" : "取消收藏成功");
                    } else {
                        cb.setChecked(!checked);
                    }
                }, e -> cb.setChecked(!checked));
    }
}
