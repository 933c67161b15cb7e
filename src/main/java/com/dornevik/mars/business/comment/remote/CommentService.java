package com.dornevik.mars.business.comment.remote;

import com.dornevik.mars.medium.remote.LongResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The interface Comment service.
 */
public interface CommentService {

    /**
     * Add comment observable.
     *
     * @param content    the content
     * @param kolId      the kol id
     * @param articleId  the article id
     * @return the observable
     */
    @FormUrlEncoded
    @POST("weapp.spotlight.comment/1.0.0/add")
    Observable<Response<LongResponse>> addComment(@Field("content") CharSequence content,
                                         @Field("kol_id") long kolId,
                                         @Field("article_id") long articleId);

}
