package com.cymezo.idpicture.http

import com.google.gson.JsonObject
import com.cymezo.idpicture.bean.ActivityBannerResult
import com.cymezo.idpicture.bean.ActivityCodes
import com.cymezo.idpicture.bean.Clothes
import com.cymezo.idpicture.bean.Configs
import com.cymezo.idpicture.bean.CutRequest
import com.cymezo.idpicture.bean.CutResponse
import com.cymezo.idpicture.bean.Email
import com.cymezo.idpicture.bean.LoginPost
import com.cymezo.idpicture.bean.PostUploadResult
import com.cymezo.idpicture.bean.PrintingPrice
import com.cymezo.idpicture.bean.PurseLogs
import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.Token
import com.cymezo.idpicture.bean.order.Banners
import com.cymezo.idpicture.bean.order.GetOrdersResult
import com.cymezo.idpicture.bean.order.OrderResult
import com.cymezo.idpicture.bean.order.OrderType
import com.cymezo.idpicture.bean.order.PayCheck
import com.cymezo.idpicture.bean.order.PrintOrder
import com.cymezo.idpicture.bean.order.StorageOrder
import com.cymezo.idpicture.bean.photo.Categories
import com.cymezo.idpicture.bean.photo.codeBody
import com.cymezo.idpicture.bean.photo.codeRespon
import io.reactivex.Observable
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's server, relative to AppUtils.apiHost. Bodies are bare JSON in snake_case; a non-2xx
 * answer carries {message, code} (see HttpUtils.handlerHttpError). Requests are authorised by the
 * "Authorization: Token <token>" header that UserAgentInterceptor adds once getToken has run.
 */
interface NetworkService {

    // Session and wallet

    /** Body {"install_id": ...}; answers the token of the user of this install, made on first use. */
    @POST("tokens")
    fun getToken(@Body map: Map<String, String>): Observable<Result<Token>>

    /** The connected account with its purse and top-up events; 404 when none is connected. */
    @GET("connection")
    fun connection(): Observable<Result<JsonObject>>

    @POST("connection")
    fun connectionCreate(@Body loginPost: LoginPost): Observable<Result<JsonObject>>

    @DELETE("connection")
    fun connectionCancel(): Observable<Result<JsonObject>>

    @PUT("connection/purse")
    fun putConnectionPurse(@Body map: Map<String, String>): Observable<Result<JsonObject>>

    @get:GET("connection/purse/logs")
    val purseLogs: Observable<Result<PurseLogs>>

    // Catalogue

    /** Kept by UseCacheInterceptor for offline use, so the URL has no query. */
    @GET("specs/hot")
    fun getHotSpecs(): Observable<Result<JsonObject>>

    /** {list, pages}; page is left out when null. */
    @GET("specs")
    fun searchSpec(@Query("name") name: String, @Query("page") page: Int?): Observable<Result<JsonObject>>

    /** {spec}: one spec by its id. */
    @GET("specs/{id}")
    fun getSpecWithId(@Path("id") specId: Int = 1): Observable<Result<com.cymezo.idpicture.bean.photo.SingleSpecResult>>

    @GET("categories")
    fun getCategories(): Observable<Result<Categories>>

    /** {list, pages}: every spec of the category. */
    @GET("categories/{id}/specs")
    fun getSpecsInCategory(@Path("id") id: Int): Observable<Result<com.cymezo.idpicture.bean.photo.SpecsSearchResult>>

    @GET("configs")
    fun getConfigs(): Observable<Result<Configs>>

    @GET("clothes")
    fun getClothes(): Observable<Result<Clothes>>

    @GET("banners")
    fun getBanners(): Observable<Result<Banners>>

    @GET("activity/banner")
    fun activityBanner(): Observable<Result<ActivityBannerResult>>

    @POST("activity/share")
    fun shareCode(@Body codes: ActivityCodes): Observable<Result<JsonObject>>

    @POST("invite/check")
    fun checkInviteCode(@Query("code") code: String): Observable<Result<JsonObject>>

