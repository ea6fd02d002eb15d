/*
 * Shows a base ID photo and a refined version side by side so the user can pick one to print or
 * save. The base image is composed off the main thread from the NewImages state onto the chosen
 * backdrop. The refined image comes from a server cut task that is polled until it finishes, then
 * downloaded and composed onto the same backdrop. Tapping ReBase or ReTuring sets `type`, which
 * decides what print and save do, and many steps also update the shared NewImages preview and
 * refined state. Saving a refined photo goes through the presenter, and `onOrderCreated` then
 * applies any coupon codes from `onNewIntent` before paying.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat

import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Cloth
import com.cymezo.idpicture.bean.CodeList
import com.cymezo.idpicture.bean.CutRequest
import com.cymezo.idpicture.bean.CutResponse
import com.cymezo.idpicture.bean.ImageResult
import com.cymezo.idpicture.bean.ShareInvite
import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.order.BatchOrderResult
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.order.OrderCodeResult
import com.cymezo.idpicture.bean.order.TuringQuest
import com.cymezo.idpicture.bean.order.TuringQuest1
import com.cymezo.idpicture.bean.photo.Backdrop1
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.bean.photo.UploadPhotoSpec
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity3
import com.cymezo.idpicture.ui.activity.discounts.DiscountMainActivity
import com.cymezo.idpicture.ui.activity.edit.BeautifyOptions
import com.cymezo.idpicture.ui.activity.order.OrderTuringDetailActivity
import com.cymezo.idpicture.ui.activity.pay.PayLauncher
import com.cymezo.idpicture.ui.activity.webinfo.WebInfoActivity
import com.cymezo.idpicture.ui.afterFinish
import com.cymezo.idpicture.ui.api
import com.cymezo.idpicture.ui.beforeCreate
import com.cymezo.idpicture.ui.disposables
import com.cymezo.idpicture.ui.disposablesOrNull
import com.cymezo.idpicture.ui.gson
import com.cymezo.idpicture.ui.requirePhotoSpec
import com.cymezo.idpicture.util.AppUtil
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.BitmapUtil
import com.cymezo.idpicture.util.FileUtil
import com.cymezo.idpicture.util.FormatUtil
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.NewImages
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.analyClick
import com.cymezo.idpicture.util.analyPage
import com.cymezo.idpicture.util.clickEvent
import com.cymezo.idpicture.util.clicks
import com.cymezo.idpicture.view.maskEdit.CutCallback
import com.cymezo.idpicture.view.maskEdit.MaskEditListener

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_turing_compare_preview.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the PreviewView for a PreviewPresenter; the presenter reports back through onPrice,
 * onOrderCreated and onError.
 */
class TuringComparePreviewActivity : BaseActivity3(), PreviewView {

    private lateinit var photoSpec: PhotoSpec
    private var presenter: PreviewPresenter? = null
    /**
     * Read from the "custom" extra and passed on unchanged to SavePhotoActivity.
     */
    private var custom: Int = 0
    /**
     * Index into photoSpec.backdrops or getBackdropsSpecial(); baseColor decides which list is
     * used.
     */
    private var position: Int = 0
    private var text: String? = null

    /**
     * Selected photo: 1 is the base photo and 2 is the refined one. Print and save show a toast
     * and do nothing for any other value. initIntentData starts it at 1.
     */
    private var type = 0

    /**
     * Refined cut composed onto the backdrop; null until processTuringBitmap succeeds, and the
     * expand and reveal handlers check it before using it.
     */
    private var turingBitmap: Bitmap? = null
    /**
     * Set only by showLoadedBitmaps; onBitmapLoadError closes the page only while this is still
     * null.
     */
    private var baseBitmap: Bitmap? = null

    /**
     * Refined cut before any backdrop is added; it is handed to NewImages as the refined bitmap
     * when a type 2 photo is printed or saved.
     */
    private var turingNoBackBitmap: Bitmap? = null


    /**
     * Non-null means the photo is clothed, so the cloth price is added in onPrice and cutPhoto
     * stores the result as the clothed image key.
     */
    private var currentClothKey: String? = null

    /**
     * Read once when the activity is constructed, not re-read when NewImages changes later.
     */
    private val isEnhanced = NewImages.isSuited()

    private var isLoaded = false
    /**
     * Defaults to -1 when the extra is missing. Only 0 selects photoSpec.backdrops; any other
     * value, -1 included, selects getBackdropsSpecial(). Because Color.TRANSPARENT is 0, the save
     * handler's check picks the same list.
     */
    private var baseColor: Int = 0
    private var reorder = 0
    /**
     * Stops a second scale preview from opening before onResume clears the flag. The base and
     * refined expand buttons share it.
     */
    private var baseExpanded = false
    private var isSuitedInEdit = false

    /**
     * Last invite info; onNewIntent reuses it to rebuild the promo label when no discount is
     * applied.
     */
    private var shareInvite: ShareInvite? = null
    /**
     * Coupon codes parsed in onNewIntent; onOrderCreated attaches them to the order, and the promo
     * button sends them to the discount page.
     */
    private var codeList: CodeList? = null

