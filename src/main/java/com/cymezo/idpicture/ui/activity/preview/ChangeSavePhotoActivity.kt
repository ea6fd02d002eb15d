/*
 * Shows the finished ID photo preview and the checkout for saving or printing it. The "changetype"
 * extra picks the image source and order kind: 0 recolours a backdrop, 1 uses cut images, and 2 or
 * -1 uses a template with a fixed price. The "type" extra picks the save layout (1) or the print
 * layout (2). onCreate reads the extras, then init sets visibility, showImages renders off the
 * main thread, and the presenter loads prices. onStoragePriceGet or its error fallback fills
 * storagePrice, and showStoragePrice then calls showBlance, which decides isBalancepay from the
 * account JSON in rechargeInfo. A pay tap submits through the presenter, and postOrderSuccess then
 * opens the order, deducts from balance, or launches payment.
 */
package com.cymezo.idpicture.ui.activity.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.ConnectionResult
import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.order.EditnewOrder
import com.cymezo.idpicture.bean.order.Order
import com.cymezo.idpicture.bean.photo.Backdrop1
import com.cymezo.idpicture.bean.photo.CutOrderRequest
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity
import com.cymezo.idpicture.ui.activity.mine.BuyCardActivity
import com.cymezo.idpicture.ui.activity.order.OrderDetailActivity
import com.cymezo.idpicture.ui.activity.pay.PayLauncher
import com.cymezo.idpicture.ui.activity.pay.PayManager
import com.cymezo.idpicture.ui.activity.pay.PayResult
import com.cymezo.idpicture.ui.activity.webinfo.PrintOrderManager
import com.cymezo.idpicture.ui.dialog.ExplainDialog
import com.cymezo.idpicture.ui.dialog.MoreColorDialog
import com.cymezo.idpicture.ui.dialog.PayChoiceDialog
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.cymezo.idpicture.util.AccountManager
import com.cymezo.idpicture.util.Analytics
import com.cymezo.idpicture.util.BitmapHolder
import com.cymezo.idpicture.util.PhotoComposer
import com.cymezo.idpicture.util.ImageCache
import com.cymezo.idpicture.util.ActivityResults
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PreviewImageHolder
import com.cymezo.idpicture.util.PriceFormatter
import com.cymezo.idpicture.util.ToastUtil
import com.cymezo.idpicture.util.VersionUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_change_save_photo.*

class ChangeSavePhotoActivity : BaseActivity(), PreviewMvpView, AccountManager.RechargeListener, ActivityResults.LoginResultListener {

    // Changed only through imgBaseCheck and imgBaseunCheck. The pay handler, showStoragePrice and
    // showBlance read it to add every base colour to the order and its price.
    var basechecked: Boolean = false //低级色基础色是否选中
    // Changed only through imgHighCheck and imgHighunCheck. It adds highCount to the totals, but
    // only while the gradient section is visible.
    var highchecked: Boolean = false  //高级色渐变色是否选中
    // Assigned from currentSpec in init. The only exception is changetype 2 when the spec store
    // has no current spec. The price callbacks that read it follow loadPrice, which runs only when
    // changetype is neither 2 nor -1.
    private lateinit var spec: PhotoSpec
    // 1 selects the save layout and submits through the presenter. Any other value routes the pay
    // button to PrintOrderManager. It is read from the intent in init with a default of 1.
    private var type = 0
    // The "price" extra. It is the whole displayed and compared price for changetype 2 and -1, and
    // it is sent in EditnewOrder.
    private var modeprice = 0
    // The "template" extra. A null value makes the template-order branch show a toast instead of
    // submitting.
    private var template: String? = null
    private var presenter: PreviewPresenter? = null
    // Set only in the balance-payment path of postOrderSuccess. showResult falls back to 0 when it
    // is still null.
    private var orderid: Int? = null
    private var moreColorDialog: MoreColorDialog? = null
    // Passed to MoreColorDialog, with an empty string standing in for null.
    private var text: String?=null

    // Recomputed by each showBlance call. It is true only when the balance strictly exceeds the
    // price, and postOrderSuccess uses it to choose between balance deduction and PayLauncher.
    private var isBalancepay = false
    private var baseColor = 0
    // Taken from the "changetype" extra, defaulting to -1. Pricing and image display treat 2 and
    // -1 alike.
    private var changetype = 0
    // The "backdrop id" extra. It is used as an index into spec.baseColors() when composing and
    // submitting.
    private var position = 0
    private var custom = 0
    // Account JSON delivered by onRechargeInfo. null means not logged in, so every buy or login
    // entry point opens showLogin while it is null.
    var rechargeInfo: String? = null
    // Set by getVersion. While true, the pay button requires login first and onRechargeInfo skips
    // its navigation.
    private var isConstraintLogin: Boolean = false
    // Stays null until onStoragePriceGet or onStoragePriceGetError. Until then showStoragePrice
    // returns early and showBlance shows the loading hint.
    private var storagePrice: StoragePrice?=null

    override fun getContentViewId(): Int {
        return R.layout.activity_change_save_photo
    }

    override fun onRequestFailed() {

    }