    // Image processing and uploads

    /** {"key": ...} */
    @GET("algorithm/key")
    fun getAlgorithmKey(): Observable<Result<JsonObject>>

    @POST("cut")
    fun cutImage(@Body request: CutRequest): Observable<Result<CutResponse>>

    /** count upload slots {key, url}: each photo is PUT to its url, then cut by its key. */
    @GET("oss/batch")
    fun getOssUploadNum(@Query("count") count: Int): Observable<Result<com.cymezo.idpicture.bean.photo.BatchOssUpload>>

    @POST("uploads")
    fun qiNiuUpload(@Body type: OrderType): Observable<Result<PostUploadResult>>

    @POST("uploads")
    fun postUpload(@Body type: OrderType): Observable<Result<PostUploadResult>>

    // Prices and orders

    @GET("prices/storage")
    fun getStoragePrice(@Query("spec_id") id: Int?): Observable<Result<StoragePrice>>

    @GET("prices/storage")
    fun getStoragePrice(@Query("spec_id") id: Int?, @Query("count") count: Int?): Observable<Result<StoragePrice>>

    @GET("prices/printing")
    fun getPrintingPrice(@Query("spec_id") specId: Int, @Query("division_code") city: String): Observable<Result<PrintingPrice>>

    @POST("orders/storage")
    fun postStorage(@Body storageOrder: StorageOrder): Observable<Result<OrderResult>>

    /** A batch of uploaded photos of one spec, priced for each. */
    @POST("orders/batch-photos")
    fun postBatchOrder(@Body order: com.cymezo.idpicture.bean.order.BatchPhotosOrder): Observable<Result<OrderResult>>

    @POST("orders/printing")
    fun postPrinting(@Body printOrder: PrintOrder): Observable<Result<OrderResult>>

    /** states: any of "created", "paid", "completed", "cancelled"; all when null. */
    @GET("orders/storage")
    fun getStorageOrders(@Query("page") page: Int, @Query("page_size") pageSize: Int,
                         @Query("state") states: Array<String>?): Observable<Result<GetOrdersResult>>

    /** Printing orders sent by post. */
    @GET("orders/printing")
    fun getPrintingOrders(@Query("page") page: Int, @Query("page_size") pageSize: Int,
                          @Query("state") states: Array<String>?): Observable<Result<GetOrdersResult>>

    /** Printing orders picked up at a local station. */
    @GET("orders/pickup")
    fun getLocalPrintingOrders(@Query("page") page: Int, @Query("page_size") pageSize: Int,
                               @Query("state") states: Array<String>?): Observable<Result<GetOrdersResult>>

    @GET("orders/{id}")
    fun getOrder(@Path("id") id: Int): Observable<Result<OrderResult>>

    @POST("orders/{id}/cancel")
    fun cancelOrder(@Path("id") id: Int): Observable<Result<OrderResult>>

    @POST("orders/{id}/complete")
    fun completeOrder(@Path("id") id: Int): Observable<Result<OrderResult>>

    @POST("orders/{id}/email")
    fun sendEmail(@Path("id") orderId: Int, @Body email: Email): Observable<Result<JsonObject>>

    /** Body {type, code}: "purse" pays pay_money from the connected account's balance. */
    @POST("orders/{id}/pay")
    fun payOrder(@Path("id") orderId: Int, @Body check: PayCheck): Observable<Result<OrderResult>>
    @POST("teams/{id}/pay")
    fun payTeam(@Path("id") groupId: Int, @Body check: PayCheck): Observable<Result<JsonObject>>
    /** Administrative divisions: {code: {name, subdivisions: {code: {name, subdivisions}}}}. */
    @GET("divisions")
    fun getDivisions(): Observable<Result<JsonObject>>
    /** Body {code, order_id}; answers the order repriced with the code. */
    @POST("coupons/apply")
    fun getCodeMoney(@Body body: codeBody): Observable<Result<codeRespon>>
}
