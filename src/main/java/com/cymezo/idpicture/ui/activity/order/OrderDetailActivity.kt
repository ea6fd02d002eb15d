package com.cymezo.idpicture.ui.activity.order

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.order.Banners
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.order.OrderResult
import com.cymezo.idpicture.config.AppDirs
import com.cymezo.idpicture.http.DisposingObserver
import com.cymezo.idpicture.http.HttpUtils
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.ui.activity.pay.PayLauncher
import com.cymezo.idpicture.ui.dialog.SaveDialog
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.PhotoComposer2
import com.cymezo.idpicture.util.PriceFormatter
import com.cymezo.idpicture.util.Toasts
import io.reactivex.Observable
import java.io.File

/**
 * One order, as PayBillActivity opens it after paying (or after payment was given up) by the
 * "order_id" extra: its number, state and amount, and its photo once loaded (watermarked until
 * paid). A paid order's photos are saved to the gallery in the chosen definition ("高清" or
 * "标准", a folder of each under AppDirs.photoDir/<order number> with a zip beside it), sent to a
 * computer by e-mail or as files, sent on or shared; "show dialog save" starts saving once the photo is
 * ready. An unpaid order can be paid or cancelled. Without an order id the screen closes.
 */
open class OrderDetailActivity : ActionBarActivity(), OrderView2 {

    var presenter: OrderDetailPresenter? = null

    /** The order shown; set once it is fetched. */
    lateinit var orderInfo: Order

    /** The photos last handed to another app, rebuilt by each share. */
    @get:JvmName("urlList")
    val urls = ArrayList<Uri>()

    /** The definition of the photos to save or share: true for "高清". */
    private var highDefinition = false

    /** The "high definition" box of the send dialog; a plain save clears it. */
    private var zipChecked = false

    /** What runs once the photos are saved: 0 nothing more, 1 share them, 2 send them on. */
    private var saveType = 0

    /** The share path last taken: 1 sending, 2 sharing. */
    private var shareType = 0

    private var photoReady = false
    private var saveWhenReady = false
    private lateinit var orderLoader: OrderLoader

