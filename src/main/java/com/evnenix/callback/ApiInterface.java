/*
 * One request: GET category_videos with master_cat, cat_id and page as query parameters, returning
 * one page of videos.
 */
package com.evnenix.callback;

import com.evnenix.model.SubCategoryList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("category_videos")
    Call<SubCategoryList> getCategoryWiseList(@Query("master_cat") String masterCat, @Query("cat_id") String catId, @Query("page") int page);
}
