/*
 * Shows videos as cards sized for two columns, each with a cover height that follows the video's
 * aspect ratio. Each bind reports an impression through VideoUtils.trackShow and computes or
 * reuses a cover height cached on the VideoItem. It then loads a top-rounded cover and a circular
 * thumbnail. Tapping a card opens VideoDyItemActivity with the whole current list and the tapped
 * video's id and plate id.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItemActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterFullAdapter extends RecyclerView.Adapter<WaterFullAdapter.WaterViewHolder> {
    private List<VideoItem> videoItemList = new ArrayList<>();
    private RequestOptions options = new RequestOptions().circleCrop();
    private RequestOptions requestOptions;
    private RoundedCornersTransform transform;
    /**
     * Pixel width of one card, used for every cover height: a 1080px screen gives (1080 - 90) / 2
     * = 495.
     */
    private int itemWidth;
    public WaterFullAdapter(Context context){
        //圆角处理（上半部分圆角，下半部分直角）
        transform = new RoundedCornersTransform(context,18, RoundedCornersTransform.CornerType.TOP);
        requestOptions = new RequestOptions().transform(transform);
        // The screen width in pixels is read once, so itemWidth does not follow later rotation.
        int screenWidth = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        itemWidth = (screenWidth - 90) / 2;
    }

    @NonNull
    @Override
    public WaterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WaterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staggered_video,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull WaterViewHolder holder, int position) {
        VideoItem videoItem = videoItemList.get(position);
        // Stored on the holder so the click listener set in its constructor opens the item last
        // bound to it.
        holder.videoItem = videoItem;
        holder.itemView.setTag(position);
        if (videoItem!=null) {
            // Runs on every bind, so an item scrolled back into view is reported again.
            VideoUtils.trackShow(videoItem.getVideo_id(),"视频");
            double aspectRatio;
            int coverHeight;
            // A zero coverHeight means not yet computed, and the result is written back so later
            // binds skip parsing. Without both dimensions, the 3:2 fallback gives 495 / 1.5 =
            // 330px.
            if(videoItem.coverHeight == 0){
                if(!TextUtils.isEmpty(videoItem.getVideo_width()) && !TextUtils.isEmpty(videoItem.getVideo_height())){
                    aspectRatio = Double.parseDouble(videoItem.getVideo_width()) / Double.parseDouble(videoItem.getVideo_height());
                }else {
                    aspectRatio = 3d / 2d;
                }
                // For example, 1920x1080 gives aspectRatio ≈ 1.78, and 495 / 1.78 gives about 278px.
                coverHeight = (int) (itemWidth / aspectRatio);
                videoItem.coverHeight = coverHeight;
            }else {
                coverHeight = videoItem.coverHeight;
            }
            // The height is set before loading, so the card has its final size before Glide
            // delivers the image.
            ViewGroup.LayoutParams layoutParams = holder.image_cover.getLayoutParams();
            layoutParams.height = coverHeight;
            holder.image_cover.setLayoutParams(layoutParams);
            Glide.with(holder.itemView.getContext())
                    .load(videoItem.getVideo_img())
                    .apply(requestOptions)
                    .into(holder.image_cover);
            Glide.with(holder.itemView.getContext())
                    .load(videoItem.getThumbnail())
                    .apply(options)
                    .into(holder.image_small);
            holder.text_see_num.setText(videoItem.getScan_num() + "次播放");
            holder.text_title.setText(videoItem.getVideo_title());
        }
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    class WaterViewHolder extends RecyclerView.ViewHolder{
        private ImageView image_cover;
        private ImageView image_play;
        private ImageView image_small;
        private TextView text_see_num;//播放数
        private TextView text_title;//视频标题
        private VideoItem videoItem;
        public WaterViewHolder(@NonNull View itemView) {
            super(itemView);
            image_cover = itemView.findViewById(R.id.image_cover);
            image_play = itemView.findViewById(R.id.image_play);
            image_small = itemView.findViewById(R.id.image_small);
            text_see_num = itemView.findViewById(R.id.text_see_num);
            text_title = itemView.findViewById(R.id.stagger_text_title);

            // The cast to a Parcelable list relies on videoItemList being an ArrayList. The
            // activity finds the entry to open by video id, not position.
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), VideoDyItemActivity.class);
                intent.putParcelableArrayListExtra("date", (ArrayList<? extends Parcelable>) videoItemList);
                intent.putExtra("indexId",videoItem.getVideo_id());
                intent.putExtra("platId",videoItem.getPlate_id());
                view.getContext().startActivity(intent);
            });
        }
    }

    /**
     * Page 1 redraws everything. Later pages expect list to start with the rows already shown, and
     * announce only the tail: 20 shown and 30 passed inserts 10 rows from position 20.
     */
    public void addList(List<VideoItem> list,int page){
        int itemCount = getItemCount();
        videoItemList.clear();
        videoItemList.addAll(list);
        if (page==1){
            notifyDataSetChanged();
        }else {
            notifyItemRangeInserted(itemCount, videoItemList.size() - itemCount);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