    /**
     * Refined price plus the cloth price when a cloth key is set; sent to DiscountMainActivity as
     * the "price" extra.
     */
    private var totalPrice = 0
    private var discountTotal = 0

    /**
     * Requests a refined cut (turing true, no resize, no advanced cutout) and, once the polled
     * task returns an image, stores its key in NewImages and composes it. The callback reports
     * success only when turingBitmap ends up non-null, because processTuringBitmap catches its own
     * exceptions.
     */
    private fun cutPhoto(
        id: PhotoSpec,
        key: String?,
        beautyMap: HashMap<String, Int>?,
        callback: CutCallback? = null
    ) {
        requestSmartCut(
            id,
            key,
            beautyMap,
            false,
            false,
            true,
            object : MaskEditListener {
                override fun onSuccess(re: ImageResult) {
                    // A non-null cloth key means the server cut the clothed image, so the result
                    // key is stored as the clothed key and not as the plain one.
                    isSuitedInEdit = key != null
                    if (isSuitedInEdit) {
                        NewImages.setClothedImageKey(re.key)
                    } else {
                        NewImages.setImageKey(re.key)
                    }
                    val bitmap = re.bitmap!!
                    // Composition runs on the main thread here, since this listener is called from
                    // the ioToMain subscriber in loadCutResult.
                    processTuringBitmap(bitmap)
                    if (turingBitmap != null) callback?.onSuccess() else callback?.onFailure()
                }

                override fun onFailure() {
                    callback?.onFailure()
                }

                override fun onError() {

                }

            })
    }


