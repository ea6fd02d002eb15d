/*
 * Shows the printing web page in a WebView and connects it to native photo upload and payment. The
 * companion builds the page address from the token, the payment options and the photo choice, then
 * starts the activity with the photo extras. The page calls back through the JavaScript object
 * named payment. It can ask for Alipay or WeChat payment, or call requestImage, which makes submit
 * upload the chosen photo and create a print order. Replies reach the page as __onAppMessage
 * calls. The WebView client answers the page's image requests with local photo files, and the
 * extras read in onCreate pick every branch.
 */
package com.cymezo.idpicture.ui.activity.webinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonObject
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.PrintingMeta
import com.cymezo.idpicture.bean.PrintingRequest
import com.cymezo.idpicture.bean.order.TenpayParams
import com.cymezo.idpicture.bean.order.orderPrint
import com.cymezo.idpicture.bean.photo.CutOssRequest
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.BitmapHolder
import com.cymezo.idpicture.util.CutPhotoStore
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.EditPhotoStore
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PhotoProcessor
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.ui.activity.main.NewMainActivity
import com.cymezo.idpicture.ui.activity.pay.PayManager
import com.cymezo.idpicture.ui.activity.pay.PayResult
import com.tencent.mm.opensdk.openapi.IWXAPI
import okhttp3.HttpUrl
import java.io.FileInputStream
import java.util.HashMap

/**
 * Fields are filled once in onCreate and then read by the interception, submit and back-key logic.
 * The page and the native side meet only through the JavaScript interface methods and the
 * __onAppMessage calls below.
 */
class PrintingWebActivity : WebInfoActivity() {

