/*
 * Shows feed ads one at a time, one row per ad holding an image and its name. setDatas rebuilds
 * both the ad list and the child rows in the same order. A tap on the flipper maps the displayed
 * child's index back to its ad and hands it to the listener. That index lookup holds only while
 * datas and the children stay the same length and order.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;

import java.util.ArrayList;
import java.util.List;

/** Feed ads in turn: one child per ad (image and name); a tap hands over the ad on show. */
public class AdViewFlipper extends ViewFlipper {

    /**
     * Parallel to the children: entry i is the ad shown by child i.
     */
    private final List<VideoAdResp> datas = new ArrayList<>();
    private OnAdItemClickListener listener;

    public AdViewFlipper(Context context) {
        this(context, null);
    }

    public AdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // The empty check keeps a tap on a flipper with no ads from indexing an empty list.
            if (listener != null && !datas.isEmpty()) {
                listener.onAdItemClick(datas.get(getDisplayedChild()));
            }
        });
    }

    public void setDatas(List<VideoAdResp> ads) {
        // Both the list and the views are cleared before refilling, so the old ads can't shift the
        // indexes.
        datas.clear();
        datas.addAll(ads);
        removeAllViews();
        // Sizes are in dp: at density 2 the image is 192 by 128 pixels and the name gets 16 pixels
        // of left padding.
        float dp = getResources().getDisplayMetrics().density;
        for (VideoAdResp ad : ads) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, (int) (96 * dp), (int) (64 * dp));
            TextView name = new TextView(getContext());
            name.setPadding((int) (8 * dp), 0, 0, 0);
            name.setText(ad.getName());
            row.addView(name);
            // Glide fills the image later, once the picture has loaded.
            Glide.with(getContext()).load(ad.getResource_url()).into(image);
            addView(row);
        }
    }

    public void setOnAdItemClickListener(OnAdItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnAdItemClickListener {
        void onAdItemClick(VideoAdResp ad);
    }
}