    /**
     * Reads the launch extras, asks for prices and starts the refined cut. It must run after the
     * presenter is attached in initData, or the requestPrice call is skipped by the safe call.
     */
    private fun initIntentData() {
        photoSpec = requirePhotoSpec()
        if (!photoSpec.canPrint) {
            linPrinter.visibility = View.GONE
        }
        custom = intent.getIntExtra("custom", 0)
        position = intent.getIntExtra("backdrop id", 0)
        text = intent.getStringExtra("text")

        // -1 is non-zero, so a missing extra selects the special backdrops.
        baseColor = intent.getIntExtra("basecolor", -1)

        beautyMap = intent.getSerializableExtra("beauty map") as HashMap<String, Int>?
        currentClothKey = intent.getStringExtra("cloth key")
        // The price result arrives later through onPrice.
        presenter?.requestPrice(photoSpec.id)

        //设置选中图层
        turingreprice.paintFlags = turingreprice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // The initial selection is the base photo: restorke gets the highlight background,
        // restorke1 loses it and RePromo is hidden. ReBase's click handler repeats the same steps.
        basereprice.visibility = View.GONE
        restorke.setBackgroundResource(R.drawable.corner_white_blue_line_rad_2)
        restorke1.setBackgroundDrawable(null)
        type = 1
        RePromo.visibility = View.INVISIBLE

        // The cut runs alongside loadBaseBitmap, so either may finish first.
        cutPhoto(photoSpec, currentClothKey, beautyMap, object : CutCallback {
            // Marks the refined pane as failed, leaves the cover over it and moves the selection
            // back to the base photo. baseBitmap may still be null here if the base image has not
            // finished loading.
            override fun onFailure() {
                isLoaded = true
                progress.visibility = View.GONE
                cover.visibility = View.VISIBLE
                type = 1
                RePromo.visibility = View.INVISIBLE
                restorke.setBackgroundResource(R.drawable.corner_white_blue_line_rad_2)
                restorke1.setBackgroundDrawable(null)
                NewImages.setPreviewBitmap(baseBitmap)
                Toasts.show("精修证件照制作失败")
            }

            // Progress is visible only if the user tapped the covered ReTuring before the result
            // arrived. In that case the cover is removed now; otherwise it stays until the user
            // taps it.
            override fun onSuccess() {
                if (progress.visibility == View.VISIBLE) {
                    progress.visibility = View.GONE
                    cover.visibility = View.GONE
                }

            }

            override fun onError() {
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.activity_turing_compare_preview

    /**
     * The steps run in order: the presenter is created before initIntentData needs it, and the
     * container stays invisible until showLoadedBitmaps has sized both panes. The price request,
     * the refined cut, the base composition and the invite lookup then run concurrently.
     */
    override fun initData() {
        super.initData()

        reorder = intent.getIntExtra("REORDER", 0)
        presenter = PreviewPresenter()
        presenter!!.attachView(this)

        container.visibility = View.INVISIBLE
        analyPage("基础证件照页")
        initIntentData()
        loadBaseBitmap()
        loadInviteInfo()

    }

    /**
     * The result only sets the promo label text through showPromoInfo.
     */
    private fun loadInviteInfo() {
        disposables().add(
            api()
                .InviteInfo()
                .map(ResponseMapper())
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                    { invite ->
                        showPromoInfo(invite)
                    },
                    { e ->
                        showInviteError(e)
                    }
                )
        )
    }

    private fun showInviteError(e: Throwable) {
        Logger.error(e)
        Toasts.showError(e)
    }

    /**
     * Composes the base photo on an IO thread and hands it to the main thread through
     * RxSchedulers.ioToMain.
     */
    private fun loadBaseBitmap() {
        disposables().add(Observable.fromCallable { createBackdropBitmap() }
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                { bitmap ->
                    showLoadedBitmaps(bitmap)
                },
                { e ->
                    onBitmapLoadError(e)
                }
            )
        )
    }

    /**
     * When the spec has no id (0 or null), it first chooses which NewImages image is active: the
     * refined suit if enhanced and clothed, the refined image if only clothed, and otherwise the
     * suit flag follows isEnhanced. Specs with an id use the original image. It then composes the
     * active image onto the backdrop at position.
     */
    private fun createBackdropBitmap(): Bitmap {
        if (photoSpec.id == null || photoSpec.id == 0) {
            // isEnhanced is true in this branch, so setRefinedSuit always receives true.
            if (isEnhanced && NewImages.hasClothed())
                NewImages.setRefinedSuit(isEnhanced)
            else if (NewImages.hasClothed())
                NewImages.setRefined(true)
            else
                if (isEnhanced)
                    NewImages.setUseSuit(true)
                else
                    NewImages.setUseSuit(false)
        } else NewImages.setActiveImage(NewImages.originalImage())

        // baseColor 0 uses the regular backdrop list; any other value uses the special list, and
        // its non-null assertion throws if that list is missing.
        return NewImages.composeBackground(
            (if (baseColor == 0) photoSpec.backdrops else photoSpec.getBackdropsSpecial()!!)[position],
            photoSpec,
            text
        )
    }

    /**
     * Layout is done inside post, where Concontainer has been measured. Each pane gets half of the
     * width left after 39dp, and the height minus 146dp. For example, a 1080px-wide container at
     * density 3 gives (1080 - 117) / 2 = 481px per pane.
     */
    private fun showLoadedBitmaps(bitmap: Bitmap) {
        Concontainer.post {
            val w2 =
                ((Concontainer.width - AppUtil.dpToPx(39f)) / 2.0).toInt()
            val h1 =
                Concontainer.height - AppUtil.dpToPx(146f)
            val bW =
                bitmap.width
            val bH =
                bitmap.height
            fitLayoutToBitmap(w2, h1, bW, bH, ReBase)

            // The refined pane uses the same box and the base bitmap's size, so both panes get the
            // same margins; this call also triggers the blurred cover.
            fitLayoutToBitmap(
                ((Concontainer.width - AppUtil.dpToPx(39f)) / 2.0).toInt(),
                Concontainer.height - AppUtil.dpToPx(146f),
                bitmap.width,
                bitmap.height,
                ReTuring

            )
            // The container is made visible here even if the refined cut has already failed, so
            // the base photo is still shown.
            container.visibility = View.VISIBLE
        }
        baseBitmap = bitmap


        NewImages.setPreviewBitmap(bitmap)
        baseImg.setImageBitmap(bitmap)

        // The refined pane first shows the base photo; processTuringBitmap replaces it, and
        // setCoverImage snapshots this pane for the blurred cover.
        turingImg.setImageBitmap(bitmap)
    }

    private fun onBitmapLoadError(e: Throwable) {
        // The page closes when there is no base bitmap to show.
        if (baseBitmap == null) {
            Toasts.showError(Throwable("图片上传失败请重试"))
            finish()
            afterFinish()
        }
    }

    /**
     * Builds a CutRequest that sends the spec id when there is one, and otherwise the spec's pixel
     * height and width. The crop spec is joined with ", ", and a null crop spec becomes an empty
     * string. A successful submit starts polling with the returned task id. A failed submit calls
     * onFailure and does not poll.
     */
    private fun requestSmartCut(
        photoSpec: PhotoSpec,
        clothKey: String? = null,
        beautyMap: Map<String, Int>? = BeautifyOptions.buildKeyMap(),
        needResize: Boolean = false,
        advanceCutout: Boolean = false,
        turing: Boolean = false,
        maskEditListener: MaskEditListener? = null
    ) {
        val specId = photoSpec.id
        val request: CutRequest
        request = if (specId != 0 && photoSpec.id != null) {
            CutRequest(
                photoSpec.id,
                null,
                null,
                null,
                clothKey,
                photoSpec.cropSpec.orEmpty().joinToString(),
                beautyMap,
                null,
                ImageProcess.imageKey,
                needResize,
                advanceCutout,
                turing
            )
        } else {
            CutRequest(
                null,
                null,
                photoSpec.heightPx,
                photoSpec.widthPx,
                clothKey,
                photoSpec.cropSpec.orEmpty().joinToString(),
                beautyMap,
                null,
                ImageProcess.imageKey,
                needResize,
                advanceCutout,
                turing
            )
        }
        // The image key logged here is also the key passed to pollDealCutBitmap.
        Logger.debug(ImageProcess.imageKey + ":AAAAA")

        disposables().add(
            api()
                .cutPicForSmart(request)
                .map(ResponseMapper())
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                    {
                        Logger.debug(gson().toJson(it))
                        pollDealCutBitmap(ImageProcess.imageKey!!, it.taskId, maskEditListener)
                    },
                    {
                        maskEditListener?.onFailure()
                    }
                )
        )
    }


    /**
     * Keeps the raw cut for later saving, then composes it onto the same backdrop that
     * createBackdropBitmap uses. The processing flag is cleared on both the normal and the
     * exception path, so a failed compose does not leave it set. On an exception turingBitmap
     * keeps its earlier value.
     */
    private fun processTuringBitmap(bitmap: Bitmap) {
        try {
            turingNoBackBitmap = bitmap
            NewImages.setProcessing(true)

            turingBitmap = NewImages.composeTuring(
                bitmap,
                if (baseColor == 0) {
                    photoSpec.backdrops[position]
                } else {
                    photoSpec.getBackdropsSpecial()!![position]
                },
                photoSpec,
                text
            )

            NewImages.setProcessing(false)

            turingImg.setImageBitmap(turingBitmap!!)
        } catch (e: Exception) {
            NewImages.setProcessing(false)
            Logger.error(e)
        }
    }


    /**
     * Letterboxes the bitmap inside a w2 by h1 box. For example, a 481x1500 box has aspect 0.32
     * and a 295x413 bitmap has aspect 0.714, so the width fills and marginTB = (1500 - 481 /
     * 0.714) / 2 = 413. A 481x600 box (aspect 0.80) instead gives marginLR = (481 - 600 * 0.714) /
     * 2 = 26.
     */
    private fun fitLayoutToBitmap(
        w2: Int,
        h1: Int,
        bW: Int,
        bH: Int,
        reBase: RelativeLayout
    ) {
        val scaleH = (w2 * 1.0f / h1)
        val scaleV = (bW * 1.0f / bH)

        var marginLR = 0
        var marginTB = 0
        // A box narrower than the bitmap, relative to height, means the width is the limiting
        // side, so the spare space goes above and below.
        if (scaleH < scaleV) {
            marginTB = ((h1 - w2 / scaleV) / 2).toInt()
        } else {
            marginLR = ((w2 - h1 * scaleV) / 2).toInt()
        }
        Logger.debug("$w2:$h1:$bW:$bH")
        Logger.debug("$marginLR:$marginTB")
        (reBase.layoutParams as ConstraintLayout.LayoutParams).apply {
            leftMargin = marginLR
            topMargin = marginTB
            rightMargin = marginLR
            bottomMargin = marginTB
        }.also {
            reBase.layoutParams = it
        }
        // Only the refined pane gets a cover. The snapshot is posted so that the view is drawn
        // with the new margins first.
        if (reBase == ReTuring) {
            reBase.post {
                setCoverImage(w2, marginLR, h1, marginTB)
            }
        }

    }

    //绘制turing使其可预览
    private fun setCoverImage(w2: Int, marginLR: Int, h1: Int, marginTB: Int) {

        gifhint.visibility = View.VISIBLE

        val bitmap = captureView(
            ReTuring,
            w2 - marginLR * 2, h1 - marginTB * 2 + AppUtil.dpToPx(62f)
        )
        cover.setImageBitmap(BitmapUtil.blurBitmap(bitmap!!, this))


    }


    /**
     * Asks for the cut task's state, using the API host with "/v1/" removed and the task id
     * appended. "SUCCESS" loads the result, "failure" or "FAILURE" reports failure, and any other
     * status waits 3 seconds and polls again. Polling ends on one of those outcomes or on a
     * request error. When disposablesOrNull() returns null, the safe call skips the request and
     * the polling chain stops.
     */
    fun pollDealCutBitmap(imageKey: String, taskid: String, listener: MaskEditListener? = null) {
        disposablesOrNull()?.add(
            api()
                .getDealCutBitmap(AppUtils.apiHost.replace("/v1/", "") + taskid)
                .map(ResponseMapper())
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                    {
                        if (it.status == "SUCCESS") {
                            it.result?.let { cutBitmap ->
                                loadCutResult(cutBitmap, listener)
                            }
                        } else if (it.status == "failure" || it.status == "FAILURE") {
                            listener?.onFailure()
                        } else {
                            // The delay runs in a coroutine, and the next poll is subscribed from
                            // that coroutine's thread; RxSchedulers.ioToMain still delivers its
                            // result on the main thread.
                            GlobalScope.launch {
                                delay(3000L)
                                pollDealCutBitmap(imageKey, taskid, listener)
                            }
                        }
                    },
                    {
                        listener?.onFailure()
                    }
                )
        )
    }