    /**
     * Every entry point builds an address on the same base and passes data only through the query
     * string and intent extras. originType and formalType are also the serial numbers that
     * requestImage reads back and that submit compares against.
     */
    companion object Launcher {
        const val originType = "origin"
        const val formalType = "formal"

        private fun startPrintingActivity(
            context: Context,
            url: String,
            spec: PhotoSpec?,
            beautyMap: HashMap<String, Int>?,
            clothKey: String?,
            isEdit: Int?,
            changeType: Int?
        ) {
            // SPEC, beauty map and cloth key are put only when not null. isedit and changtype are
            // always put, and onCreate reads a missing or null value back as 0.
            Intent(context, PrintingWebActivity::class.java).putExtra("url", url).apply {
                spec?.let { putExtra("SPEC", it) }
                beautyMap?.also {
                    putExtra("beauty map", beautyMap)

                }
                clothKey?.also {
                    putExtra("cloth key", clothKey)
                }
                putExtra("isedit", isEdit)
                putExtra("changtype", changeType)
                context.startActivity(this)
            }
        }

        /**
         * Reprint launch: only the spec and the order id are put. onCreate therefore sees isEdit
         * and changeType as 0, and a non-zero id sends interception and submit down the
         * existing-order path.
         */
        private fun startPrintingActivityById(context: Context, url: String, spec: PhotoSpec?,id:Int) {
            Intent(context, PrintingWebActivity::class.java).putExtra("url", url).apply {
                spec?.let { putExtra("SPEC", it) }
                putExtra("orderId",id)
                context.startActivity(this)
            }
        }


        /**
         * alipay is always offered and wechat only when the WeChat app is installed. An installed
         * app gives "alipay,wechat"; otherwise the value is just "alipay".
         */
        private fun buildPaymentParam(wechat: IWXAPI): String =
            listOf("alipay").let {
                if (wechat.isWXAppInstalled)
                    it + "wechat"
                else
                    it
            }.joinToString(",")

        /**
         * The token is sent as "Bearer " followed by the token. sheets_number is the size of
         * spec.sizeInfo.sheets as text, so a null sheets list sends the text null.
         */
        fun openPrintingPage(
            context: Context,
            token: String,
            spec: PhotoSpec,
            wechat: IWXAPI,
            isSuited: Boolean,
            beautyMap: HashMap<String, Int>? = null,
            clothKey: String? = null,
            isEdit: Int? = 0,
            changeType: Int? = 0
        ) {
            // The base is a fixed literal, so parse returns a non-null value here. spec.photoType
            // must be set, or the !! below throws.
            val url = HttpUrl.parse(AppUtils.apiHost + "pages/printing.html")!!.newBuilder()
                .addEncodedQueryParameter("spec_name", spec.name)
                .addEncodedQueryParameter(
                    "sheets_number",
                    spec.paper.slots.size.toString()
                )
                .addEncodedQueryParameter("token", "Bearer $token")
                .addEncodedQueryParameter("payment", buildPaymentParam(wechat))
                .apply {
                    // A suited spec sends both image entries as JSON in data; otherwise image_url
                    // names only the origin image address.
                    if (isSuited) {
                        addEncodedQueryParameter("data", buildImageJson())
                    } else {
                        addQueryParameter("image_url", "https://www.thisisafakeurl.com/$originType")
                    }
                    // A photo type above 1 adds the isMarriage flag; types 0 and 1 leave it out.
                    if (spec.category!! > 1) {
                        addQueryParameter("isMarriage", "isMarriage")
                    }
                }
                .build()
                .toString()

            startPrintingActivity(context, url, spec, beautyMap, clothKey, isEdit, changeType)
        }

        /**
         * Builds the same address as openPrintingPage with isSuited false, but the launch carries
         * the order id instead of the beauty, cloth and edit extras.
         */
        fun openPrintingPageById(
            context: Context,
            token: String,
            spec: PhotoSpec,
            wechat: IWXAPI,
            orderId:Int
        ) {
            val url = HttpUrl.parse(AppUtils.apiHost + "pages/printing.html")!!.newBuilder()
                .addEncodedQueryParameter("spec_name", spec.name)
                .addEncodedQueryParameter(
                    "sheets_number",
                    spec.paper.slots.size.toString()
                )
                .addEncodedQueryParameter("token", "Bearer $token")
                .addEncodedQueryParameter("payment", buildPaymentParam(wechat))
                .apply {
                    addQueryParameter("image_url", "https://www.thisisafakeurl.com/$originType")
                    if (spec.category!! > 1) {
                        addQueryParameter("isMarriage", "isMarriage")
                    }
                }
                .build()
                .toString()

            startPrintingActivityById(context, url, spec,orderId)
        }

        /**
         * Opens the page on its order route with no spec. Because spec stays null, a requestImage
         * call from this page does nothing.
         */
        fun openOrderPage(
            context: Context,
            token: String,
            wechat: IWXAPI
        ) {
            val url = HttpUrl.parse(AppUtils.apiHost + "pages/printing.html")!!.newBuilder()
                .addEncodedQueryParameter("route_to", "order")
                .addEncodedQueryParameter("token", "Bearer $token")
                .addEncodedQueryParameter("payment", buildPaymentParam(wechat))
                .build()
                .toString()

            // No spec, beauty map or cloth key is put, so onCreate leaves those fields null.
            startPrintingActivity(context, url, null, null, null, 0, 0)
        }

        // Image table handed to the page: the original photo and the suited (formal) photo
        private fun buildImageJson(): String {
            val suited = mapOf(
                "imageUrl" to "https://www.thisisafakeurl.com/suited",
                "serialNumber" to formalType
            )
            val origin = mapOf(
                "imageUrl" to "https://www.thisisafakeurl.com/$originType",
                "serialNumber" to originType
            )
            // Gson writes the entries keyed by serial number, origin first then formal. The formal
            // entry's image address ends in suited, the address that shouldInterceptRequest maps
            // to setFormal(true).
            val map = mutableMapOf<String, Map<String, String>>()
            map[originType] = origin
            map[formalType] = suited
            return App.getComponent().gson.toJson(map)
        }
    }

