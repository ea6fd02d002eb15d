/*
 * Shows a popup that previews a rendered ID photo and lets the user pick save options, either one
 * backdrop or all backdrops, with an optional clothing swap, before sending an order or a print
 * request to the host. initView must run before either show method, because spec and adapter are
 * lateinit and both modes read them. initPrice is optional; without it the action label shows no
 * amount. showSingle and showPrinting each attach new click listeners to the shared cloth and
 * action views, so the mode shown last decides what a tap does. The cloth toggle writes
 * PhotoRenderer.isUseBackdrop, which later renders read, and results reach the host through the
 * four callbacks.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseView
import com.cymezo.idpicture.bean.StoragePrice
import com.cymezo.idpicture.bean.order.StorageOrder
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.bean.photo.UploadPhotoSpec
import com.cymezo.idpicture.config.StringHolder
import com.cymezo.idpicture.ui.activity.preview.ImageAdapter
import com.cymezo.idpicture.util.FormatHelper
import com.cymezo.idpicture.util.PhotoRenderer
import com.cymezo.idpicture.util.trackClick
import com.cymezo.idpicture.util.translateY
import kotlinx.android.synthetic.main.preview_popup.view.*

class PreviewPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var spec: PhotoSpec
    private lateinit var adapter: ImageAdapter
    // Index into spec.backdrops; every spec.backdrops[position] render assumes the host passed an
    // in-range value.
    private var position = 0
    // Stays null until initPrice; while null, updateActionText shows the plain label and setData
    // receives null prices.
    private var price: StoragePrice? = null
    var onCommit: ((StorageOrder) -> Unit)? = null
    var onNoSuit: (() -> Unit)? = null
    var onPrint: ((Boolean) -> Unit)? = null
    var onHide: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.preview_popup, this)
        hide.setOnClickListener {
            hide(300)
            trackClick("096")
        }
    }

    fun initView(spec: PhotoSpec, position: Int, baseView: BaseView) {
        this.spec = spec
        this.position = position
        title.text = spec.name
        adapter = ImageAdapter(context, spec.backdrops, spec, baseView)
        images.adapter = adapter
    }

    fun initPrice(price: StoragePrice) {
        this.price = price
    }

    private fun setupImageList() {
        image.visibility = View.GONE
        images.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun updateActionText() {
        val price = this.price
        if (price == null) {
            actionText.text = "保存电子照"
            return
        }
        if (cloth.checked && backgrounds.checked) trackClick("099")
        // Example: basePrice 10, clothPrice 5 with cloth checked, and backdropPrice 3 with
        // backgrounds unchecked gives 10 + 5 + 0 = 15. A null extra price adds 0 even when its box
        // is checked.
        val cost = price.basePrice +
                (price.clothPrice?.takeIf { cloth.checked } ?: 0) +
                (price.backdropPrice?.takeIf { backgrounds.checked } ?: 0)
        actionText.text = "支付${FormatHelper.formatPrice(cost)}元保存电子照"
    }

    private fun showImage(bitmap: Bitmap) {
        image.visibility = View.VISIBLE
        image.setImageBitmap(bitmap)
        // Clearing the layout manager switches back from the backdrop list; setupImageList does
        // the reverse, so the image and the list take turns.
        images.layoutManager = null
    }

    private fun showWithAnimation() {
        translateY(0, 300)
    }

    fun hide(duration: Int) {
        translateY(height, duration)
        // onHide runs as soon as translateY returns.
        onHide?.invoke()
    }

    fun showSingle(checkCloth: Boolean, storedId: String?) {
        mustChooseRegion.visibility = View.VISIBLE
        printingSize.visibility = View.GONE

        showWithAnimation()

        single.setData(price?.basePrice, if (spec.hasPaper) "包含「单张电子照」和「排版照」" else "包含「单张电子照」")
        single.check()
        // Several backgrounds can only be saved for specs that have a size id
        if (spec.backdrops.size <= 1 || spec.sizeId == null) {
            backgrounds.visibility = View.INVISIBLE
            choice.visibility = View.GONE
            PhotoRenderer.renderBackdropPhoto(spec.backdrops[position], spec, storedId).let(::showImage)
        } else {
            backgrounds.setData(price?.backdropPrice, "多背景保存")
            backgrounds.visibility = View.VISIBLE
            backgrounds.setOnClickListener {
                // The listener toggles the state itself, so checked here means the state before
                // the tap. Checked switches back to one image; unchecked rebuilds the adapter and
                // shows every backdrop.
                if (backgrounds.checked) {
                    showSingleImage(storedId)
                } else {
                    trackClick("097")
                    adapter.recreate(storedId)
                    resetBackdropView()
                }
                updateActionText()
            }
            showSingleImage(storedId)
        }

        cloth.setData(price?.clothPrice, "个性换正装")
        cloth.setOnClickListener {
            if (!PhotoRenderer.hasBack) {
                // When hasBack is false, the tap only calls onNoSuit and the box never toggles,
                // whether or not a callback is set.
                onNoSuit?.invoke() ?: return@setOnClickListener
                return@setOnClickListener
            }
            if (cloth.checked) {
                cloth.uncheck()
            } else {
                trackClick("098")
                cloth.check()
            }
            // The renderer flag is updated before the re-render below so that the new image
            // reflects the toggle.
            PhotoRenderer.isUseBackdrop = cloth.checked
            updateActionText()
            if (backgrounds.checked) {
                adapter.recreate(storedId)
                setupImageList()
            } else {
                PhotoRenderer.renderBackdropPhoto(spec.backdrops[position], spec, storedId).let(::showImage)
            }
        }
        // setClothChecked runs after this, so checkCloth decides the box state shown;
        // isUseBackdrop is not changed by these two lines.
        if (PhotoRenderer.isUseBackdrop) cloth.check() else cloth.uncheck()
        setClothChecked(checkCloth)
        updateActionText()

        actionText.setOnClickListener {
            // One tracking code is chosen for each of the four cloth and backgrounds combinations.
            if (cloth.checked && backgrounds.checked) {
                trackClick("110")
            } else if (cloth.checked) {
                trackClick("111")
            } else if (backgrounds.checked) {
                trackClick("112")
            } else {
                trackClick("113")
            }

            // Specs without a size id are uploaded with their own dimensions
            val uploadPhotoSpec = if (spec.sizeId == null) {
                UploadPhotoSpec(spec.widthPx, spec.heightPx, spec.dpi, spec.sizeKb, spec.photoId)
            } else null

            // The order carries all backdrops when backgrounds is checked, otherwise only the one
            // at position, plus the cloth choice.
            onCommit?.invoke(
                StorageOrder(
                    spec.sizeId, uploadPhotoSpec,
                    if (backgrounds.checked) spec.backdrops else listOf(spec.backdrops[position]),
                    storedId, StringHolder.value, null, null, null,
                    cloth.checked
                )
            )
        }
    }

    // Entered when the user opts into all backdrops: the box is checked, the single-backdrop
    // chooser is hidden and the list takes over.
    private fun resetBackdropView() {
        backgrounds.check()
        choice.visibility = View.GONE
        setupImageList()
    }

    private fun showSingleImage(storedId: String?) {
        backgrounds.uncheck()
        choice.visibility = View.VISIBLE
        PhotoRenderer.renderBackdropPhoto(spec.backdrops[position], spec, storedId).let(::showImage)
    }

    fun showPrinting(checkCloth: Boolean, storedId: String?) {
        mustChooseRegion.visibility = View.GONE
        backgrounds.visibility = View.INVISIBLE
        choice.visibility = View.GONE
        printingSize.visibility = View.VISIBLE

        printingSize.text = "冲印规格：${spec.printSize}"

        showWithAnimation()

        actionText.text = "提交冲印"
        cloth.setData(price?.clothPrice, "个性换正装")
        cloth.setOnClickListener {
            trackClick("100")
            // Unlike in showSingle, this click is tracked before the hasBack check, so it counts
            // even when the toggle is refused.
            if (!PhotoRenderer.hasBack) {
                onNoSuit?.invoke()
                return@setOnClickListener
            }
            if (cloth.checked) {
                cloth.uncheck()
            } else {
                cloth.check()
            }
            PhotoRenderer.isUseBackdrop = cloth.checked
            PhotoRenderer.renderBackdropPhoto(spec.backdrops[position], spec, storedId)
            // Only the renderSpec bitmap is displayed; the backdrop render result is not used
            // here.
            PhotoRenderer.renderSpec(spec).let(::showImage)
        }
        actionText.setOnClickListener {
            trackClick("101")
            // Print mode builds no order; it passes only the cloth choice to the host.
            onPrint?.invoke(cloth.checked)
        }
        setClothChecked(checkCloth)
        PhotoRenderer.renderSpec(spec).let(::showImage)
    }

    private fun setClothChecked(checked: Boolean) {
        if (checked) cloth.check() else cloth.uncheck()
    }
}
