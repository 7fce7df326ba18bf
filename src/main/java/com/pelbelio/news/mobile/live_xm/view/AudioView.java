/*
 * Inflates the audio player layout and wires the play button and star box. The play button toggles
 * a local playing flag and calls XAudioPlayer.play with the item's source or XAudioPlayer.pause.
 * setParam must run before the first tap, because the click handler reads the item. A star tap is
 * only forwarded to the ShareListener, which does the actual starring.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.player.XAudioPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

/** Player area of an audio item (type 2): cover, play/pause through XAudioPlayer, counts, star box. */
public class AudioView extends FrameLayout {

    /**
     * Public so the owner can load the cover and reach the star box directly.
     */
    public ImageView thumb;
    public CheckBox cbStar;
    private final ImageView playButton;
    private final TextView tvTitle, tvCount, tvTime;
    private final View countsRow;
    private VideoItem item;
    /**
     * Only this view's own toggle, starting false, so the first tap plays; it is not read back
     * from XAudioPlayer.
     */
    private boolean playing;
    private ShareListener listener;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.live_xm_audio_view, this);
        thumb = findViewById(R.id.audio_thumb);
        cbStar = findViewById(R.id.audio_star);
        playButton = findViewById(R.id.audio_play);
        tvTitle = findViewById(R.id.audio_title);
        tvCount = findViewById(R.id.audio_count);
        tvTime = findViewById(R.id.audio_time);
        countsRow = findViewById(R.id.audio_counts);
        playButton.setOnClickListener(v -> {
            // The flag is flipped first, so the branch below acts on the new state.
            playing = !playing;
            if (playing) {
                XAudioPlayer.play(item.getVideo_src());
            } else {
                XAudioPlayer.pause();
            }
            // The button shows what a tap does next: pause while playing, else play.
            playButton.setImageResource(playing ? R.mipmap.player_stop : R.mipmap.play_player);
        });
        cbStar.setOnClickListener(v -> {
            // With no listener set, a tap only toggles the box's look.
            if (listener != null) listener.onStar();
        });
    }

    public void setParam(VideoItem item) {
        this.item = item;
        tvTitle.setText(item.getVideo_title());
        // Any non-zero star_id counts as starred.
        cbStar.setChecked(item.getStar_id() != 0);
    }

    public void setTimeCount(String count, String timeLong) {
        // The count gets a "次" suffix, so "120" shows as "120次".
        tvCount.setText(count + "次");
        tvTime.setText(timeLong);
    }

    public void hideTimeCount(boolean hide) {
        countsRow.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setNeedShowTop(boolean show) {
        tvTitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onStar();
    }
}
