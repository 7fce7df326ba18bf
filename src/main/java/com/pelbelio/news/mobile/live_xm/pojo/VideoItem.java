/*
 * Holds one video or audio item, using the server's snake_case field names so that Gson fills it
 * directly. Almost every field has only a getter. The six setters let screens update likes, stars,
 * follows and comment counts locally after an action succeeds. Parcelling turns the whole object
 * into a single JSON string, nested ad blocks included, and CREATOR parses it back into a new
 * object. This is how the item travels in intent extras such as the feed's list and the comment
 * screen's detail.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * One video or audio item as the server sends it. It is parcelled as its JSON form.
 */
public class VideoItem implements Parcelable {
    /**
     * The only public field. Gson serializes it like the rest, so it survives parcelling.
     */
    public int coverHeight;
    private int video_id, type, scan_num, default_scan_num, thumbs_up_num, default_thumbs_up_num, like_id, star_id;
    private int comment_num, comment_count, is_follow, is_ad, is_login, member_identify, matrix_id, plate_id, topic_id;
    private String video_src, video_img, video_title, video_intro, video_time, video_width, video_height, thumbnail;
    private String create_user, time, position, matrix_logo, matrix_name, topic_name;
    /**
     * Gson writes and reads this nested list too, so ad blocks survive the parcel round trip.
     */
    private List<AdVideoDetails> adVideoDetails;

    public int getVideo_id() { return video_id; }
    public String getVideo_src() { return video_src; }
    public String getVideo_img() { return video_img; }
    public String getVideo_title() { return video_title; }
    public String getVideo_intro() { return video_intro; }
    public String getVideo_time() { return video_time; }
    public String getVideo_width() { return video_width; }
    public String getVideo_height() { return video_height; }
    public String getThumbnail() { return thumbnail; }
    public String getCreate_user() { return create_user; }
    public String getTime() { return time; }
    public String getPosition() { return position; }
    public int getType() { return type; }
    public int getScan_num() { return scan_num; }
    public int getDefault_scan_num() { return default_scan_num; }
    public int getThumbs_up_num() { return thumbs_up_num; }
    /**
     * Setters exist for six values only: thumbs_up_num, like_id, star_id, comment_num,
     * comment_count and is_follow.
     */
    public void setThumbs_up_num(int thumbs_up_num) { this.thumbs_up_num = thumbs_up_num; }
    public int getDefault_thumbs_up_num() { return default_thumbs_up_num; }
    public int getLike_id() { return like_id; }
    public void setLike_id(int like_id) { this.like_id = like_id; }
    public int getStar_id() { return star_id; }
    public void setStar_id(int star_id) { this.star_id = star_id; }
    public int getComment_num() { return comment_num; }
    public void setComment_num(int comment_num) { this.comment_num = comment_num; }
    public int getComment_count() { return comment_count; }
    public void setComment_count(int comment_count) { this.comment_count = comment_count; }
    public int getIs_follow() { return is_follow; }
    public void setIs_follow(int is_follow) { this.is_follow = is_follow; }
    public int getIs_ad() { return is_ad; }
    public int getIs_login() { return is_login; }
    public int getMember_identify() { return member_identify; }
    public int getMatrix_id() { return matrix_id; }
    public String getMatrix_logo() { return matrix_logo; }
    public String getMatrix_name() { return matrix_name; }
    public int getPlate_id() { return plate_id; }
    public int getTopic_id() { return topic_id; }
    public String getTopic_name() { return topic_name; }
    public List<AdVideoDetails> getAdVideoDetails() { return adVideoDetails; }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are ignored. The parcel holds exactly one string, which is the single value
        // createFromParcel reads back.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            // Builds a new, equal object rather than the original instance. The static CREATOR is
            // not part of the JSON, because Gson skips static fields.
            return new Gson().fromJson(in.readString(), VideoItem.class);
        }

        @Override
        public VideoItem[] newArray(int size) {
            // Needed by Parcelable for typed arrays; the slots start null.
            return new VideoItem[size];
        }
    };
}