    // Registers the result callback on the PayManager singleton just before a balance payment, so
    // the outcome reaches showResult. Success maps to code 1 and Failed to code 2, and showResult
    // treats any code other than 1 as the cancel-confirmation path. onDestroy clears these
    // callbacks.
    private fun initPayHelper() {
        PayManager.setCallback { result: PayResult ->
            hideLoading()
            when (result) {
                PayResult.Success -> showResult(1)
                PayResult.Failed -> showResult(2)
                else -> ToastUtil.show(getString(R.string.cancelled))
            }
        }
        PayManager.setOnPayCancel { }
    }

    // Starts the loading state and login only when the current session is invalid. With a valid
    // session nothing happens.
    private fun loginQQ() {
        val api = App.instance.getTencent()
        if (!api.isSessionValid) {
            startLogin()
            ActivityResults.loginQQ(this, api)
        }

    }

    // Registers the app with the API before requesting login. If the client is not installed, only
    // a toast appears and no loading state starts.
    private fun loginWechat() {
        if (iwxapi.isWXAppInstalled) {
            startLogin()
            iwxapi.registerApp("YOUR_WECHAT_APP_ID")
            ActivityResults.loginWechat(iwxapi)
        } else {
            ToastUtil.showLong(getString(R.string.wechat_not_installed))
        }
    }

    // Always shows the loading state and re-registers the account listener before starting the
    // login.
    private fun loginWeibo() {
        startLogin()
        ActivityResults.loginWeibo(this)
    }


    // Forwards every result to the shared dispatcher, so third-party login responses reach
    // onLoginSuccess or onLoginFailed through ActivityResults.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        ActivityResults.dispatcher.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to -1 when the extra is missing, and that default takes the template-style
        // pricing path.
        changetype = intent.getIntExtra("changetype",-1)
        // Modes 0 and 1 depend on cached bitmaps. When hasValidCache reports none, all view setup
        // and the presenter attach are skipped.
        if (changetype!=2&&changetype!=-1){
            if (!hasValidCache()){
                return
            }
        }
        // init must run before showImages, because showImages reads spec, position and type, which
        // init assigns.
        init()
        showImages()
        presenter = PreviewPresenter()
        presenter!!.attach(this)
        // Only spec-based modes fetch prices. Template modes price from modeprice alone.
        if (changetype!=2&&changetype!=-1){
            presenter!!.loadPrice(spec.id)
        }

        // The channel name is lower-cased, so the substring match ignores case.
        val language=AppUtils.getChannel(this).toLowerCase()
        if (language.contains("vivo")){
            presenter!!.loadVivo()
        }
        // Registered here, again in onResume and in startLogin, and removed in onDestroy.
        accountManager.get().registerListener(this, this)
        back.setOnClickListener {
            Analytics.track("067")
            super.onBackPressed()
        }
        hdguide.setOnClickListener {
            ExplainDialog.Builder(this)
                .setTitle("说明")
                .setMessage("高清尺寸是用原图按照所选规格比例生成的最清晰的尺寸，与规格标准尺寸有差别。考试报名请按照官方要求尺寸上传照片！")
                .setButton("知道了") { }.setCancelable(true)
                .create().show()
        }

        // Checks run in order. A forced login without account data opens login first. Otherwise
        // type 1 submits by changetype, and any other type goes to PrintOrderManager.
        pay.setOnClickListener {
            // 强制登录时需先登录
            if (isConstraintLogin && rechargeInfo == null){
                showLogin()
            } else if (type==1){
                if (changetype==0){
                    Analytics.track("220")
                    // With basechecked, every base colour is ordered. For example, a spec with 3
                    // base colours gives 3 entries. Unchecked, only the colour at position is
                    // ordered.
                    val backdropsList = ArrayList<Backdrop1>()
                    if (basechecked) {
                        for (backdrop in spec.baseColors()) {
                            backdropsList.add(Backdrop1(backdrop.startColor, backdrop.endColor))
                        }
                    } else {
                        backdropsList.add(
                            Backdrop1(
                                spec.baseColors()[position].startColor,
                                spec.baseColors()[position].endColor
                            ))
                    }
                    // The second list always holds only the selected colour. The image path and
                    // key from BitmapHolder are non-null-asserted here.
                    presenter?.submitBackdrops(
                        BitmapHolder.imagePath()!!,//上次绘制的图片路径
                        backdropsList, listOf(Backdrop1(
                            spec.baseColors()[position].startColor,
                            spec.baseColors()[position].endColor
                        )),
                        BitmapHolder.imageKey()!!
                    )
                } else if (changetype==1){
                    Analytics.track("221")
                    presenter?.let {
                        val specId = spec.id
                        // The condition reduces to an id that is non-null and non-zero. For
                        // example, id 15 builds the request with a null spec and id 15, while id 0
                        // or null embeds the whole spec with a null id.
                        val order = if ((specId == null || specId != 0) && spec.id != null) {
                            CutOrderRequest(PreviewImageHolder.name(), PreviewImageHolder.size(), null, spec.id!!, PreviewImageHolder.requestFlag())
                        } else {
                            CutOrderRequest(PreviewImageHolder.name(), PreviewImageHolder.size(), spec, null, PreviewImageHolder.requestFlag())
                        }
                        it.submitCut(order)
                    }
                } else {
                    Analytics.track("222")
                    if (template!=null){
                        val order = EditnewOrder(template, modeprice)
                        presenter?.submitOrder(order)
                    }else{
                        ToastUtil.showLong("模板选择失败，请重新制作")
                    }
                }
            } else {
                PrintOrderManager.submit(spec, position, this, iwxapi, changetype)
            }
        }