    override fun getContentViewId(): Int = R.layout.activity_order_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val orderId = intent.getIntExtra("order_id", 0)
        if (orderId == 0) {
            finish()
            return
        }
        presenter = OrderDetailPresenter().also { it.attachView(this) }
        orderLoader = OrderLoader(this, compositeDisposable)
        saveWhenReady = intent.getBooleanExtra("show dialog save", false)
        setupActions()
        findViewById<View>(R.id.orderDetailPay).setOnClickListener { PayLauncher.launch(this, 1, orderInfo.id) }
        findViewById<View>(R.id.orderDetailCancel).setOnClickListener { cancelOrder() }
        fetchOrder(orderId)
    }

    /** The buttons that act on a paid order's photos. */
    protected open val actionIds = intArrayOf(R.id.orderDetailSave, R.id.orderDetailSend, R.id.orderDetailShare, R.id.orderDetailSendPhotos)

    /** What the save, send and share buttons do. */
    protected open fun setupActions() {
        findViewById<View>(R.id.orderDetailSave).setOnClickListener { chooseDefinition { OrderDetailSaveModeLambda(this)(it) } }
        findViewById<View>(R.id.orderDetailShare).setOnClickListener { chooseDefinition { StoragePermissionCallbackAlt(this)(it) } }
        findViewById<View>(R.id.orderDetailSendPhotos).setOnClickListener { chooseDefinition { StoragePermissionCallback(this)(it) } }
        findViewById<View>(R.id.orderDetailSend).setOnClickListener { showSendDialog() }
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    private fun fetchOrder(orderId: Int) {
        showLoading()
        networkService.getOrder(orderId)
            .map(ResponseMapper())
            .compose(RxSchedulers.io())
            .subscribe(object : DisposingObserver<OrderResult>(compositeDisposable) {
                override fun onNext(t: OrderResult) {
                    hideLoading()
                    showOrder(t.get())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoading()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PayBillActivity answers pay_result 1 once the order is paid.
        if (requestCode == PayLauncher.REQUEST_PAY && resultCode == RESULT_OK && data?.getIntExtra("pay_result", 0) == 1) {
            fetchOrder(orderInfo.id)
        }
    }

    private fun cancelOrder() {
        showLoading(getString(R.string.cancelling_order), false)
        networkService.cancelOrder(orderInfo.id)
            .map(ResponseMapper())
            .compose(RxSchedulers.io())
            .subscribe(object : DisposingObserver<OrderResult>(compositeDisposable) {
                override fun onNext(t: OrderResult) {
                    hideLoading()
                    showOrder(t.get())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoading()
                }
            })
    }

    override fun showOrder(order: Order) {
        orderInfo = order
        findViewById<TextView>(R.id.orderDetailNumber).text = order.orderNo
        findViewById<TextView>(R.id.orderDetailStatus).text = OrderStatusMapper.map(order.state).first
        findViewById<TextView>(R.id.orderDetailPrice).text = PriceFormatter.format(order.payMoney.toLong(), true)
        val created = order.state == "created"
        for (id in actionIds) {
            findViewById<View>(id).visibility = if (order.isPaid) View.VISIBLE else View.GONE
            findViewById<View>(id).isEnabled = false
        }
        findViewById<View>(R.id.orderDetailPay).visibility = if (created) View.VISIBLE else View.GONE
        findViewById<View>(R.id.orderDetailCancel).visibility = if (created) View.VISIBLE else View.GONE
        presenter?.bindOrder(order)
        photoReady = false
        orderLoader.load(order, object : OrderLoader.OnFinishListener {
            override fun onFinish() {
                presenter?.composePreview(0, order.isPaid)
            }

            override fun onFailed(error: Throwable) {
                showError(error)
            }
        })
    }

    /** Asks for the definition, then runs the action with true for "高清". */
    protected fun chooseDefinition(action: (Boolean) -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(R.string.choose_definition)
            .setItems(arrayOf(getString(R.string.high_definition), getString(R.string.standard_definition))) { _, which ->
                action(which == 0)
            }
            .show()
    }

    private fun showSendDialog() {
        val dialog = SaveDialog(this)
        dialog.setSendListener(OrderDetailSendEmailLambda(dialog, this))
        dialog.setCancelListener(OrderDetailCancelLambda(dialog, this))
        dialog.setFilesListener { hd ->
            setZipChecked(hd)
            setZipMode(hd)
            OrderDetailUploadPhotosLambda(this, hd)()
        }
        dialog.show()
    }

    fun currentOrder(): Order = orderInfo

    fun getUrls(): ArrayList<Uri> = urls

    fun setSaveType(type: Int) {
        saveType = type
    }

    fun setShareType(type: Int) {
        shareType = type
    }

    fun setZipMode(zip: Boolean) {
        highDefinition = zip
    }

    fun setZipChecked(checked: Boolean) {
        zipChecked = checked
    }

    /** Ends a send: nothing more runs after the next save, and the send dialog's box is cleared. */
    fun resetSave() {
        saveType = 0
        zipChecked = false
    }

    /** The share found no saved photos: they are saved first, then shared. */
    fun handleMissingPhotos(activity: OrderDetailActivity) {
        activity.setSaveType(1)
        activity.saveFiles()
    }

    fun showPermissionTip(tip: String) = Toasts.show(tip)

    fun getPermissionManager() = PermissionManager()

    /**
     * The permission helper with a rationale: the rationale is shown first when Android says the
     * user should be told why, then the permission is asked for.
     */
    inner class PermissionManager {
        fun request(code: Int, permission: String, onGrant: () -> Unit, onDeny: () -> Unit, onRationale: () -> Unit, message: String?) {
            if (!permissionHelper.hasPermission(permission)
                && ActivityCompat.shouldShowRequestPermissionRationale(this@OrderDetailActivity, permission)) {
                onRationale()
            }
            permissionHelper.request(code, permission, onGrant, onDeny, message)
        }
    }

    /**
     * Writes the order's photos in the chosen definition to the gallery: one per backdrop, as PNG
     * in "高清" and as JPEG at the spec's size in "标准", each scanned into the media store, with
     * their zip beside the folder. Then runs what saveType asks for, or says where they are.
     */
    fun saveFiles() {
        if (!photoReady) return
        val order = orderInfo
        val hd = highDefinition
        showLoading(getString(R.string.saving), false)
        compositeDisposable.add(Observable.fromCallable { exportFiles(order, hd) }
            .compose(HttpUtils.setThreads<File>())
            .subscribe({ dir ->
                hideLoading()
                onFilesSaved(dir)
            }, { e ->
                hideLoading()
                showOneButtonDialog(getString(R.string.save_error), e.localizedMessage)
            }))
    }

    private fun exportFiles(order: Order, hd: Boolean): File {
        val folder = if (hd) getString(R.string.high_definition) else getString(R.string.standard_definition)
        val dir = File(File(AppDirs.photoDir, order.orderNo), folder)
        FileHelper.createDirectory(dir)
        dir.listFiles()?.forEach { it.delete() }
        val spec = order.info.photoSpec
        val files = order.info.backdrops.mapIndexed { index, backdrop ->
            val photo = PhotoComposer2.renderWithBackdrop(spec, backdrop, order.info.text)
            if (hd) {
                PhotoComposer.saveBitmap(photo, File(dir, "${order.orderNo}_$index.png"), Bitmap.CompressFormat.PNG)
            } else {
                PhotoComposer.savePhoto(photo, dir, "${order.orderNo}_$index.jpg", spec.widthPx, spec.heightPx, spec.color)
            }
        }
        files.forEach { PhotoComposer.scanFile(it, this) }
        FileHelper.zipFiles(files.map { it.absolutePath }, File(zipDir(), order.orderNo + folder + ".zip").absolutePath)
        return dir
    }

    /** Where the zip of the saved photos goes. */
    protected open fun zipDir(): File = File(AppDirs.photoDir)

    protected val isHighDefinition: Boolean
        get() = highDefinition

    protected open fun onFilesSaved(dir: File) {
        val next = saveType
        saveType = 0
        when (next) {
            1 -> OrderDetailLoadPhotosLambda(this, highDefinition)()
            2 -> OrderDetailUploadPhotosLambda(this, highDefinition)()
            else -> showOneButtonDialog(getString(R.string.photo_saved), getString(R.string.photo_saved_to_path, dir.absolutePath))
        }
    }

    override fun showPreview(origin: Bitmap, preview: Bitmap) {
        findViewById<ImageView>(R.id.orderDetailPhoto).setImageBitmap(origin)
        photoReady = true
        for (id in actionIds) {
            findViewById<View>(id).isEnabled = true
        }
        if (saveWhenReady && orderInfo.isPaid) {
            saveWhenReady = false
            findViewById<View>(R.id.orderDetailSave).performClick()
        }
    }

    override fun showError(error: Throwable) {
        hideLoading()
        showOneButtonDialog(getString(R.string.load_image_failed), error.localizedMessage)
    }

    override fun hideLoading2() {
        showLoading(getString(R.string.loading_img), false)
    }

    override fun showContent() = hideLoading()

    override fun showMessage(msg: String) = Toasts.show(msg)

    override fun showBanners(banners: Banners) = Unit

    override fun showPayment() = Unit

    override fun showPrinting() = Unit

    companion object {
        @JvmStatic
        fun setHighDefinition(activity: OrderDetailActivity, highDefinition: Boolean) {
            activity.setZipMode(highDefinition)
        }
    }
}
