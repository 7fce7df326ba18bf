/*
 * Declares the video server's HTTP calls for Retrofit, which builds the implementation. Reads are
 * GET calls with query parameters, and actions are form-encoded POST calls. Every call answers an
 * RxJava Observable of a Gson-read body. Retrofit's Observables are cold, so each subscribe sends
 * a new request. Callers choose the schedulers themselves, as the screens here do with io and the
 * main thread. Action answers carry only code and msg; callers check code 200 for success.
 * Retrofit leaves out a query parameter whose value is null, which is how userId and areaCode can
 * be skipped.
 */
package com.pelbelio.news.mobile.live_xm.network;

import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.pojo.AdResult;
import com.pelbelio.news.mobile.live_xm.pojo.AddVideoCommentRes;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.MatrixIdRes;
import com.pelbelio.news.mobile.live_xm.pojo.VideoDetailRes;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /** userId null = signed out (like_id, star_id and is_follow then stay 0). */
    @GET("video/detail")
    Observable<VideoDetailRes> getVideoDetail(@Query("video_id") int videoId, @Query("user_id") Integer userId,
                                              @Query("area_code") String areaCode);

    /** index, page_size, video_id, status, login_member_id */
    @GET("video/comment/first")
    Observable<APIResult<VideoCommentResult>> getFirstVideoComment(@QueryMap Map<String, Object> params);

    /** index, page_size, comment_id, video_id, status, login_member_id */
    @GET("video/comment/second")
    Observable<APIResult<VideoCommentResult>> getSecondVideoComment(@QueryMap Map<String, Object> params);

    /** parentId null = a first-level comment, else the comment_id it replies to. */
    @FormUrlEncoded
    @POST("video/comment/add")
    Observable<AddVideoCommentRes> addVideoComment(@Field("video_id") int videoId, @Field("member_id") int memberId,
                                                   @Field("parent_id") String parentId,
                                                   @Field("comment_content") String content);

    /**
     * Sends only the comment id. The outcome comes back in code and msg.
     */
    @FormUrlEncoded
    @POST("video/comment/delete")
    Observable<BaseResult> deleteComment(@Field("comment_id") int commentId);

    /**
     * Both ids come from the caller. On code 200, the feed screen marks the item followed and
     * hides the follow button.
     */
    @FormUrlEncoded
    @POST("matrix/follow")
    Observable<BaseResult> followMatrix(@Field("matrix_id") int matrixId, @Field("member_id") int memberId);

    /**
     * Undoes followMatrix and takes the same two fields.
     */
    @FormUrlEncoded
    @POST("matrix/cancelFollow")
    Observable<BaseResult> cancelFollowMatrix(@Field("matrix_id") int matrixId, @Field("member_id") int memberId);

    /**
     * Looks up the member's own matrix by member id.
     */
    @GET("member/matrixId")
    Observable<MatrixIdRes> getMatrixId(@Query("member_id") int memberId);

    /**
     * Asks for the ads registered under a name. The answer is a list of ads, each with a video
     * source.
     */
    @GET("ad")
    Observable<AdResult> getAd(@Query("name") String name);

    /**
     * Sends a like; unlikeVideo takes the same fields to undo it.
     */
    @FormUrlEncoded
    @POST("video/like")
    Observable<BaseResult> likeVideo(@Field("video_id") int videoId, @Field("member_id") int memberId);

    /**
     * Undoes likeVideo and takes the same fields.
     */
    @FormUrlEncoded
    @POST("video/unlike")
    Observable<BaseResult> unlikeVideo(@Field("video_id") int videoId, @Field("member_id") int memberId);

    /**
     * Stars a video; unstarVideo is its mirror.
     */
    @FormUrlEncoded
    @POST("video/star")
    Observable<BaseResult> starVideo(@Field("video_id") int videoId, @Field("member_id") int memberId);

    /**
     * Undoes starVideo and takes the same fields.
     */
    @FormUrlEncoded
    @POST("video/unstar")
    Observable<BaseResult> unstarVideo(@Field("video_id") int videoId, @Field("member_id") int memberId);

    /** Raises the video's counter named by field, e.g. "scan_num". */
    @FormUrlEncoded
    @POST("video/inc")
    Observable<BaseResult> incVideo(@Field("video_id") int videoId, @Field("field") String field);

    /** index counts from 1. */
    @GET("video/list")
    Observable<APIResult<List<VideoItem>>> getVideoList(@Query("index") int index, @Query("page_size") int pageSize);
}
