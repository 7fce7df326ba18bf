/*
 * Binds short-video items to list rows that each hold a player, author, title and like, comment
 * and share controls. addList replaces the whole list and triggers a full refresh.
 * onBindViewHolder then fills a row from its VideoItem and wires each control to the
 * DyCommentItemClick callback given at construction, passing it the row position. A positive
 * platId shows a plain title with the follow button hidden; zero or below enables follow, profile
 * and topic navigation. Profile and topic screens are opened through a class looked up by name
 * with reflection, so any failure appears only as a toast at run time.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.JZViewDyPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VideoDyAdapter extends RecyclerView.Adapter<VideoDyAdapter.DYinViewHolder> {
    /**
     * Adapter-owned list: addList clears and refills it instead of keeping the caller's list, so
     * later edits to that list are not seen here.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private DyCommentItemClick click;
    /**
     * Selects the binding mode: above zero the row has no follow button and no profile or topic
     * navigation.
     */
    private int platId;
    /**
     * A single circle-crop option set shared by all three avatar sources below.
     */
    private RequestOptions options;

    public VideoDyAdapter(DyCommentItemClick click,int platId){
        this.click = click;
        this.platId = platId;
        options =  new RequestOptions().circleCrop();
    }
    @NonNull
    @Override
    public DYinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DYinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_dy_layout_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull DYinViewHolder holder, int position) {
        VideoItem item = videoItemList.get(position);
        if (item != null) {
            // The player gets the source and cover on every bind, so a recycled holder is pointed
            // at the new item's video.
            holder.jz_dy_player.setUp(item.getVideo_src()
                    , item.getVideo_img()
                    , holder.itemView.getContext());
            holder.text_author.setText("@" + item.getCreate_user());
            // The shown count is the seeded default plus real likes: 100 default and 5 real shows
            // 105.
            int likeNum = item.getDefault_thumbs_up_num() + item.getThumbs_up_num();
            holder.text_like.setText(likeNum + "");
            holder.checkBox.setChecked(item.getLike_id()!=0);
            holder.text_comment.setText(item.getComment_num() + "");

            if (platId > 0) {
                holder.image_attent.setVisibility(View.GONE);
                holder.text_title.setText(item.getVideo_title());
            } else {
                // The follow button is hidden when member_identify or is_follow equals 1, and
                // shown in every other case.
                if (item.getMember_identify()==1 || item.getIs_follow()==1){
                    holder.image_attent.setVisibility(View.GONE);
                }else {
                    holder.image_attent.setVisibility(View.VISIBLE);
                }
                // Callbacks receive the position captured at this bind, not the holder's current
                // adapter position.
                holder.image_attent.setOnClickListener((view)->{
                    click.MatrixAttent(position,holder.image_attent);
                });
                holder.image_head.setOnClickListener(view -> {
                    // Any failure in the reflective call, including the class being absent, is
                    // caught, logged and shown as a toast. The video is released only after the
                    // call returns normally.
                    try {
                        Class<?> startClass = Class.forName("com.sobey.matrixnum.utils.StartClassUtils");
                        Method method = startClass.getMethod("startPersonMatrix", Context.class, int.class);
                        method.invoke(null,holder.itemView.getContext(),item.getMatrix_id());
                        holder.jz_dy_player.releaseVideos();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast("跳转失败");
                    }
                });

                // With a topic name, the title gets a styled span and opens the topic screen the
                // same reflective way. Without one, the listener is cleared so a recycled row does
                // not keep an earlier item's topic click.
                if (!TextUtils.isEmpty(item.getTopic_name())) {
                    holder.text_title.setText(CommonUtils.getSpannableString(holder.itemView.getContext(),item.getVideo_title(), item.getTopic_name()));
                    holder.text_title.setOnClickListener(view -> {
                        try {
                            Class<?> startClass = Class.forName("com.sobey.matrixnum.utils.StartClassUtils");
                            Method method = startClass.getMethod("startTopicActivity", Context.class, String.class,int.class, String.class);
                            method.invoke(null,holder.itemView.getContext(),"topic",item.getTopic_id(),item.getTopic_name());
                            holder.jz_dy_player.releaseVideos();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast("跳转失败");
                        }
                    });
                }else {
                    holder.text_title.setText(item.getVideo_title());
                    holder.text_title.setOnClickListener(null);
                }
            }

            RequestBuilder<Drawable> avatarRequest;
            // The avatar falls back in order: the item's logo, then the configured site logo, then
            // the bitmap from AppInfoUtils.getAppBitmap.
            if (!TextUtils.isEmpty(item.getMatrix_logo())) {
                avatarRequest = Glide.with(holder.itemView.getContext())
                        .load(item.getMatrix_logo())
                        .apply(options);
            } else {
                AppConfig.Config config = AppConfiger.getInstance().getConfig(holder.itemView.getContext());
                if (config != null && !TextUtils.isEmpty(config.siteLogo)) {
                    avatarRequest = Glide.with(holder.image_head).load(config.siteLogo).apply(options);
                }else {
                    avatarRequest = Glide.with(holder.image_head).load(AppInfoUtils.getAppBitmap(holder.itemView.getContext())).apply(options);
                }
            }
            avatarRequest.into(holder.image_head);

            holder.text_share.setOnClickListener(view -> VideoUtils.hookShare(view.getContext(),item,"视频"));
            holder.text_comment.setOnClickListener(view -> click.CommItemClick(position));
            holder.tv_comment.setOnClickListener(view -> click.ItemTxtClick(position));

            // Forwards the state after the toggle, then disables the box against repeat taps.
            // Nothing in this adapter enables it again; the callback receives the box and the like
            // count view.
            holder.checkBox.setOnClickListener(view -> {
                click.onClickListener(position,holder.checkBox.isChecked(),holder.checkBox,holder.text_like);
                holder.checkBox.setEnabled(false);
            });
        }
    }
    @Override
    public void onBindViewHolder(@NonNull DYinViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list means a partial refresh. The first payload must be a VideoItem,
        // and only its comment count is written, leaving the player and other views untouched.
        // notifyItemChanged(pos, item) lands here; notifyItemChanged(pos) goes to the full bind.
        if (payloads.size()>0){//有参数 代表需要局部刷新
            VideoItem mVideoItem = (VideoItem) payloads.get(0);
            holder.text_comment.setText(mVideoItem.getComment_num()+"");
        }else {
            onBindViewHolder(holder,position);
        }
    }
    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    class DYinViewHolder extends RecyclerView.ViewHolder{
        JZViewDyPlayer jz_dy_player;
        TextView tv_comment;
        TextView text_title;//短视频标题
        TextView text_author;//作者
        TextView text_like;//点赞数
        TextView text_comment;//评论数
        TextView text_share;//分享数
        ImageView image_head;//头像
        ImageView image_attent;//关注
        CheckBox checkBox;
        public DYinViewHolder(@NonNull View itemView) {
            super(itemView);
            jz_dy_player = itemView.findViewById(R.id.jz_dy_player);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            text_title = itemView.findViewById(R.id.text_title);
            text_author = itemView.findViewById(R.id.text_author);
            text_like = itemView.findViewById(R.id.text_like);
            text_comment = itemView.findViewById(R.id.text_comment);
            text_share = itemView.findViewById(R.id.text_share);
            image_head = itemView.findViewById(R.id.image_head);
            image_attent = itemView.findViewById(R.id.image_attent);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Replaces every item and redraws the whole list; an empty list leaves no rows.
     */
    public void addList(List<VideoItem> list){
        videoItemList.clear();
        videoItemList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Each method receives the bound position. The like and follow callbacks also get the views
     * they may update.
     */
    public interface DyCommentItemClick{
        void onClickListener(int position, boolean islike, CheckBox checkBox, TextView textView);
        void CommItemClick(int position);
        void ItemTxtClick(int position);
        void MatrixAttent(int position,ImageView imageView);
    }
}