        // Both extras start unchecked, so the first totals exclude them.
        imgBaseunCheck()
        imgHighunCheck()
        // Each toggle flips the flag and icon, then recomputes the totals and the balance hint.
        imgBaseCheck.setOnClickListener {
            if (basechecked){
                imgBaseunCheck()
            }else{
                imgBaseCheck()
            }
            showStoragePrice()
        }

        imgHighCheck.setOnClickListener {
            if (highchecked){
                imgHighunCheck()
            }else{
                imgHighCheck()
            }
            showStoragePrice()
        }

        txtLookBase.setOnClickListener {
            Analytics.track("130")
            showMoreBaseColorDialog(false)
        }

        txtLookHigh.setOnClickListener {
            Analytics.track("131")
            showMoreBaseColorDialog(true)
        }

        // The balance panel appears only in the save layout. init also hides it for type 2.
        conBalance.visibility= if (type==1){
            View.VISIBLE
        }else{
            View.GONE
        }
        // For spec modes this returns at once, because storagePrice is still null. Template modes
        // display modeprice immediately.
        showStoragePrice()


        // Same handling as ConCard and loginhint: a logged-out user gets the login dialog, and a
        // logged-in user opens BuyCardActivity.
        cardbuy.setOnClickListener {
            Analytics.track("192")
            if (rechargeInfo == null) {
                showLogin()
            } else {
                Analytics.track("164")
                start(Intent(this, BuyCardActivity::class.java))
            }
        }

        ConCard.setOnClickListener {
            Analytics.track("192")
            if (rechargeInfo == null) {
                showLogin()
            } else {
                Analytics.track("164")
                start(Intent(this, BuyCardActivity::class.java))
            }
        }

        loginhint.setOnClickListener {
            if (rechargeInfo == null) {
                showLogin()
            } else {
                Analytics.track("164")
                start(Intent(this, BuyCardActivity::class.java))
            }
        }

