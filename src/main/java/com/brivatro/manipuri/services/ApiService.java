/*
 * Retrofit interface for the server's GET endpoints, each mapped to a PHP script relative to the
 * client's base URL. Method arguments become query parameters. Most paths carry a fixed dbname
 * query built from name, while the ad endpoints leave it out. Paged methods take an offset that
 * callers set to the number of items already loaded. Each method returns a Call that the caller
 * runs with enqueue or execute.
 */
package com.brivatro.manipuri.services;

import com.brivatro.manipuri.model.Ad;
import com.brivatro.manipuri.model.Category;
import com.brivatro.manipuri.model.Comment;
import com.brivatro.manipuri.model.Favourite;
import com.brivatro.manipuri.model.Setting;
import com.brivatro.manipuri.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Interface fields are implicitly static final, and this constant is what lets name be joined
     * into the annotation paths, because annotation values must be compile-time constants.
     */
    public static String name = "sampleuser_manipurisong";

    @GET("getHomeVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("filter") String filter);

    @GET("getSearchVideos.php?dbname="+name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid, @Query("keyword") String keyword, @Query("offset") int offset);

    @GET("getHomeVideosByCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int categoryId, @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname="+name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset, @Query("subcategoryid") int subCategoryId, @Query("filter") String filter);

    @GET("getFavouriteVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userid, @Query("package") String apppackage);

    @GET("getCategories.php?dbname="+name)
    Call<ArrayList<Category>> getCategories();

    @GET("getSettings.php?dbname="+name)
    Call<Setting> getSettings(@Query("userid") String userid, @Query("count") int count);


    /**
     * Writes data through a GET request, with every argument in the query string.
     */
    @GET("setFavouriteVideo2.php?dbname="+name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoid, @Query("package") String apppackage);

    @GET("getSuggestedVideos2.php?dbname="+name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userid, @Query("videoid") String videoid, @Query("categoryid") int categoryId, @Query("package") String apppackage);

    @GET("getTrendingVideos.php?dbname="+name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getLatestVideos.php?dbname="+name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    /**
     * Paged like the others but takes no filter.
     */
    @GET("getHDVideos.php?dbname="+name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    @GET("getUserId.php?dbname="+name)
    Call<String> getUserId(@Query("deviceid") String deviceId);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname="+name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userId);

    @GET("addComment.php?dbname="+name)
    Call<String> addComment(@Query("userid") String userid, @Query("comment") String comment, @Query("videoid") String videoid);

    @GET("getComments.php?dbname="+name)
    Call<ArrayList<Comment>> getComments(@Query("userid") String userid, @Query("videoid") String videoid);

    @GET("getHistoryVideos2.php?dbname="+name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("package") String appPackage);


    @GET("getNotificationVideo.php?dbname="+name)
    Call<Video> getNotificationVideo(@Query("userid") String userid);

    /**
     * Sends the user id as uid rather than userid, and has no dbname.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String userid, @Query("package") String appPackage);

    /**
     * Returns the raw ResponseBody, so no converter is applied to the reply.
     */
    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String userid, @Query("package") String appPackage, @Query("adid") String adid);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String userid, @Query("package") String appPackage, @Query("adid") String adid);


    @GET("saveReview.php?dbname="+name)
    Call<String> saveReview(@Query("userid") String userid, @Query("review") String review);

    @GET("updateVideoError.php?dbname="+name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoid, @Query("userid") String userid);

    /**
     * notitime carries the formatted time the caller passes in.
     */
    @GET("getNotificationVideo2.php?dbname="+name)
    Call<Video> getNotificationVideo2(@Query("userid") String userid, @Query("package") String appPackage, @Query("notitime") String datetime);

    /**
     * Has no dbname query, unlike the other notification endpoints.
     */
    @GET("updateNotificationSeen.php")
    Call<ResponseBody> updateNotificationSeen(@Query("userid") String userid, @Query("package") String appPackage, @Query("videoid") String videoid);

    @GET("insertUserVideo.php?dbname="+name)
    Call<String> insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoid, @Query("catid") String catid);



}