    private var spec: PhotoSpec? = null
    /**
     * 0 means no existing order. onCreate overwrites it with the intent value, which defaults to
     * 0, so it is non-null afterwards.
     */
    private var orderId: Int? = 0
    private var clothKey: String? = null
    private var beautyMap: HashMap<String, Int>? = null
    /**
     * Selects the photo source in submit and shouldInterceptRequest. 0 uses PhotoProcessor or
     * ImageProcess, 1 uses CutPhotoStore, and 2 uses BitmapHolder or EditPhotoStore.
     * changeType then splits 2 into a mask upload (0) or a direct order (1).
     */
    private var isEdit: Int? = 0
    private var changeType: Int? = 0
    /**
     * Set when submit starts and cleared when an upload fails. While true and the page has no
     * history, the back key selects index 2 in MainActivity and returns there instead of
     * finishing.
     */
    private var orderCreated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spec = intent.getParcelableExtra<PhotoSpec>("SPEC")
        orderId = intent.getIntExtra("orderId",0)
        clothKey = intent.getStringExtra("cloth key")
        isEdit = intent.getIntExtra("isedit", 0)
        changeType = intent.getIntExtra("changtype", 0)
        // Unchecked cast; a missing extra gives null.
        beautyMap = intent.getSerializableExtra("beauty map") as HashMap<String, Int>?
        PayManager.setCallback { result ->
            when (result) {
                // Success reports true to the page, while failure and cancel both report false, so
                // the page cannot tell those two apart. The listener is one property on
                // PayManager, and onDestroy releases it.
                PayResult.Success -> notifyPayResult(true)
                PayResult.Failed, PayResult.Cancelled -> notifyPayResult(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PayManager.clear()
    }

    private fun notifyPayResult(success: Boolean) {
        // WebView.loadUrl must run on the UI thread, so the call is posted there whatever thread
        // the pay result arrives on.
        runOnUiThread {
            // The page receives, for example, __onAppMessage({type:'payResult',value:true}), with
            // success inlined as a bare boolean.
            findViewById<WebView>(R.id.webView).loadUrl("javascript:__onAppMessage({type:'payResult',value:$success})")
        }
    }

    /**
     * Sends the new print order id as a quoted string, e.g. value:'123'. Unlike notifyPayResult,
     * this calls loadUrl directly on the current thread.
     */
    private fun notifyImageUploaded(printOrderId: String) {
        findViewById<WebView>(R.id.webView).loadUrl("javascript:__onAppMessage({type:'uploadImage',value:'$printOrderId'})")
    }

    /**
     * The page passes a ready-made order string, which PayManager hands to Alipay. The outcome
     * comes back through the listener set in onCreate.
     */
    @JavascriptInterface
    fun askAliRequest(orderStr: String) {
        PayManager.requestAliPay(orderStr, this)
    }

    @Suppress("unused")
    @JavascriptInterface
    fun askWechatRequest(
        noncestr: String,
        partnerid: String,
        prepayid: String,
        timestamp: String,
        sign: String,
        appid: String,
        pkg: String
    ) {
        // timestamp arrives as text, and toInt throws NumberFormatException if it is not a whole
        // number. The other fields go into TenpayParams unchanged.
        PayManager.requestWechatPay(
            TenpayParams(
                appId = appid,
                nonceStr = noncestr,
                packageValue = pkg,
                partnerId = partnerid,
                prepayId = prepayid,
                sign = sign,
                timeStamp = timestamp.toInt()
            ),
            iwxapi,
            this
        )
    }

    /**
     * Appends a suffix ending in formalType to the WebView's existing user agent.
     */
    override fun doBeforeLoad() {
        (findViewById<WebView>(R.id.webView)).settings.apply {
            userAgentString = "$userAgentString app/leqiApp/ex/$formalType"
        }
        // Exposes this activity to script as payment, so askAliRequest, askWechatRequest,
        // requestImage and moreOrder can be called from the page. An added interface only appears
        // on pages loaded afterwards, which is why this step comes before the load.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(
            this,
            "payment"
        )
    }

    // Always the WebView: the page needs the bridge, which a browser tab would not have.
    override fun openWithWebView(): Boolean = true

    override fun webViewClient(): TelLinkWebViewClient =
        object : TelLinkWebViewClient(this) {

            // Called for every request the page makes. Returning null lets the WebView fetch the
            // address normally, while a response serves a local PNG in its place.
            override fun shouldInterceptRequest(
                view: WebView,
                url: String
            ): WebResourceResponse? {
                // Reprinting an existing order only serves the original photo
                if(orderId != 0){
                    // Only the origin image address is answered. If getOriginFile returns null,
                    // control falls through to the return null below.
                    when (url) {
                        "https://www.thisisafakeurl.com/$originType" ->
                            PrintOrderManager.getOriginFile(this@PrintingWebActivity)?.let {
                                return WebResourceResponse(
                                    "image/png",
                                    "utf-8",
                                    FileInputStream(it)
                                )
                            }
                    }
                    return null
                }
                Logger.log("1")
                // The requested image address sets PhotoProcessor's formal flag: suited means true
                // and origin means false. Any other address goes to the network untouched.
                when(url){
                    "https://www.thisisafakeurl.com/suited"->{
                        PhotoProcessor.setFormal(true)
                    }
                    "https://www.thisisafakeurl.com/$originType"->{
                        PhotoProcessor.setFormal(false)
                    }
                    else->{
                        return null
                    }
                }
                Logger.log("2")
                // The file depends on isEdit alone, not on the address. 1 serves the mask file, 2
                // the formal file, and anything else getOriginFileById. A null file also falls
                // back to a normal load.
                val file=if(isEdit!=null&& isEdit ==1){
                    PrintOrderManager.getMaskFile(this@PrintingWebActivity)?:return null
                }else if(isEdit!=null&& isEdit ==2){
                    PrintOrderManager.getFormalFile(this@PrintingWebActivity)?: return null
                }else{
                    PrintOrderManager.getOriginFileById(this@PrintingWebActivity)?:return null
                }
                // Every served file is labelled image/png with utf-8, whatever the address.
                return WebResourceResponse(
                        "image/png",
                        "utf-8",
                        FileInputStream(file)
                )
            }
        }

    /**
     * Two-argument form. The name text holds both the customer name and the print method, split on
     * a separator, and the order always uses the origin serial.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun requestImage(name: String, phone: String) {
        Logger.log("old requestImage")
        Logger.log("old requestImage" + spec)
        spec?.apply {
            // args[0] becomes the name and args[1] the print method. Text without the separator
            // gives a single element, and args[1] then throws.
            val args=name.split("-leqi-")
            val printingMeta = PrintingMeta(
                    name = args[0], printMethod = args[1], clientPhone = phone)
            // id!! throws when the spec has no id, while the JSON form below sends 0 instead.
            runOnUiThread { submit(printingMeta, id!!, originType) }
        }
    }

    @JavascriptInterface
    fun requestImage(json: String) {
        Logger.log(json)
        // Reads serialNumber, name, printNumber and phone. A missing key makes the lookup null,
        // and asString then throws. printNumber is stored as printMethod.
        val jObj: JsonObject = gson().fromJson(json, JsonObject::class.java)
        spec?.let {
            val imgSerial = jObj["serialNumber"].asString
            val printingMeta = PrintingMeta(
                name = jObj["name"].asString,
                printMethod = jObj["printNumber"].asString,
                clientPhone = jObj["phone"].asString
            )
            // A null or zero specId is sent as 0, so submit always gets a number.
            if(it.id==null||it.id==0){
                runOnUiThread { submit(printingMeta, 0, imgSerial) }
            }else {
                runOnUiThread { submit(printingMeta, it.id!!, imgSerial) }
            }
        }
    }

    /**
     * An existing order (non-zero orderId) takes priority over isEdit. isEdit 0 splits on
     * spec.ossEnabled and photoType, 1 uploads the cut mask, and 2 splits on changeType. Each
     * order goes to PrintOrderManager as a PrintingRequest plus a PrintingRequest1 built from the
     * same values. Its callback passes the new print order id to notifyImageUploaded. It runs on the
     * UI thread (it shows the loading dialog), while the page calls requestImage on the bridge's.
     */
    private fun submit(printingMeta: PrintingMeta, specId: Int, serialNumber: String) {
        // Set before any upload starts, so a back press during the upload already leads to the
        // main screen. Each failure handler clears it again.
        orderCreated = true
        Logger.log("text ${findViewById<TextView>(R.id.text)} type $serialNumber")
        // Serial formal pairs with the suited image in buildImageJson. For example, origin makes
        // formal false, which later drops clothKey from backdrop processing.
        val formal = serialNumber == formalType
        showLoading()
        // Reprint needs no upload: the existing orderId and the new meta go straight to
        // requestOrder, with printMethod null.
        if(orderId != 0){
            val printingOrder=orderPrint(
                    printMethod = null,
                    orderId = orderId!!,
                    meta = printingMeta
            )
            val printingOrderAlt=orderPrint(
                    printMethod = null,
                    orderId = orderId!!,
                    meta = printingMeta
            )
            PrintOrderManager.requestOrder(printingOrder, printingOrderAlt, this) { orderId ->
                notifyImageUploaded(orderId)
            }
        }else if(isEdit == 0){
            // A null ossEnabled counts as false.
            if (spec?.ossEnabled !=null&& spec?.ossEnabled!!) {
                // A photoType other than 1 uploads through PhotoUploadMapper and orders with
                // PhotoProcessor's formal key and name. Type 1 uses OriginPhotoUploadMapper with
                // the origin key and name.
                if (spec?.category != 1) {
                    // ossUpload fetches an upload descriptor, and ResponseMapper unwraps it. The
                    // mapper then pushes the bitmap bytes inside map, so a throw there, including
                    // a failed !!, reaches the error handler. transformer is applied after both
                    // mappers.
                    compositeDisposable.add(App
                            .getComponent()
                            .networkService
                            .ossUpload()
                            .map(ResponseMapper())
                            .map(PhotoUploadMapper)
                            .compose(RxSchedulers.applySchedulers())
                            .doOnSubscribe(PhotoUploadStartConsumer)
                            .subscribe({
                                hideLoading()
                                val printingOrder = PrintingRequest(
                                        specId = specId,
                                        formalPhotoId = PhotoProcessor.getFormalKey()!!,
                                        formalPhotoKey = PhotoProcessor.getFormalName()!!,
                                        originPhotoId = null,
                                        originPhotoKey = null,
                                        printMethod = printingMeta
                                )
                                val printingOrderAlt = PrintingRequest(
                                        specId = specId,
                                        formalPhotoId = PhotoProcessor.getFormalKey()!!,
                                        formalPhotoKey = PhotoProcessor.getFormalName()!!,
                                        originPhotoId = null,
                                        originPhotoKey = null,
                                        printMethod = printingMeta
                                )
                                // Whatever the local names, requestOrderAlt receives the
                                // PrintingRequest first and the PrintingRequest1 second in every
                                // branch.
                                PrintOrderManager.requestOrderAlt(printingOrderAlt,printingOrder, this) { orderId ->
                                    notifyImageUploaded(orderId)
                                }
                            }, { t ->
                                orderCreated = false
                                // Only the message is logged; the page gets no __onAppMessage for
                                // a failed upload.
                                Logger.log(t.localizedMessage)
                                hideLoading()
                            }))
                } else {
                    compositeDisposable.add(App
                            .getComponent()
                            .networkService
                            .ossUpload()
                            .map(ResponseMapper())
                            .map(OriginPhotoUploadMapper)
                            .compose(RxSchedulers.applySchedulers())
                            .doOnSubscribe(OriginUploadStartConsumer)
                            .subscribe({
                                hideLoading()
                                // Resets PhotoProcessor's formal flag to the serial the page
                                // chose, since each intercepted image request may have changed it.
                                PhotoProcessor.setFormal(formal)
                                // The origin key and name fill the formalPhoto fields, and the
                                // origin fields stay null.
                                val printingOrder = PrintingRequest(
                                        specId = specId,
                                        formalPhotoId = PhotoProcessor.getOriginKey()!!,
                                        formalPhotoKey = PhotoProcessor.getOriginName()!!,
                                        originPhotoId = null,
                                        originPhotoKey = null,
                                        printMethod = printingMeta
                                )
                                val printingOrderAlt = PrintingRequest(
                                        specId = specId,
                                        formalPhotoId = PhotoProcessor.getOriginKey()!!,
                                        formalPhotoKey = PhotoProcessor.getOriginName()!!,
                                        originPhotoId = null,
                                        originPhotoKey = null,
                                        printMethod = printingMeta
                                )
                                PrintOrderManager.requestOrderAlt(printingOrder, printingOrderAlt, this) { orderId ->
                                    notifyImageUploaded(orderId)
                                }
                            }, { t ->
                                orderCreated = false
                                Logger.log(t.localizedMessage)
                                hideLoading()
                            }))
                }
            } else {

                // Without OSS, a photoType other than 1 uploads through FormalPhotoUploadMapper.
                // Type 1 has a backdrop photo rendered by ImageProcess instead.
                if (spec?.category != 1) {
                    compositeDisposable.add(App
                            .getComponent()
                            .networkService
                            .ossUpload()
                            .map(ResponseMapper())
                            .map(FormalPhotoUploadMapper)
                            .compose(RxSchedulers.applySchedulers())
                            .doOnSubscribe(UploadStartConsumer)
                            .subscribe({
                                hideLoading()
                                val printingOrder = PrintingRequest(
                                        specId = specId,
                                        formalPhotoId = PhotoProcessor.getFormalKey()!!,
                                            formalPhotoKey = PhotoProcessor.getFormalName()!!,
                                        originPhotoId = null,
                                        originPhotoKey = null,
                                        printMethod = printingMeta
                                )
                                val printingOrderAlt= PrintingRequest(
                                        specId = specId,
                                        formalPhotoId = PhotoProcessor.getFormalKey()!!,
                                            formalPhotoKey = PhotoProcessor.getFormalName()!!,
                                        originPhotoId = null,
                                        originPhotoKey = null,
                                        printMethod = printingMeta
                                )
                                // Same argument order as the OSS branch, with the PrintingRequest
                                // first.
                                PrintOrderManager.requestOrderAlt(printingOrderAlt,printingOrder,this) { printOrderId ->
                                    notifyImageUploaded(printOrderId)
                                }
                            }, { t ->
                                orderCreated = false
                                Logger.log(t.localizedMessage)
                                hideLoading()
                            }))
                } else {

                    // Both callbacks are registered before process is called, so its result finds
                    // them in place. The result's id and url fill the formal photo fields.
                    ImageProcess.setOnSuccess {
                        hideLoading()
                        PhotoProcessor.setFormal(formal)
                        val printingOrder = PrintingRequest(
                                specId = specId,
                                formalPhotoId = it.key,
                                formalPhotoKey = it.maskUrl,
                                originPhotoId = null,
                                originPhotoKey = null,
                                printMethod = printingMeta
                        )
                        val printingOrderAlt = PrintingRequest(
                                specId = specId,
                                formalPhotoId = it.key,
                                formalPhotoKey = it.maskUrl,
                                originPhotoId = null,
                                originPhotoKey = null,
                                printMethod = printingMeta
                        )
                        // This branch orders through requestImageOrder instead of requestOrderAlt,
                        // still with the PrintingRequest first.
                        PrintOrderManager.requestImageOrder(printingOrder,printingOrderAlt,this) { printOrderId ->
                            notifyImageUploaded(printOrderId)
                        }
                    }
                    // The error value is shown as a toast, and the page is not told.
                    ImageProcess.setOnError {
                        orderCreated = false
                        hideLoading()
                        Toasts.show(it)
                    }
                    // clothKey applies only to the formal choice. Beauty data and the styled
                    // background are always passed, and random is null.
                    ImageProcess.cut(
                            null,
                            spec!!,
                            if (formal) clothKey else null,
                            beautyMap,
                            true
                    )

                }
            }
        }else if(isEdit!=null&& isEdit ==1){
            // Requests an upload target keyed by CutPhotoStore.getKey. CutOssUploadMapper then
            // uploads the resized mask and passes the descriptor on unchanged.
            compositeDisposable.add(App
                    .getComponent()
                    .networkService
                    .CutossUpload(CutOssRequest(CutPhotoStore.getKey()!!))
                    .map(ResponseMapper())
                    .map(CutOssUploadMapper)
                    .compose(RxSchedulers.applySchedulers())
                    .doOnSubscribe(CutOssUploadStartConsumer)
                    .subscribe({
                        hideLoading()
                        // The cut photo key becomes the formal key and the descriptor's key the
                        // maskKey; no photo id is set.
                        val printingOrder = PrintingRequest(
                                specId = specId,
                                formalPhotoKey = CutPhotoStore.getCutKey(),
                                originPhotoId = null,
                                originPhotoKey = null,
                                printMethod = printingMeta,
                                maskKey = it.key
                        )
                        val printingOrderAlt = PrintingRequest(
                                specId = specId,
                                formalPhotoKey = CutPhotoStore.getCutKey(),
                                originPhotoId = null,
                                originPhotoKey = null,
                                printMethod = printingMeta,
                                maskKey = it.key
                        )
                        // Inside this callback, it is the print order id, which shadows the
                        // descriptor's it.
                        PrintOrderManager.requestOrder(
                                printingOrder,printingOrderAlt
                                ,this) {
                            notifyImageUploaded(it)
                        }
                    }, { t ->
                        orderCreated = false
                        Logger.log(t.localizedMessage)
                        hideLoading()
                    }))

        }else if(isEdit!=null&& isEdit ==2){

            // changeType 0 uploads the mask before ordering, and 1 orders at once from
            // EditPhotoStore. Any other value creates no order.
            if(changeType==0){

                // Requests an upload target keyed by BitmapHolder.getKey. MaskUploadMapper uploads
                // the transformed mask bitmap before the order is built.
                compositeDisposable.add(App
                        .getComponent()
                        .networkService
                        .ossMaskUpload(
                            CutOssRequest(
                                BitmapHolder.imageKey()!!
                            )
                        )
                        .map(ResponseMapper())
                        .map(MaskUploadMapper)
                        .compose(RxSchedulers.applySchedulers())
                        .doOnSubscribe(MaskUploadStartConsumer)
                        .subscribe({
                            hideLoading()
                            // BitmapHolder's key becomes the formal key and the uploaded mask's key
                            // the maskKey.
                            val printingOrder = PrintingRequest(
                                    specId = specId,
                                    formalPhotoKey = BitmapHolder.imageKey(),
                                    originPhotoId = null,
                                    originPhotoKey = null,
                                    printMethod = printingMeta,
                                    maskKey = it.key!!
                            )
                            val printingOrderAlt = PrintingRequest(
                                    specId = specId,
                                    formalPhotoKey = BitmapHolder.imageKey(),
                                    originPhotoId = null,
                                    originPhotoKey = null,
                                    printMethod = printingMeta,
                                    maskKey = it.key!!
                            )
                            PrintOrderManager.requestOrder(
                                    printingOrder,printingOrderAlt
                                    ,this) {
                                notifyImageUploaded(it)
                            }
                        }, { t ->
                            orderCreated = false
                            Logger.log(t.localizedMessage)
                            hideLoading()
                        }))
            }else if(changeType==1){
                // No upload happens here. The order carries EditPhotoStore's mask key, its key and
                // the corrected flag.
                val printingOrder = PrintingRequest(
                        specId = specId,
                        formalPhotoKey = EditPhotoStore.getMaskKey(),
                        originPhotoId = null,
                        originPhotoKey = null,
                        printMethod = printingMeta,
                        maskKey = EditPhotoStore.getKey()!!,
                        corrected = EditPhotoStore.isCorrected()
                )
                val printingOrderAlt = PrintingRequest(
                        specId = specId,
                        formalPhotoKey = EditPhotoStore.getMaskKey(),
                        originPhotoId = null,
                        originPhotoKey = null,
                        printMethod = printingMeta,
                        maskKey = EditPhotoStore.getKey()!!,
                        corrected = EditPhotoStore.isCorrected()
                )
                PrintOrderManager.requestOrder(
                        printingOrder,printingOrderAlt
                        ,this) {
                    notifyImageUploaded(it)
                }
            }

        }

    }

    /**
     * Web history comes first: while the page can go back, the back key steps back in it. Only at
     * the first page does orderCreated choose between returning to MainActivity and a normal
     * finish.
     */
    override fun onBackPressed() {
        when {
            findViewById<WebView>(R.id.webView).canGoBack() -> findViewById<WebView>(R.id.webView).goBack()
            orderCreated -> {
                NewMainActivity.setTab(2)
                goToMain()
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * Page-initiated return to the main screen. Interface calls arrive off the UI thread, hence
     * runOnUiThread. Unlike the back key, it does not call MainActivity.select.
     */
    @JavascriptInterface
    fun moreOrder() {
        runOnUiThread {
            goToMain()
        }
    }

}
