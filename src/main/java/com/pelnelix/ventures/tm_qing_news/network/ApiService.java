package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /** Stars an article (type 1); starJson is the Star (h5url) the star list reopens it with. */
    @FormUrlEncoded
    @POST("information/star/add")
    Observable<BaseResult<String>> addStar(@Field("information_id") int informationId, @Field("member_id") int memberId,
                                           @Field("is_app") boolean isApp, @Field("title") String title,
                                           @Field("star_json") String starJson, @Field("star_type") int starType);

    /** Stars a theme page (any other type). */
    @FormUrlEncoded
    @POST("theme/star/add")
    Observable<BaseResult<String>> addThemeStar(@Field("information_id") int informationId, @Field("member_id") int memberId,
                                                @Field("is_app") String isApp, @Field("title") String title,
                                                @Field("star_json") String starJson, @Field("star_type") int starType);

    @FormUrlEncoded
    @POST("information/star/delete")
    Observable<BaseResult<String>> deleteStar(@Field("information_id") int informationId, @Field("member_id") int memberId);

    @FormUrlEncoded
    @POST("theme/star/delete")
    Observable<BaseResult<String>> deleteThemeinStar(@Field("information_id") int informationId,
                                                     @Field("member_id") int memberId);

    /** Raises the counter named by field (e.g. "forward_num") of an article (type 1) or a theme page. */
    @FormUrlEncoded
    @POST("information/inc")
    Observable<BaseResult<String>> incNum(@Field("information_id") int informationId, @Field("field") String field,
                                          @Field("type") int type, @Field("platform") int platform);

    /** The image URLs of a picture set. */
    @GET("pictures")
    Observable<BaseResult<List<String>>> getPictures(@Query("id") int id);
}