        // Only opens login. It has no effect once account data is present.
        loginerr.setOnClickListener {
            if (rechargeInfo == null) {
                showLogin()
            }
        }

    }

    private fun backToSpecDetail() {
        remake()
    }


    private fun init() {
        type = intent.getIntExtra("type", 1)
        // Covers every mode except 2, including -1, so -1 also reads currentSpec.
        if (changetype!=2){
            spec = currentSpec
            if (changetype==0){
                titlename.visibility=View.GONE
                printingSize.visibility=View.GONE
                txt1.visibility=View.GONE
            }
            titlename.text = spec.title()
            printingSize.text ="${spec.sizeMm()}"+" "+"| "+"${spec.sizePx()}"

            // The base-colour section shows only in mode 0 with more than one base colour. A
            // single colour hides it.
            if (spec.baseColors()!=null){
                if (spec.baseColors().size>1){
                    if (changetype==0){
                        linBaseColor.visibility= View.VISIBLE
                        txtBaseType.text = "${spec.baseColors().size}" + "种基础色"
                    }else{
                        linBaseColor.visibility= View.GONE
                    }
                }else{
                    linBaseColor.visibility= View.GONE
                }
            }else{
                linBaseColor.visibility= View.GONE
            }

            // Same rule for special backdrops: visible only in mode 0 with more than one.
            if (spec.getBackdropsSpecial()!=null){
                if (spec.getBackdropsSpecial()!!.size>1){

                    if (changetype==0){
                        linGredientColor.visibility = View.VISIBLE
                        txtHighType.text = "${spec.getBackdropsSpecial()!!.size}" + "种高级色"
                    }else{
                        linGredientColor.visibility = View.GONE
                    }
                }else{
                    linGredientColor.visibility = View.GONE
                }
            }else{
                linGredientColor.visibility = View.GONE
            }


            // The print and high rows show only outside mode 0, and with paper only in the save
            // layout. Linavator is hidden in every branch.
            if (spec.hasPaper()){
                if (type==1){
                    if (changetype==0){
                        Linprint.visibility=View.GONE
                        Linhigh.visibility=View.GONE
                    }else{
                        Linprint.visibility=View.VISIBLE
                        Linhigh.visibility=View.VISIBLE
                    }
                    Linavator.visibility=View.GONE
                }else{
                    Linavator.visibility=View.GONE
                    Linprint.visibility=View.GONE
                    Linhigh.visibility=View.GONE
                }
            }else{
                if (changetype==0){
                    Linprint.visibility=View.GONE
                    Linhigh.visibility=View.GONE
                }else{
                    Linprint.visibility=View.VISIBLE
                    Linhigh.visibility=View.VISIBLE
                }
                Linavator.visibility=View.GONE
            }

            // Only multi-copy specs in the save layout show the struck-through reference price.
            // Every single-copy branch hides txtnoPrice, though the price callbacks still
            // overwrite its text.
            if ((spec.copies()?:1) > 1){
                if (type==1){
                    txtnoPrice.visibility=View.VISIBLE
                    txtnoPrice.paintFlags= txtnoPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    txtnoPrice.text= "¥13.14"
                } else if (type==2){
                    txtnoPrice.visibility = View.GONE
                }

            }else{
                if (spec.hasHighOption() == true){
                    txtnoPrice.visibility = View.GONE
                } else if (type==1){
                    txtnoPrice.visibility = View.GONE
                    txtnoPrice.paintFlags= txtnoPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }else{
                    txtnoPrice.visibility = View.GONE
                }
            }
        }else{
            // Template mode sets the title and size from the current spec or from fixed text, but
            // then hides them along with all price rows.
            if (App.specStore().current()!=null){
                spec = currentSpec
                titlename.text = spec.title()
                printingSize.text ="${spec.sizeMm()}"+" "+"| "+"${spec.sizePx()}"
            }else{
                titlename.text="微信头像"
                printingSize.text = "1000 x 1000px | 85 x 85mm"
            }
            titlename.visibility=View.GONE
            printingSize.visibility=View.GONE
            txt1.visibility=View.GONE
            txtnoPrice.visibility=View.GONE
            Linavator.visibility=View.GONE
            Linprint.visibility=View.GONE
            Linhigh.visibility=View.GONE
            linGredientColor.visibility = View.GONE
            linBaseColor.visibility= View.GONE
            totalrePrice.text=""
        }


        custom = intent.getIntExtra("custom",0)
        position = intent.getIntExtra("backdrop id", 0)
        // Same key and default as at the start of init, so type keeps the same value.
        type = intent.getIntExtra("type", 1)

        modeprice = intent.getIntExtra("price", 0)

        template = intent.getStringExtra("template")

        gif.playGif(0, R.drawable.money)

        // These views hold reference prices and are drawn struck through.
        avreprice.paintFlags = avreprice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        prreprice.paintFlags = prreprice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        hdreprice.paintFlags = hdreprice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        balancetotalprice.paintFlags=balancetotalprice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        pophint.text= Html.fromHtml("<span >领<span style=\"color:#FF6C47;\">¥2</span>拍照金</span>")

        // The layout for type 2 also hides the extras and the balance panel and restyles the pay
        // button.
        if (type==1){
            conMoreback.visibility = View.VISIBLE
            singlePreview.visibility = View.VISIBLE
            txt2.visibility = View.VISIBLE
            printingPrice.visibility = View.VISIBLE
            activityTitle.text = "保存电子照"
            LinExtra.visibility = View.VISIBLE
        } else if (type == 2){
            loginerr.visibility=View.GONE
            RePrice.visibility = View.GONE
            pay.setBackgroundResource(R.drawable.bg_ff6c47_6)
            LinExtra.visibility = View.GONE
            conMoreback.visibility = View.GONE
            singlePreview.visibility = View.GONE
            txt2.visibility = View.GONE
            line4.visibility=View.GONE
            printingPrice.visibility = View.GONE
            activityTitle.text = "冲印证件照"
            SendService.visibility=View.GONE
            conBalance.visibility=View.GONE
        }
        // The service row hides only when both the print and the high rows are hidden.
        if (Linprint.visibility==View.GONE){
            if (Linhigh.visibility==View.GONE){
                SendService.visibility=View.GONE
            }
        }

        // Runs after the type 1 block, so conMoreback is hidden whenever neither colour section is
        // visible, even in the save layout.
        if (linGredientColor.visibility!=View.VISIBLE){
            if (linBaseColor.visibility!=View.VISIBLE){
                conMoreback.visibility=View.GONE
            }
        }


    }

    // Dismisses the colour dialog only if it is added or visible. A later tap creates a new one.
    override fun onPause() {
        super.onPause()
        moreColorDialog?.let {
            if (it.isAdded || it.isVisible) {
                it.dismiss()
            }
        }
    }


    // The login error shows only in the save layout. The balance text is refreshed from the
    // unchanged rechargeInfo.
    override fun onUnlinked() {
        if (type==1){
            loginerr.visibility=View.VISIBLE
        } else if (type == 2){
            loginerr.visibility = View.GONE
        }
        showBlance()
    }

    // Same handling as onUnlinked.
    override fun onConnectionFailed() {
        if (type==1){
            loginerr.visibility=View.VISIBLE
        } else if (type == 2){
            loginerr.visibility = View.GONE
        }
        showBlance()
    }


    // When prices cannot be fetched, a fixed StoragePrice is installed so that showStoragePrice
    // and showBlance can still compute totals. The visible texts are then filled with fixed
    // amounts.
    override fun onStoragePriceGetError() {
        storagePrice = StoragePrice(388,890,190,1314,390)
        txtnoPrice.text = if (spec.hasHighOption() == true){
            // Multi-copy specs show a fixed amount. Otherwise the high or base price is doubled.
            if ((spec.copies()?:1)>1){
                "\u00a513.14"
            }else if (storagePrice?.highPrice() == null){
                "\u00a5"
            }else{
                "\u00a5" + PriceFormatter.format(storagePrice!!.highPrice()!!.toLong() * 2)
            }
        }else{
            if ((spec.copies()?:1)>1){
                "\u00a513.14"
            }else if (storagePrice?.basePrice() == null){
                "\u00a5"
            }else {
                "\u00a5" + PriceFormatter.format(storagePrice!!.basePrice().toLong() * 2)
            }
        }

        txtBaseRePrice.paintFlags = txtBaseRePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        txtHighRePirce.paintFlags = txtHighRePirce.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG



        txtBasePrice.text = "\u00a51.90"
        txtHighPrice.text = "\u00a53.90"

        // Fixed rate per base colour. For example, 4 colours give format(4 × 388) = format(1552).
        txtBaseRePrice.text = "\u00a5" + PriceFormatter.format(spec.baseColors().size * 388L)
        // Specs with the high option use 990 per special backdrop, and others use 388. A null list
        // counts as 0.
        txtHighRePirce.text = if (spec.hasHighOption() == true){
            "\u00a5" + PriceFormatter.format((spec.getBackdropsSpecial()?.size ?: 0) * 990L)
        }else{
            "\u00a5" + PriceFormatter.format(388L * (spec.getBackdropsSpecial()?.size ?: 0))
        }

        // The high option shows one fixed amount for multi-copy specs and another otherwise. Specs
        // without it show a third fixed amount.
        printingPrice.text = if (spec.hasHighOption() == true){
            if (spec.copies()!=null){
                if (spec.copies()!!>1){
                    "\u00a513.14"
                }else{
                    "\u00a59.90"
                }
            }else{
                "\u00a59.90"
            }
        }else{
            "\u00a53.88"
        }
        showStoragePrice()
    }

    // A PreviewException gets the dialog that forces a remake. Any other error shows its message
    // from RxSchedulers.
    override fun postOrderFailed(e: Throwable) {
        hideLoading()
        if (e is PreviewException) {
            showCannotSaveDialog()
            return
        }
        val title = getString(R.string.post_order_error_title)
        showOneButtonDialog(title, RxSchedulers.getErrorMessage(e))
    }

    // Not cancelable, so the user's only way out is the remake button.
    private fun showCannotSaveDialog() {
        hideLoading()
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.cannot_save_title)
            .setMessage(R.string.cannot_save_tips)
            .setPositiveButton(R.string.remake) { _, _ ->
                backToSpecDetail()
            }
            .create()
            .show()
    }

    // A free order goes straight to the order detail with no payment. A paid order uses the
    // isBalancepay value left by the last showBlance: true deducts balance with the PayManager
    // callback attached, and false hands the order to PayLauncher.
    override fun postOrderSuccess(result: Order) {
        if (result.isFree == true) {
            val intent = Intent(this, OrderDetailActivity::class.java)
                .putExtra("order_id", result.id)
                .putExtra("show dialog", true)
                .putExtra("show dialog save",true)
            start(intent)
        } else {
           if (isBalancepay){
               orderid = result.id
               initPayHelper()
               showLoading("拍照金抵扣中", false)
               PayManager.payOrderWithBalance(this, orderid ?: 0)
           }else{
               Analytics.track("188")
               PayLauncher.launch(this, 1, result.id)
           }
        }
    }


    // Builds the preview bitmap on the io scheduler and applies it in the subscriber. The
    // subscription joins compositeDisposable. Mode 0 composes from BitmapHolder with the selected
    // base colour, mode 1 takes PreviewImageHolder.first() when flag() is true and second()
    // otherwise (null included), and other modes use ImageCache.
    private fun showImages() {
        compositeDisposable.add(Observable.fromCallable<Bitmap?> {
            when (changetype) {
                0 -> {
                    Logger.log("${spec.baseColors()[position].startColor}:${spec.baseColors()[position].endColor}")
                    PhotoComposer.composeBackdrop(null, BitmapHolder.baseBitmap()!!, BitmapHolder.highBitmap()!!, spec.baseColors()[position])
                }
                1 -> {
                    //剪切部分，展示PreviewImageHolder里的缓存图片
                    if (PreviewImageHolder.flag() == true) {
                        PreviewImageHolder.first()!!
                    } else {
                        PreviewImageHolder.second()!!
                    }
                }
                else -> ImageCache.cached()
                }
        }.compose(RxSchedulers.io())
            .subscribe({ bitmap ->
                singlePreview.setImageBitmap(bitmap)
                sinimage.setBackgroundResource(R.drawable.bg_gray_white)

                // Template modes never show the paper preview.
                if (changetype == 2 || changetype == -1){
                    paperPreview.visibility = View.GONE
                    paimage.visibility = View.GONE
                }else{
                    // With paper, the layout shows the paper preview. It is built from the
                    // composed bitmap in mode 0 and from PreviewImageHolder otherwise. Only the
                    // save layout keeps the single-photo frame visible.
                    if (spec.hasPaper()) {
                        paperPreview.visibility = View.VISIBLE
                        paimage.visibility = View.VISIBLE
                        if (type ==1){
                            sinimage.visibility = View.VISIBLE
                            paperPreview.visibility = View.VISIBLE
                            paimage.visibility = View.VISIBLE

                            paimage.setBackgroundResource(R.drawable.bg_gray_white)
                            paperPreview.setImageBitmap(if (changetype == 0) {
                                BitmapHolder.makePaper(spec, bitmap!!)
                            } else {
                                PreviewImageHolder.paper(spec)
                            })
                        }else{
                            paimage.setBackgroundResource(R.drawable.bg_gray_white)
                            paperPreview.setImageBitmap(if (changetype == 0) {
                                BitmapHolder.makePaper(spec, bitmap!!)
                            } else {
                                PreviewImageHolder.paper(spec)
                            })
                            sinimage.visibility = View.GONE

                        }
                    } else {
                        paperPreview.visibility = View.GONE
                        paimage.visibility = View.GONE
                    }

                }
            }, { t: Throwable -> Logger.log(t) }))
    }

    // Template modes show modeprice in all three price views. Spec modes need storagePrice and
    // otherwise return, leaving the views untouched.
    private fun showStoragePrice() {
        if (changetype==2 || changetype == -1) {
            printingPrice.text = PriceFormatter.format(modeprice.toLong())
            extraPrice.text = PriceFormatter.format(modeprice.toLong())
            totalPrice.text = PriceFormatter.format(modeprice.toLong())
            showBlance()
            return
        }
        val price = storagePrice ?: return
        if (type == 1){

            // The total is basePrice, plus baseCount if base is checked and visible, plus
            // highCount if high is checked and visible. For example, basePrice 190 and baseCount
            // 100 with only base checked give 290.
            var totalprice = price.basePrice()
            val totalarenaPrice = if (basechecked){
                if (linBaseColor.visibility == View.VISIBLE){
                    price.baseCount() ?: 0
                }else{
                    0
                }
            }else{
                0
            }
            totalprice+=totalarenaPrice

            val totalhuaPrice = if (highchecked){
                if (linGredientColor.visibility == View.VISIBLE){
                    price.highCount() ?: 0
                }else{
                    0
                }
            }else{
                0
            }
            totalprice+=totalhuaPrice

            // A zero total hides the reference-price row and leaves totalPrice with its earlier
            // text.
            if (totalprice==0){
                RePrice.visibility=View.GONE
                pay.setBackgroundResource(R.drawable.bg_ff6c47_6)
            }else{
                totalPrice.text = PriceFormatter.format(totalprice.toLong())
            }
            pay.text = "保存电子照"

            extraPrice.text = PriceFormatter.format(price.basePrice().toLong())
            val re_extra = price.basePrice()
            Logger.log(re_extra.toString())

            // The reference amount charges basePrice per base colour and highPrice (0 if null) per
            // special backdrop, each only when checked and visible.
            val re_arena = if (basechecked){
                if (linBaseColor.visibility == View.VISIBLE){
                    price.basePrice() * (if (spec.baseColors() != null && spec.baseColors()!!.size > 0) spec.baseColors()!!.size else 0)
                }else{
                    0
                }
            }else{
                0
            }

            val re_aha = if (highchecked){
                if (linGredientColor.visibility == View.VISIBLE){
                    (price.highPrice() ?: 0) * (if (spec.getBackdropsSpecial() != null && spec.getBackdropsSpecial()!!.size > 0) spec.getBackdropsSpecial()!!.size else 0)
                }else{
                    0
                }
            }else{
                0
            }

            // Adds 100 for paper and a further 100 in every case.
            val re_count = re_arena + re_aha + (if (spec.hasPaper()) 100 else 0) + 100
            Logger.log(re_count.toString())
            // 原价与实付之差即为优惠金额
            val re_saved = (if (type == 1) re_extra + re_count else totalprice) - totalprice
            if (re_saved == 0){
                totalrePrice.text = ""
            }else{
                totalrePrice.text = "已优惠¥" + PriceFormatter.format(re_saved.toLong())
            }

            showBlance()
        }else{
            // The print layout updates only the button label.
            pay.text = "提交冲印"
        }

    }

    // A new dialog is created on each tap and kept so that onPause can dismiss it.
    private fun showMoreBaseColorDialog(ishigher: Boolean) {
        moreColorDialog = MoreColorDialog.newInstance(spec, false, ishigher, true, text?:"", 2)
        moreColorDialog!!.show(supportFragmentManager, "moreDialog")
    }



    // Builds the token request around the authorization code from the login callback and fetches
    // it.
    fun LoginCode(code: String) {
        val path =
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=$code&grant_type=authorization_code"
        loadWechatToken(path)
    }

    override fun getVersion(s: String?) {
        // True only for a non-empty version string whose versionCode is 4040700 or lower. For
        // example, a code of 4040600 gives true.
        isConstraintLogin = s != null && s.isNotEmpty() && 4040700 >= VersionUtil.versionCode(s)
    }

    // Any missing "openid" or "access_token" field throws inside the try and ends in
    // onWechatError. On success the account connection is created with the token and openid.
    private fun loadWechatToken(url: String) {
        compositeDisposable.add(networkService.getWechatToken(url)
            .map(ResponseMapper())
            .compose(RxSchedulers.io())
            .doOnTerminate { }
            .subscribe({ data: JsonObject ->
                try {
                    val openid = data.get("openid").asString
                    val accessToken = data.get("access_token").asString
                    Analytics.track("159")
                    hideLoading()
                    accountManager.get().createConnection("wechat", accessToken, openid)
                } catch (t: Throwable) {
                    onWechatError(t)
                }
            }, { t: Throwable ->
                onWechatError(t)
            }))
    }

    private fun onWechatError(e: Throwable) {
        Logger.log(e)
        hideLoading()
        ToastUtil.show("授权失败")
    }

    // Hides loading and hands the platform credentials to the account manager to create the
    // connection.
    override fun onLoginSuccess(platform: String, openid: String, token: String) {
        hideLoading()
        accountManager.get().createConnection(platform, token, openid)
    }

    override fun onLoginFailed(msg: String) {
        hideLoading()
        ToastUtil.show(msg)
    }

    // Re-registers and re-checks the connected account each time the activity returns, for example
    // after BuyCardActivity.
    override fun onResume() {
        super.onResume()
        accountManager.get().registerListener(this, this)
        accountManager.get().checkConnectAccount(false)
    }

    // Removes the account listener and PayManager callbacks. The presenter is detached after
    // super.onDestroy.
    override fun onDestroy() {
        accountManager.get().unregisterListener(this, this)
        PayManager.clear()
        super.onDestroy()
        presenter?.detach()
    }

    // Shows a cancelable loading state and makes sure this activity is listening for the account
    // result.
    private fun startLogin() {
        showLoading("加载中，马上好", true)
        accountManager.get().registerListener(this, this)
    }

    // Stores the account data before any early return, so forced-login mode still unlocks the pay
    // button. In that mode nothing else happens. Type 1 opens BuyCardActivity, and any other type
    // hides the login error and refreshes the balance.
    override fun onRechargeInfo(type: Int, rechargeInfo: String?) {
        this.rechargeInfo = rechargeInfo
        if (isConstraintLogin){
            return
        }
        if (type == 1){
            Analytics.track("207")
            Analytics.track("164")
            start(Intent(this, BuyCardActivity::class.java))
        }else{
            loginerr.visibility = View.GONE
            showBlance()
        }
    }

    // Stores the fetched prices, then fills the unit and reference texts, and ends in
    // showStoragePrice, which also refreshes the balance. For a single copy the reference price is
    // doubled: basePrice 190 gives format(380).
    override fun onStoragePriceGet(price: StoragePrice) {
        storagePrice = price
        printingPrice.text = if (spec.hasHighOption() == true){
            if (price.highPrice() == null) "\u00a5" else "\u00a5" + PriceFormatter.format(price.highPrice()!!.toLong())
        }else{
            "\u00a5" + PriceFormatter.format(price.basePrice().toLong())
        }

        txtnoPrice.text = if (spec.hasHighOption() == true){
            if ((spec.copies()?:1)>1){
                "\u00a513.14"
            }else{
                if (price.highPrice() == null) "\u00a5" else "\u00a5" + PriceFormatter.format(price.highPrice()!!.toLong() * 2)
            }
        }else{
            if ((spec.copies()?:1)>1){
                "\u00a513.14"
            }else {
                "\u00a5" + PriceFormatter.format(price.basePrice().toLong() * 2)
            }
        }

        txtBasePrice.text = if (price.baseCount() == null) "\u00a5" else "\u00a5" + PriceFormatter.format(price.baseCount()!!.toLong())
        txtHighPrice.text = if (price.highCount() == null) "\u00a5" else "\u00a5" + PriceFormatter.format(price.highCount()!!.toLong())


        txtBaseRePrice.paintFlags = txtBaseRePrice.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)
        txtHighRePirce.paintFlags = txtHighRePirce.paintFlags.or(Paint.STRIKE_THRU_TEXT_FLAG)

        // The high reference price is highPrice times the number of special backdrops. A null
        // highPrice shows only the currency sign.
        txtHighRePirce.text = if (price.highPrice()==null) "\u00a5" else "\u00a5" + PriceFormatter.format(price.highPrice()!!.toLong() * (if (spec.getBackdropsSpecial() != null && spec.getBackdropsSpecial()!!.size > 0) spec.getBackdropsSpecial()!!.size else 0))
        txtBaseRePrice.text = "\u00a5" + PriceFormatter.format(price.basePrice().toLong() * (if (spec.baseColors() != null && spec.baseColors()!!.size > 0) spec.baseColors()!!.size else 0))

        showStoragePrice()
    }


    // Registers this activity for login results. The left button, right button and cancel action
    // start the three logins, and the printOrder flag lets only the first of them run per dialog.
    private fun showLogin() {
        Analytics.track("064")
        ActivityResults.loginResultListener = this
        val dialog = PayChoiceDialog(this)
        var printOrder = true
        dialog.setOnLeftClick {
            if (printOrder) {
                printOrder = false
                loginWechat()
            }
        }
        dialog.setOnRightClick {
            if (printOrder) {
                printOrder = false
                loginQQ()
            }
        }
        dialog.setOnCancel {
            if (printOrder) {
                printOrder = false
                loginWeibo()
            }
        }
        dialog.show()
    }

    // Code 1 records the outcome by changetype, opens the order detail for orderid (0 if unset)
    // and closes this screen. Any other code asks for confirmation: continuing only closes the
    // dialog, and confirming opens the order detail and closes this screen.
    private fun showResult(resultCode: Int) {
        if (resultCode == 1){
            Analytics.track("018")
            if (changetype == 0){
                Analytics.track("223")
            }else if (changetype == 1){
                Analytics.track("224")
            }else{
                Analytics.track("225")
            }
            val intent = Intent(this, OrderDetailActivity::class.java)
                .putExtra("order_id", orderid ?: 0)
                .putExtra("show dialog", true)
                .putExtra("show dialog save",true)
            start(intent)
            super.onBackPressed()
        }else{
            Analytics.track("017")
            val builder = TwoButtonAlertDialog.Builder(this)
            val dialog = builder.setMessage("确认取消支付吗")
                .setNegativeButton("继续支付") { }
                .setPositiveButton("确认取消") {
                    val intent = Intent(this, OrderDetailActivity::class.java)
                        .putExtra("order_id", orderid ?: 0)
                        .putExtra("show dialog", true)
                        .putExtra("show dialog save",true)
                    start(intent)
                    super.onBackPressed()
                }
                .create()
            dialog.show()
        }

    }

    // Parses rechargeInfo into ConnectionResult and decides whether balance covers the price. A
    // missing purse counts as a balance of 0.
    fun showBlance() {
        if (rechargeInfo != null){
            val result = gson().fromJson(rechargeInfo, ConnectionResult::class.java)
            val purse = result.purse
            val events = result.events
            val balance = purse?.balance ?: 0L

            if (changetype==2 || changetype == -1) {
                val co_price = modeprice.toLong()
                // A balance that equals the price does not qualify. For example, 290 against 290
                // shows the insufficient hint, while 500 against 290 sets isBalancepay and shows a
                // total of 0.
                if (balance <= co_price){
                    isBalancepay = false
                    loginhint.text = Html.fromHtml("<span  >当前余额<span style=\"color:#FF5555;\">¥" + PriceFormatter.format(balance) + "</span>不足抵扣</span>")
                }else{
                    isBalancepay = true
                    totalPrice.text = "0"
                    totalrePrice.text = ""
                    loginhint.text= Html.fromHtml("<span style=\"color:#FF5555;\">-\u00a5" + PriceFormatter.format(co_price) + "</span>")
                }
            }else{
                // The high-option price is still missing, so no deduction is offered yet.
                if (storagePrice == null || (spec.hasHighOption() && storagePrice!!.highPrice() == null)){
                    isBalancepay = false
                    loginhint.text= Html.fromHtml("<span style=\"color:#ACADAD;\">价格获取中</span>")
                }else{
                    // Same sum as showStoragePrice, but it starts from highPrice for high-option
                    // specs and from basePrice otherwise.
                    var totalprice = if (spec.hasHighOption() == true) storagePrice!!.highPrice()!! else storagePrice!!.basePrice()
                    val totalarenaPrice = if (basechecked){
                        if (linBaseColor.visibility == View.VISIBLE){
                            storagePrice!!.baseCount() ?: 0
                        }else{
                            0
                        }
                    }else{
                        0
                    }
                    totalprice+=totalarenaPrice

                    val totalhuaPrice = if (highchecked){
                        if (linGredientColor.visibility == View.VISIBLE){
                            storagePrice!!.highCount() ?: 0
                        }else{
                            0
                        }
                    }else{
                        0
                    }
                    totalprice+=totalhuaPrice
                    val co_price = totalprice.toLong()


                    if (balance <= co_price){
                        isBalancepay = false
                        loginhint.text = Html.fromHtml("<span  >当前余额<span style=\"color:#FF5555;\">¥" + PriceFormatter.format(balance) + "</span>不足抵扣</span>")
                    }else{
                        isBalancepay = true
                        totalPrice.text = "0"
                        totalrePrice.text = ""
                        loginhint.text= Html.fromHtml("<span style=\"color:#FF5555;\">-\u00a5" + PriceFormatter.format(co_price) + "</span>")
                    }
                }
            }


            // The first event whose total exceeds its price fills the offer texts and returns from
            // the method. For example, total 2100 and price 1800 qualify. If no event qualifies,
            // fixed offer texts are used.
            if (events != null && events.isNotEmpty()) {
                for (event in events) {
                    val count = event.total - event.price
                    if (count > 0L) {
                        balancetip.text = "购买后得" + PriceFormatter.format(event.total) + "拍照金"
                        balancetotalprice.text = "¥" + PriceFormatter.format(event.total)
                        balancevalueprice.text = "¥" + PriceFormatter.format(event.price)
                        return
                    }
                }
                balancetip.text = "购买后得21拍照金"
                balancetotalprice.text = "¥21"
                balancevalueprice.text = "¥18"
            }else{
                balancetip.text = "购买后得21拍照金"
                balancetotalprice.text = "¥21"
                balancevalueprice.text = "¥18"
            }

        }else{
            // Logged out: no deduction, a login hint and the fixed offer texts.
            isBalancepay = false
            loginhint.text=Html.fromHtml("<span style=\"color:#ACADAD;\">登录后使用</span>")
            balancetip.text = "购买后得21拍照金"
            balancetotalprice.text = "¥21"
            balancevalueprice.text = "¥18"
        }
    }

    // Sets only the flag and the icon. Callers must call showStoragePrice afterwards to update the
    // totals.
    fun imgBaseCheck(){
        basechecked = true
        imgBaseCheck.setBackgroundResource(R.drawable.bg_blue_radius_24)
        imgBaseCheck.setImageResource(R.drawable.icon_white_ok)
    }

    fun imgBaseunCheck(){
        basechecked = false
        imgBaseCheck.setBackgroundResource(R.drawable.bg_white_radius_24)
        imgBaseCheck.setImageBitmap(null)
    }

    fun imgHighCheck(){
        highchecked = true
        imgHighCheck.setBackgroundResource(R.drawable.bg_blue_radius_24)
        imgHighCheck.setImageResource(R.drawable.icon_white_ok)
    }

    // Clears the flag and the icon. Like the other three helpers, it leaves the totals to
    // showStoragePrice.
    fun imgHighunCheck(){
        highchecked = false
        imgHighCheck.setBackgroundResource(R.drawable.bg_white_radius_24)
        imgHighCheck.setImageBitmap(null)
    }
}