    /**
     * Downloads and decodes the cut image off the main thread. A download or decode error becomes
     * onFailure. The safe call skips all of this when disposablesOrNull() returns null.
     */
    private fun loadCutResult(cutResult: CutResponse, listener: MaskEditListener?) {
        disposablesOrNull()?.run {
            add(
                Observable.fromCallable { buildImageResult(cutResult) }
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                        { imageResult ->
                            onCutResultLoaded(cutResult, listener, imageResult)
                        },
                        {
                            listener?.onFailure()
                        }
                    )
            )
        }

    }

    /**
     * A missing mask key becomes an empty string, while a missing image URL or image key throws
     * inside the callable, which loadCutResult reports as failure.
     */
    private fun buildImageResult(cutResult: CutResponse): ImageResult {
        val bitmap = FileUtil.decodeBitmap(
            FileUtil.downloadBytes(cutResult.image!!)
        )
        return ImageResult(
            bitmap,
            cutResult.maskKey ?: "",
            cutResult.imageKey!!
        )
    }

    /**
     * Counts the codes whose status is "using". A null or empty list, or a count of zero, shows
     * the share text; otherwise the label shows the count, for example "2" plus the suffix when
     * two of three codes are in use.
     */
    private fun showPromoInfo(result: ShareInvite) {
        shareInvite = result
        if (result.codes == null || result.codes!!.isEmpty()) {
            promoPrice.text = "分享有礼最低3元"
        } else {
            var count = 0
            result.codes!!.forEach {
                if (it.status == "using") {
                    count++
                }
            }
            if (count > 0)
                promoPrice.text = "$count" + "张可用"
            else promoPrice.text = "分享有礼最低3元"
        }
    }

    /**
     * The cut id is stored in NewImages before the listener runs, so anything the listener
     * triggers already sees it.
     */
    private fun onCutResultLoaded(
        cutResult: CutResponse,
        listener: MaskEditListener?,
        result: ImageResult
    ) {

        NewImages.setCutId(cutResult.cutId)
        listener?.onSuccess(result)

    }


    /**
     * Opens ScalePreviewActivity with a shared-element transition on the tapped view, named
     * "photoView". Callers set the NewImages preview bitmap just before calling this.
     */
    private fun openScalePreview(view: View) {
        val intent = Intent(this, ScalePreviewActivity::class.java)
        val options: ActivityOptionsCompat = ActivityOptionsCompat
            .makeSceneTransitionAnimation(this, view, "photoView")

        startActivity(intent, options.toBundle())
    }


    /**
     * A paid order goes straight to the order details with its dialog flags, and an unpaid one
     * goes to payment; the batch result's fields are not read here.
     */
    private fun handleBatchOrder(order: Order, batch: BatchOrderResult) {
        if (order.isPaid) {
            startPage(
                Intent(this, OrderTuringDetailActivity::class.java)
                    .putExtra("order_id", order.id)
                    .putExtra("show dialog", true)
                    .putExtra("show dialog save", true)
                    .putExtra("show dialog cartoon", true)
            )
        } else
            PayLauncher.launch(this, "FromTuring", order)

    }

    /**
     * Filled from the "beauty map" extra. It is sent with the refined cut and forwarded to
     * SavePhotoActivity, while order submission builds a fresh map from BeautifyOptions.
     */
    var beautyMap: HashMap<String, Int>? = null

    override fun onMessage(s: String?) {

    }

    /**
     * A paid order opens the order details. For an unpaid order, the code strings from codeList
     * are collected; if there are any, they are attached to the order first and handleBatchOrder
     * then pays with the order as it was created. With no codes the order goes straight to
     * payment.
     */
    override fun onOrderCreated(result: Order) {
        if (result.isPaid) {
            startPage(

                Intent(this, OrderTuringDetailActivity::class.java)
                    .putExtra("order_id", result.id)
                    .putExtra("show dialog", true)
                    .putExtra("show dialog save", true)
                    .putExtra("show dialog cartoon", true)
            )
        } else {
            val list = arrayListOf<String>()
            if (!codeList.isNullOrEmpty())
                for (code in codeList!!) {
                    list.add(code.code)
                }

            Logger.debug(gson().toJson(list))
            if (list.isNotEmpty())
                disposables()
                    .add(
                        api()
                            .getBeautyOrderCode(OrderCodeResult(result.id, list))
                            .map(ResponseMapper())
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(
                                {
                                    handleBatchOrder(result, it)
                                },
                                {


                                }
                            )
                    )
            else
                PayLauncher.launch(this, "FromTuring", result)
        }
    }

    /**
     * Missing prices count as 0, and the cloth price is added only when a cloth key is set. For
     * example, turingPrice 1990 and clothPrice 500 with a cloth key give totalPrice 2490; without
     * a cloth key it is 1990. The struck-through label shows the refined original price on the
     * same rule.
     */
    override fun onPrice(price: StoragePrice) {
        totalPrice = (price.turingPrice ?: 0) + if (currentClothKey != null) price.clothPrice ?: 0 else 0
        baseprice.text = "¥" + FormatUtil.formatPrice(
            (price.basePrice + if (currentClothKey != null) price.clothPrice ?: 0 else 0).toLong()
        )


        turingreprice.text =
            "¥" + FormatUtil.formatPrice(
                ((price.turingOriginalPrice ?: 0) + if (currentClothKey != null) price.clothPrice ?: 0 else 0).toLong()
            )
        turingprice.text =
            "¥" + FormatUtil.formatPrice(
                ((price.turingPrice ?: 0) + if (currentClothKey != null) price.clothPrice ?: 0 else 0).toLong()
            )

    }

    /**
     * Used for presenter failures such as the price or order requests; the loading indicator is
     * hidden so the screen does not stay blocked.
     */
    override fun onError(e: Throwable) {
        Toasts.showError(e)
        hideLoading()
    }

    override fun onComplete() {
    }

    /**
     * beforeCreate runs before super.onCreate. After that the window draws its own transparent
     * status bar, with content laid out behind it and dark status icons from the light-status-bar
     * flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        beforeCreate()
        super.onCreate(savedInstanceState)

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        //API 21及以上，设置状态栏背景色为透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.argb(0, 0, 0, 0)
    }

    /**
     * Turing mode is cleared on leaving, the same as the cancel button, so later screens do not
     * treat the photo as refined.
     */
    override fun onBackPressed() {
        NewImages.setTuringMode(false)
        super.onBackPressed()
    }

    /**
     * The print and save handlers depend on `type`, which is set only by the ReBase and ReTuring
     * clicks and by initIntentData or a failed cut.
     */
    override fun bindClicks() {
        super.bindClicks()

        txt_cancel.clicks {
            analyClick("基础证件照页", "继续编辑")
            NewImages.setTuringMode(false)

            finish()
            overridePendingTransition(R.anim.anim_enter_fade_in, R.anim.anim_enter_fade_out)

        }
        // Type 1 turns turing mode off. Type 2 turns it on and pushes the raw refined cut into
        // NewImages as the suit or plain refined bitmap, depending on isSuited(). Both then open
        // SavePhotoActivity with type extra 2.
        linPrinter.clicks {
            if (type == 1) {
                NewImages.setTuringMode(false)
                clickEvent("271")
                analyClick("基础证件照页", "基础冲印")
            } else if (type == 2) {
                NewImages.setTuringMode(true)
                if (NewImages.isSuited()) {
                    NewImages.setRefinedSuitBitmap(turingNoBackBitmap)
                    NewImages.setRefinedSuit(true)
                } else {
                    NewImages.setRefinedBitmap(turingNoBackBitmap)
                    NewImages.setRefined(true)
                }
                clickEvent("272")
                analyClick("基础证件照页", "精修冲印")
                // Coupon codes are not carried into printing, so the user is only warned while
                // printing continues.
                if (!codeList.isNullOrEmpty())
                    Toasts.show("优惠券不能用于冲印")
            } else {
                Toasts.show("您还没有选择证件照类型哦～")
                return@clicks
            }

            // Forwards the launch extras. The "clouth" parcelable uses the typed
            // getParcelableExtra on API 33 and above, and the older untyped form below that.
            startPage(
                Intent(
                    this,
                    SavePhotoActivity::class.java
                )
                    .putExtra("backdrop id", position)
                    .putExtra("cloth key", intent.getStringExtra("cloth key"))
                    .putExtra("beauty map", beautyMap)
                    .putExtra("type", 2)
                    .putExtra("basecolor", baseColor)
                    .putExtra("text", text)
                    .putExtra("REORDER", reorder)
                    .putExtra("custom",custom)
                    .putExtra("clouth", if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra("clouth", Cloth::class.java) else intent.getParcelableExtra<Cloth>("clouth"))
            )
            finish()
        }

        // Type 1 opens SavePhotoActivity with type extra 1 and the three checked flags from the
        // launch intent, then finishes. Type 2 stores the refined cut the same way as print and
        // submits an order through the presenter; the result arrives in onOrderCreated, and this
        // page stays open.
        linSave.clicks {
            clickEvent("068")
            clickEvent("069")
            if (type == 1) {
                NewImages.setTuringMode(false)
                clickEvent("273")
                analyClick("基础证件照页", "基础保存")
                startPage(
                    Intent(
                        this,
                        SavePhotoActivity::class.java
                    )
                        .putExtra("backdrop id", position)
                        .putExtra("cloth key", intent.getStringExtra("cloth key"))
                        .putExtra("beauty map", beautyMap)
                        .putExtra("type", 1)
                        .putExtra("basecolor", baseColor)
                        .putExtra("custom",custom)
                        .putExtra("text", text)
                        .putExtra("REORDER", reorder)
                        .putExtra("basechecked", intent.getBooleanExtra("basechecked", false))
                        .putExtra("onechecked", intent.getBooleanExtra("onechecked", false))
                        .putExtra("twochecked", intent.getBooleanExtra("twochecked", false))
                        .putExtra("clouth", if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra("clouth", Cloth::class.java) else intent.getParcelableExtra<Cloth>("clouth"))
                )
                finish()
            } else if (type == 2) {
                NewImages.setTuringMode(true)
                if (NewImages.isSuited()) {
                    NewImages.setRefinedSuitBitmap(turingNoBackBitmap)
                    NewImages.setRefinedSuit(true)
                } else {
                    NewImages.setRefinedBitmap(turingNoBackBitmap)
                    NewImages.setRefined(true)
                }
                clickEvent("274")
                analyClick("基础证件照页", "精修保存")

                // A spec without an id is a custom size, so the download spec carries its pixel
                // size, file size bounds and ppi; specs with an id send null and rely on the id.
                val fastReplaceBackground = photoSpec.id == 0 || photoSpec.id == null
                val download_spec = if (fastReplaceBackground) UploadPhotoSpec(
                    photoSpec.widthPx,
                    photoSpec.heightPx,
                    photoSpec.fileSizeMin,
                    photoSpec.fileSizeMax,
                    photoSpec.ppi
                ) else null
                // baseColor 0 (TRANSPARENT) means a regular backdrop, sent as a start and end
                // color pair in crop_spec and custom through submitTuring. Otherwise the special
                // backdrop object itself goes into background and custom through
                // submitCustomTuring.
                if (baseColor == Color.TRANSPARENT) {
                    // The single processed image is the refined suit key or the refined key,
                    // matching the bitmap stored in NewImages just above.
                    val tempBack = arrayListOf<String>()
                    tempBack.clear()
                    if (NewImages.isSuited())
                        tempBack.add(NewImages.refinedSuitKey()!!)
                    else
                        tempBack.add(NewImages.refinedKey()!!)
                    presenter?.submitTuring(
                        photoSpec,
                        currentClothKey,
                        BeautifyOptions.buildKeyMap(),
                        TuringQuest1(
                            processed_images = tempBack,
                            spec_id = photoSpec.id,
                            download_spec = download_spec,
                            crop_spec = listOf(
                                Backdrop1(
                                    photoSpec.backdrops[position].startColor,
                                    photoSpec.backdrops[position].endColor
                                )
                            ),
                            background = listOf(),
                            custom_text = text,
                            custom = listOf(
                                Backdrop1(
                                    photoSpec.backdrops[position].startColor,
                                    photoSpec.backdrops[position].endColor
                                )
                            ),
                            scale_refine = NewImages.isSuited(),
                            mask = NewImages.maskKey()!!
                        ),
                        NewImages.hasClothed()
                    )
                } else {
                    val tempBack = arrayListOf<String>()
                    tempBack.clear()
                    if (NewImages.isSuited())
                        tempBack.add(NewImages.refinedSuitKey()!!)
                    else
                        tempBack.add(NewImages.refinedKey()!!)
                    presenter?.submitCustomTuring(
                        photoSpec,
                        currentClothKey,
                        BeautifyOptions.buildKeyMap(),
                        TuringQuest(
                            processed_images = tempBack,
                            spec_id = photoSpec.id,
                            download_spec = download_spec,
                            crop_spec = listOf(),
                            background = listOf(photoSpec.getBackdropsSpecial()!![position]),
                            custom_text = text,
                            custom = listOf(photoSpec.getBackdropsSpecial()!![position]),
                            scale_refine = NewImages.isSuited(),
                            mask = NewImages.maskKey()!!
                        ),
                        NewImages.hasClothed()
                    )
                }
            } else {
                Toasts.show("您还没有选择证件照类型哦～")
                return@clicks
            }
        }

        // Opens the base photo full screen once; baseExpanded blocks repeat taps until onResume
        // resets it.
        baseExpand.clicks {
            clickEvent("275")
            analyClick("基础证件照页", "基础放大")
            if (!baseExpanded) {
                baseExpanded = true
                NewImages.setPreviewBitmap(baseBitmap)

                openScalePreview(baseImg)
            }
        }

        // Opens the refined photo only after its cover is gone and the bitmap exists; it shares
        // the baseExpanded guard with the base button.
        turingExpand.clicks {
            clickEvent("276")
            analyClick("基础证件照页", "精修放大")

            if (cover.visibility == View.GONE && turingBitmap != null) {
                if (!baseExpanded) {
                    baseExpanded = true
                    NewImages.setPreviewBitmap(turingBitmap)

                    openScalePreview(turingImg)
                }
            }
        }

        // Selects the base photo and moves the highlight to restorke.
        ReBase.clicks {
            type = 1
            RePromo.visibility = View.INVISIBLE
            NewImages.setPreviewBitmap(baseBitmap)
            restorke.setBackgroundResource(R.drawable.corner_white_blue_line_rad_2)
            restorke1.setBackgroundDrawable(null)
        }
        // While the cover is visible, a tap reveals the refined photo if it is ready. If it is not
        // ready, the tap shows progress, and cutPhoto's onSuccess later removes the cover. The
        // cover is removed only once turingBitmap exists, so type 2 is reached only with a refined
        // bitmap.
        ReTuring.clicks {
            if (cover.visibility == View.VISIBLE) {
                analyClick("基础证件照页", "查看精修")
                clickEvent("278")
                if (turingBitmap != null) {
                    gifhint.visibility = View.GONE
                    gif.visibility = View.GONE
                    cover.visibility = View.GONE
                    progress.visibility = View.GONE
                    turingImg.setImageBitmap(turingBitmap)
                } else {
                    gifhint.visibility = View.GONE
                    gif.visibility = View.GONE
                    progress.visibility = View.VISIBLE
                }
            } else {
                type = 2
                RePromo.visibility = View.VISIBLE
                NewImages.setPreviewBitmap(turingBitmap)
                restorke1.setBackgroundResource(R.drawable.corner_white_blue_line_rad_2)
                restorke.setBackgroundDrawable(null)
            }
        }
        // The button is disabled at once to block double taps, and re-enabled on error or in
        // onResume. A label starting with the share prefix means no discount is applied, so it
        // fetches the invite code and opens the share page. Otherwise it opens the discount list
        // with the current codes as JSON and totalPrice.
        promoPrice.clicks {
            promoPrice.isClickable = false
            promoPrice.isEnabled = false
            if (promoPrice.text.startsWith("分享")) {
                analyClick("精修证件照保存电子照页", "分享有礼最低18")
                disposables().add(
                    api()
                        .InviteInfo()
                        .map(ResponseMapper())
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(
                            {
                                startPage(
                                    Intent(
                                        this,
                                        WebInfoActivity::class.java
                                    )
                                        .putExtra("url", "https://share.example/share/?code=${it.inviteCode}")
                                        .putExtra("OPEN_WITH_WEB_VIEW", true)
                                        .putExtra("from", "")
                                )
                            },
                            {
                                Logger.error(it)
                                Toasts.showError(it)
                                promoPrice.isClickable = true
                                promoPrice.isEnabled = true
                            }
                        )
                )
            } else
                startPage(
                    Intent(
                        this,
                        DiscountMainActivity::class.java
                    )
                        .putExtra("list", gson().toJson(codeList))
                        .putExtra("price", totalPrice)
                        .putExtra("from", true)

                )
        }
    }

    /**
     * ImageProcess is reset before super.onDestroy, so its image key does not outlive this page.
     */
    override fun onDestroy() {
        ImageProcess.reset()
        super.onDestroy()
    }

    /**
     * Runs on returning from the scale preview or other pages: the promo button is re-enabled,
     * baseExpanded is cleared once either bitmap exists, and both images are set again from the
     * stored bitmaps.
     */
    override fun onResume() {
        super.onResume()

        promoPrice.isClickable = true
        promoPrice.isEnabled = true
        if (baseBitmap != null) {
            if (baseExpanded) {
                baseExpanded = false

            }

            baseImg.setImageBitmap(baseBitmap)
        }
        if (turingBitmap != null) {
            if (baseExpanded) {
                baseExpanded = false

            }
            turingImg.setImageBitmap(turingBitmap)
        }
    }

    /**
     * An ImageView holding a BitmapDrawable returns that bitmap directly and ignores w and h. Any
     * other view is drawn into a new w by h ARGB_8888 bitmap. Bitmap.createBitmap throws for a
     * zero or negative size, so the computed capture size must stay positive.
     */
    fun captureView(view: View, w: Int, h: Int): Bitmap? {
        return if (view is ImageView) {
            val drawable = view.drawable
            if (drawable is BitmapDrawable) drawable.bitmap
            else {
                val bitmap: Bitmap?
                view.clearFocus() //去掉焦点
                Logger.debug("$w:$h")
                Logger.debug("${view.width}:${view.height}")
                bitmap =
                    Bitmap.createBitmap(
                        w,
                        h,
                        Bitmap.Config.ARGB_8888
                    )
                //创建对应大小的bitmap
                if (bitmap != null) {
                    val canvas = Canvas(bitmap)
                    view.draw(canvas) //把view中的内容绘制在画布上
                    // Detaching the canvas leaves the drawn pixels in the returned bitmap.
                    canvas.setBitmap(null) //清空画布
                }
                bitmap
            }
        } else {
            view.clearFocus() //去掉焦点
            val bitmap: Bitmap?
            Logger.debug("$w:$h")
            Logger.debug("${view.width}:${view.height}")
            bitmap =
                Bitmap.createBitmap(
                    w,
                    h,
                    Bitmap.Config.ARGB_8888
                )
            //创建对应大小的bitmap
            if (bitmap != null) {
                val canvas = Canvas(bitmap)
                view.draw(canvas) //把view中的内容绘制在画布上
                canvas.setBitmap(null) //清空画布
            }
            bitmap
        }
    }

    /**
     * Parses the "codes" extra into codeList and sums its prices into discountTotal. Gson returns
     * null for a missing extra, which leaves the total at 0. For example, codes priced 300 and 500
     * give 800 and a label of "-¥" plus the formatted amount. A total of 0 rebuilds the
     * invite-based label from shareInvite.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            Logger.debug(intent?.getStringExtra("codes"))
            discountTotal = 0
            codeList = gson().fromJson(
                intent?.getStringExtra("codes"),
                CodeList::class.java
            )
            if (!codeList.isNullOrEmpty()) {
                codeList?.forEachIndexed { _, code ->
                    discountTotal += code.price
                }
            }

            if (discountTotal == 0) {
                if (shareInvite == null || shareInvite!!.codes.isNullOrEmpty())
                    promoPrice.text = "分享有礼最低3元"
                else {
                    var count = 0
                    shareInvite!!.codes?.forEach {
                        if (it.status == "using") {
                            count++
                        }
                    }
                    promoPrice.text = "$count" + "张可用"

                }
            } else {
                promoPrice.text = "-¥" + FormatUtil.formatAmount(discountTotal, true)
            }
        } catch (e: Exception) {
            // A parse error is only logged. By then discountTotal has already been reset to 0,
            // while codeList and the label keep their earlier values.
            Logger.debug(e.message)
        }

    }
}
