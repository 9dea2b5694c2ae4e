/*
 * Declares Retrofit endpoints for watchlist, favourites, downloads, library, memberships,
 * payments, shows, ads and video status. Every method returns a raw ResponseBody that the caller
 * must read and close. Two URL styles coexist here. The vishesh_api.php actions are selected by
 * the request query and take apikey and locale as per-call headers, while the path-style routes
 * are resolved against the base URL and take only a body. Most bodies are prebuilt RequestBody
 * objects passed through unconverted, so the caller decides their content and media type.
 */
package com.bralevia.matrubharti.ws;

import com.bralevia.matrubharti.ws.request.RequestUserActivePlan;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface VisheshAPI {

    /**
     * The headers come first and the body last. Retrofit binds parameters by annotation, so their
     * order in the signature does not change the request.
     */
    @POST("vishesh_api.php?request=watchlistAdd")
    Call<ResponseBody> addToWatchlist(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=downloadAdd")
    Call<ResponseBody> downloadAdd(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=favoriteAdd")
    Call<ResponseBody> addFavourite(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=libraryAdd")
    Call<ResponseBody> libraryAdd(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=watchlistRemove")
    Call<ResponseBody> removeFromWatchlist(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=favoriteRemove")
    Call<ResponseBody> removeFavourite(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=initiatePayment")
    Call<ResponseBody> initiatePayment(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=updatePaymentStatus")
    Call<ResponseBody> updatePaymentStatus(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=membershipPlanList")
    Call<ResponseBody> membershipPlanList(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=membershipPlanListVishesh")
    Call<ResponseBody> membershipPlanListVishesh(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    /**
     * On this path-style route, no apikey or locale parameters are declared, so the method sends
     * only the body.
     */
    @POST("membership/planListGift")
    Call<ResponseBody> giftPlanList(@Body RequestBody requestBody);

    @POST("vishesh/show-list")
    Call<ResponseBody> showListNew(@Body RequestBody requestBody);

    @POST("vishesh/detail")
    Call<ResponseBody> showDetailNew(@Body RequestBody requestBody);

    @POST("vishesh/home")
    Call<ResponseBody> visheshDashboardNew(@Body RequestBody requestBody);

    /**
     * The gift payment status update goes to a path-style route. By contrast, initiateGiftPayment
     * below calls the vishesh_api.php action with headers.
     */
    @POST("payment/updatePaymentStatusGift")
    Call<ResponseBody> updateGiftPaymentStatus(@Body RequestBody requestBody);

    @POST("vishesh_api.php?request=initiatePaymentGift")
    Call<ResponseBody> initiateGiftPayment(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    @POST("vishesh_api.php?request=watchlistList")
    Call<ResponseBody> showWatchlist(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

    /**
     * The only method here with a typed body: the configured converter serializes
     * RequestUserActivePlan instead of it being passed through.
     */
    @POST("vishesh_api.php?request=userActivePlan")
    Call<ResponseBody> userActivePlan(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestUserActivePlan requestUserActivePlan);

    /**
     * A path-style route with no header parameters, so the caller's body carries the whole
     * request.
     */
    @POST("ads/view-add")
    Call<ResponseBody> updateViewAdsCount(@Body RequestBody requestBody);

    @POST("vishesh_api.php?request=updateVideoLastStatus")
    Call<ResponseBody> updateVideoLastStatus(@Header("apikey") String apikey, @Header("locale") String locale, @Body RequestBody requestBody);

}
