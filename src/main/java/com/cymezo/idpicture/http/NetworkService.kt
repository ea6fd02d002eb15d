package com.cymezo.idpicture.http

import com.google.gson.JsonObject
import com.cymezo.idpicture.model.TuTuResponse
import com.cymezo.idpicture.bean.ActivityBannerResult
import com.cymezo.idpicture.bean.ActivityCodes
import com.cymezo.idpicture.bean.CutTask
import com.cymezo.idpicture.bean.CutTaskState
import com.cymezo.idpicture.bean.Clothes
import com.cymezo.idpicture.bean.Configs
import com.cymezo.idpicture.bean.CutRequest
import com.cymezo.idpicture.bean.CutResponse
import com.cymezo.idpicture.bean.Email
import com.cymezo.idpicture.bean.GroundBuyRespone
import com.cymezo.idpicture.bean.Inform
import com.cymezo.idpicture.bean.Faqs
import com.cymezo.idpicture.bean.Feedback
import com.cymezo.idpicture.bean.FeedbackTokenResult
import com.cymezo.idpicture.bean.LoginPost
import com.cymezo.idpicture.bean.PostUploadResult
import com.cymezo.idpicture.bean.PrintingPrice
import com.cymezo.idpicture.bean.PurseLogs
import com.cymezo.idpicture.bean.ShareInvite
import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.Token
import com.cymezo.idpicture.bean.order.Banners
import com.cymezo.idpicture.bean.order.BatchOrderResult
import com.cymezo.idpicture.bean.order.BatchPayRequest
import com.cymezo.idpicture.bean.order.BatchPayResult
import com.cymezo.idpicture.bean.order.GetOrdersResult
import com.cymezo.idpicture.bean.order.OrderResult
import com.cymezo.idpicture.bean.order.OrderCodeResult
import com.cymezo.idpicture.bean.order.OrderType
import com.cymezo.idpicture.bean.order.PayCheck
import com.cymezo.idpicture.bean.order.PrintOrder
import com.cymezo.idpicture.bean.order.StorageOrder
import com.cymezo.idpicture.bean.order.TuringQuest
import com.cymezo.idpicture.bean.order.TuringQuest1
import com.cymezo.idpicture.bean.photo.Categories
import com.cymezo.idpicture.bean.photo.SingleSpecResult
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
import retrofit2.http.Url
import com.cymezo.idpicture.bean.pickup_station.PickupStationResponse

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

    /** Deletes the user of this token with its account and purse. */
    @DELETE("user")
    fun deleteUser(): Observable<Result<JsonObject>>

    /**
     * Body {"phone": ...}: the connection when this phone is the connected account; otherwise the
     * server texts a code to the phone and answers with no purse (connect then with type "phone"
     * and the code as access token).
     */
    @POST("connection/phone")
    fun connectionPhone(@Body map: Map<String, String>): Observable<Result<JsonObject>>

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

    /**
     * Trades a WeChat sign-in code for WeChat's access_token and openid: url is WeChat's token URL
     * (appid, secret, code, grant_type), which the server reads.
     */
    @GET("wechat/token")
    fun getWechatToken(@Query("url") url: String): Observable<Result<JsonObject>>

    // Customer service

    @GET("faqs")
    fun fetchFaq(): Observable<Result<Faqs>>

    /** Body {"quantity": n}: n upload slots for the feedback's pictures. */
    @POST("feedback/tokens")
    fun feedbackTokens(@Body map: Map<String, Int>): Observable<Result<FeedbackTokenResult>>

    @POST("feedback")
    fun postFeedback(@Body feedback: Feedback): Observable<Result<JsonObject>>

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

    /** The user's invite code, promotion codes and group. */
    @GET("invite")
    fun InviteInfo(): Observable<Result<ShareInvite>>

    /** Body {"type": "only_query" | "create"}: the group buy the user leads; "create" starts it. */
    @POST("invite/group")
    fun groundBuy(@Body map: Map<String, String>): Observable<Result<GroundBuyRespone>>

    /** The news page: articles, photos made on each of the last 7 days, the specs most made. */
    @GET("news")
    fun getInform(): Observable<Result<Inform>>

    // Image processing and uploads

    /** {"key": ...} */
    @GET("algorithm/key")
    fun getAlgorithmKey(): Observable<Result<JsonObject>>

    @POST("cut")
    fun cutImage(@Body request: CutRequest): Observable<Result<CutResponse>>

    /**
     * The refined ("turing") cut-out of an uploaded photo (image_key), to the spec (spec_id) or to
     * width_px x height_px; {"task_id": ...}, the task's path under the host.
     */
    @POST("cut/smart")
    fun cutPicForSmart(@Body request: CutRequest): Observable<Result<CutTask>>

    /** {status, result}: a refined cut-out task, by its full address (host + task_id). */
    @GET
    fun getDealCutBitmap(@Url url: String): Observable<Result<CutTaskState>>
    /** count upload slots {key, url}: each photo is PUT to its url, then cut by its key. */
    @GET("oss/batch")
    fun getOssUploadNum(@Query("count") count: Int): Observable<Result<com.cymezo.idpicture.bean.photo.BatchOssUpload>>

    /** One upload slot {origin: {key, url}} for the printing page's photo. */
    @GET("oss/upload")
    fun ossUpload(): Observable<Result<com.cymezo.idpicture.bean.photo.Ossupload>>

    /** The upload slot {key, url} of the mask of the photo the server holds under the body's key. */
    @POST("oss/mask")
    fun CutossUpload(@Body request: com.cymezo.idpicture.bean.photo.CutOssRequest): Observable<Result<com.cymezo.idpicture.bean.photo.CutOssupload>>

    @POST("oss/mask")
    fun ossMaskUpload(@Body request: com.cymezo.idpicture.bean.photo.CutOssRequest): Observable<Result<com.cymezo.idpicture.bean.photo.ChangeMask>>

    /** {token}: a token of the user for the printing page; a print request in the body must name a spec that can be printed. */
    @POST("printing/token")
    fun postToGetPrintingToken(): Observable<Result<Token>>

    @POST("printing/token")
    fun printingUpload(@Body request: com.cymezo.idpicture.bean.PrintingRequest): Observable<Result<Token>>

    /** A print order of the printing page: of an uploaded photo (PrintingRequest) or again of an order (orderPrint). */
    @POST("orders/web-printing")
    fun postWebPrinting(@Body request: com.cymezo.idpicture.bean.PrintingRequest): Observable<Result<OrderResult>>

    @POST("orders/web-printing")
    fun postWebPrinting(@Body request: com.cymezo.idpicture.bean.order.orderPrint): Observable<Result<OrderResult>>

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

    /**
     * A stored-photo order of the photo the server holds under image_url ("oss.<key>"), for the
     * spec (spec_id), on the backdrops, with the text.
     */
    @POST("orders/storage")
    fun saveStoragePhoto(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<Result<OrderResult>>

    /**
     * A stored-photo order made on the save-with-choice page: the photo the server holds under
     * image_url ("oss.<key>") on each of the backdrops, for the spec (spec_id) or of the size of
     * download_spec; every basic colour costs the spec's all-colours price more; a template photo
     * costs its own price (price, in cents).
     */
    @POST("orders/choice")
    fun saveChoicePhoto(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<Result<OrderResult>>

    /** A stored-photo order of a refined photo on the spec's backdrop colours (crop_spec). */
    @POST("orders/turing")
    fun submitTuring(@Body quest: TuringQuest1): Observable<Result<OrderResult>>

    /** A stored-photo order of a refined photo on a custom backdrop (background). */
    @POST("orders/turing")
    fun submitCustomTuring(@Body quest: TuringQuest): Observable<Result<OrderResult>>

    /** Body {order_id, codes}: the user's promotion codes taken off an unpaid order. */
    @POST("orders/codes")
    fun getBeautyOrderCode(@Body body: OrderCodeResult): Observable<Result<BatchOrderResult>>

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

    /** All the user's orders of a type ("printing", "storage"), newest first; state filters them. */
    @GET("orders")
    fun getOrders(@Query("type") type: String, @Query("state") state: String?): Observable<Result<GetOrdersResult>>

    /** As above; printable: the paid ones not yet printed; pickup_station: for that station. */
    @GET("orders")
    fun getOrders(@Query("type") type: String, @Query("printable") printable: Boolean?,
                  @Query("pickup_station") pickupStation: Int?): Observable<Result<GetOrdersResult>>

    /** Body {order_ids}: one batch order that pays them together, less the merge discount. */
    @POST("orders/batch")
    fun batchPay(@Body request: BatchPayRequest): Observable<Result<BatchPayResult>>

    /** Whether the merge discount is offered ("enabled") and what each order takes off by kind. */
    @GET("discounts/merge")
    fun getMergeDiscount(): Observable<Result<JsonObject>>

    /** Prints a paid order at the pickup station's machine. */
    @POST("orders/{id}/print")
    fun putOrderPrint(@Path("id") id: Int): Observable<Result<OrderResult>>

    /** The provinces and cities that have pickup stations: {code: {name, subdivisions: {code: {name}}}}. */
    @GET("pickup_stations/divisions")
    fun getPickupStationDivisions(): Observable<Result<JsonObject>>

    /** The pickup stations of a city (its division code, or one of its districts'): {stations}. */
    @GET("pickup_stations")
    fun getPickupStations(@Query("division_code") divisionCode: String): Observable<Result<PickupStationResponse>>

    @GET("orders/{id}")
    fun getOrder(@Path("id") id: Int): Observable<Result<OrderResult>>

    @POST("orders/{id}/cancel")
    fun cancelOrder(@Path("id") id: Int): Observable<Result<OrderResult>>

    /** The oldest photo screen's photos, body {photos: [base64], print}: to print, or to the computer. */
    @POST("tutu/print")
    fun sendPrint(@Body body: JsonObject): Observable<Result<TuTuResponse>>

    @POST("orders/{id}/complete")
    fun completeOrder(@Path("id") id: Int): Observable<Result<OrderResult>>

    @POST("orders/{id}/email")
    fun sendEmail(@Path("id") orderId: Int, @Body email: Email): Observable<Result<JsonObject>>

    /** Body {type, code}: "purse" pays pay_money from the connected account's balance. */
    @POST("orders/{id}/pay")
    fun payOrder(@Path("id") orderId: Int, @Body check: PayCheck): Observable<Result<OrderResult>>
    @POST("teams/{id}/pay")
    fun payTeam(@Path("id") groupId: Int, @Body check: PayCheck): Observable<Result<JsonObject>>
    /**
     * Body {type: "alipay" | "tenpay" | "cmb", and order_id, group_id, or money with recharge_id}:
     * what the method's SDK is handed for the order, team bill or recharge: {order_string}, the
     * PayReq fields (TenpayParams) or the bank's request (CmbRequest).
     */
    @POST("payments")
    fun payParams(@Body body: Map<String, @JvmSuppressWildcards Any?>): Observable<Result<JsonObject>>
    /** Body {type}: confirms the payment of those pay parameters (by WeChat's prepay id) that WeChat reported paid. */
    @POST("payments/{prepay_id}/pay")
    fun confirmPayment(@Path("prepay_id") prepayId: String, @Body check: PayCheck): Observable<Result<JsonObject>>
    /** Administrative divisions: {code: {name, subdivisions: {code: {name, subdivisions}}}}. */
    @GET("divisions")
    fun getDivisions(): Observable<Result<JsonObject>>
    /** Body {code, order_id}; answers the order repriced with the code. */
    @POST("coupons/apply")
    fun getCodeMoney(@Body body: codeBody): Observable<Result<codeRespon>>
}
