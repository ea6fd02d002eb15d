/*
 * Lets the user finish a cut-out ID photo before previewing it, with three tabs: backdrop colour,
 * beauty levels and clothing. onCreate reads the PhotoSpec and the intent extras, builds the views
 * and the backdrop list, then asks the presenter for clothes; the result comes back through
 * onClothesGet or onClothesFailed. Every redraw goes through the shared PhotoProcessor state
 * (cached bitmap, beauty map, show-cloth flag, clothed and origin images) and is composed by
 * getImage with the chosen backdrop and the entered text. When beauty is not local, changes
 * instead go through cut, whose CutManager success callback updates PhotoProcessor and redraws.
 * Save passes the chosen indices, cloth key, beauty map and text on to PreviewActivity.
 */
package com.cymezo.idpicture.ui.activity.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.Cloth
import com.cymezo.idpicture.bean.Clothes
import com.cymezo.idpicture.bean.optional_infos
import com.cymezo.idpicture.bean.photo.Backdrop
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.http.ImageDownloadException
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.ActionBarActivity
import com.cymezo.idpicture.ui.activity.background.BackgroundActivity
import com.cymezo.idpicture.ui.activity.preview.PreviewActivity
import com.cymezo.idpicture.ui.dialog.HintDialog
import com.cymezo.idpicture.ui.dialog.InputDialog
import com.cymezo.idpicture.ui.dialog.LoadingDialog
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog
import com.cymezo.idpicture.util.AnalyticsHelper
import com.cymezo.idpicture.util.BitmapLoader
import com.cymezo.idpicture.util.BitmapTransformer
import com.cymezo.idpicture.util.CutManager
import com.cymezo.idpicture.util.EventTracker
import com.cymezo.idpicture.util.LayoutHelper
import com.cymezo.idpicture.util.Logger
import com.cymezo.idpicture.util.PhotoProcessor
import com.cymezo.idpicture.util.PrefsHelper
import com.cymezo.idpicture.util.ResourceHelper
import com.cymezo.idpicture.util.ToastUtil
import com.cymezo.idpicture.util.input.PhotoSpecBuilder
import com.cymezo.idpicture.view.SeekLayout
import com.cymezo.idpicture.view.maskEdit.ClothActionListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_picture_edit.*
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.min

/**
 * Serves as the presenter's view. It also receives the text typed into the input dialog, through
 * onConfirmed and onInputError.
 */
class PictureEditActivity : ActionBarActivity(), PictureEditView, InputDialog.InputDialogListener {

    /**
     * Beauty settings from the last successful server cut. They are stored in cut's success
     * callback when beauty is not local. The no-cloth switch and PreviewActivity (as "beauty map")
     * reuse them. The value stays null until such a cut succeeds.
     */
    private var beautyMap: HashMap<String, Int>? = null

    /**
     * Tint for the active tab; textColor tints the inactive tabs.
     */
    private var primaryColor = 0

    /**
     * Read from the "custom" extra (default 0) and forwarded unchanged to PreviewActivity.
     */
    private var custom: Int = 0

    /**
     * Assigned in onCreate from the "SPEC" extra. Every init method reads it, so none may run
     * before that assignment.
     */
    private lateinit var photoSpec: PhotoSpec

    /**
     * Created only in initClothes, which runs after the presenter has delivered the clothes.
     */
    lateinit var clothAdapter: ClothAdapter

    /**
     * Key of the cloth picked in the list, or null when the no-cloth switch is used. It is
     * forwarded to preview and to server cuts made for beauty changes.
     */
    private var clothKey: String? = null
    /**
     * Text entered in the input dialog. getImage draws it onto the photo. It stays null until the
     * user confirms some input.
     */
    private var text: String? = null
    /**
     * Cloth key of the last successful server cut. Save reuses it when it has to redo a pending
     * cut.
     */
    private var clothKeyForOnlyOnline: String? = null

    private var textColor = 0

    /**
     * Read from the "create_group" extra and forwarded to preview.
     */
    private var optionalInfos: optional_infos? = null

    /**
     * 0 is the backdrop tab, 1 the beauty tab and 2 the cloth tab. The compare button decides what
     * to hide based on this value.
     */
    private var tabState = 0

    /**
     * Bitmap captured while the compare button is held in local-beauty mode. It is cleared
     * whenever a beauty change is applied outside compare.
     */
    private var beautyBitmap: Bitmap? = null

    // Number of failed cut attempts
    private var count = 0

    /**
     * Whether the displayed image currently wears a cloth. A successful cut sets it and the
     * no-cloth switch clears it.
     */
    private var clothed = false

    /**
     * Created once on first use, then reused for later inputs.
     */
    private var inputDialog: InputDialog? = null
    /**
     * Bitmap from the presenter, delivered through onBitmapUpdated. The one-time hint dialog on
     * the cloth tab is only shown when this is non-null.
     */
    private var dialogImage: Bitmap? = null
    /**
     * Set after a cut succeeds or the clothes are removed, and cleared on a cut error. While set,
     * the compare path in applyBeauty recaptures beautyBitmap and then resets the flag.
     */
    private var ischangeClouth = false
    /**
     * Attached in onCreate and detached in onDestroy.
     */
    private var presenter: PictureEditPresenter? = null
    /**
     * Panel last shown through layoutHelper. The back dialog and toPreview pick their analytics
     * event from it. It stays null until a tab or beauty item is tapped.
     */
    private var currentView: View? = null
    /**
     * Backdrop category currently listed: 0 for the basic list, 1 for the special list. A swatch
     * tap copies it into selectedIndex.
     */
    private var position = 0
    /**
     * True only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the compare button.
     */
    private var iscompare = false

    /**
     * List currently shown in backdropList. A category switch replaces its contents, and
     * backdropIndex indexes into it.
     */
    private val backdrops = mutableListOf<Backdrop>()
    /**
     * layoutHelper switches between the editing panels. loadHelper switches between the loading or
     * error view and the cloth panel.
     */
    private val layoutHelper = LayoutHelper()
    private val loadHelper = LayoutHelper()
    /**
     * A value of -1 means no backdrop is chosen. applyBeauty then shows the cached bitmap instead
     * of composing.
     */
    private var backdropIndex = -1
    /**
     * Whether beauty is shown. The switch toggles it, and moving any slider forces it back to
     * true.
     */
    private var beautified = true

    /**
     * Default level for each beauty key. The sliders write into this same map, and it is what
     * applyBeauty and the clothing cuts send.
     */
    private val beautifyMap: HashMap<String, Int> = BeautifyOptions.buildKeyMap().apply {
        put("skinwhite", 2)
        put("facelift", 2)
        put("leyelarge", 2)
        put("reyelarge", 2)
        put("coseye", 1)
        put("skinsoft", 1)
    }

    /**
     * Maps a category name to its cloths. Insertion order is kept, so the key list built in
     * initClothes lines up with the category adapter's positions.
     */
    private val clothMap = LinkedHashMap<String, List<Cloth>>()
    /**
     * A value of -1 blocks save. 0 makes backdropIndex index getBackdrops(); any other value makes
     * it index getBackdropsSpecial().
     */
    private var selectedIndex = -1

    /**
     * Read from the "teamid" extra (default 0). Only 0 keeps the cloth gif, shows the cloth panel
     * and runs checkShowDialog.
     */
    private var teamid: Int? = 0

    /**
     * Runs after clothGif is laid out. It shows the backdrop panel as the starting tab and tints
     * that tab as active. currentView is not set here.
     */
    private fun initClothGif() {
        clothGif.post {
            layoutHelper.show(backdropRegion)
            // Only teamid 0 keeps the gif visible.
            if (teamid != null && teamid == 0) {

            } else {
                clothGif.visibility = View.GONE
            }
            tabState = 0
            tintView(editBackground, primaryColor)
            tintView(beautify, textColor)
            clothIcon.setColorFilter(textColor)
            cloth.setTextColor(textColor)
        }
    }

    /**
     * Picks the starting backdrop list and wires the swatch click handler. It then preselects and
     * renders a middle swatch, and finally sets up the category tabs unless the spec is
     * default-multiple.
     */
    private fun initBackdrops() {
        // For a default-multiple spec the special list is shown first, with position and
        // selectedIndex set to 1. Otherwise the basic list is shown, with both set to 0.
        if (photoSpec.isDefaultMultiple() != null && photoSpec.isDefaultMultiple()!!) {
            backdrops.clear()
            backdrops.addAll(photoSpec.getBackdropsSpecial()!!)
            position = 1
            selectedIndex = 1
            AnalyticsHelper.track("143")
        } else {
            backdrops.clear()
            backdrops.addAll(photoSpec.getBackdrops())
            position = 0
            selectedIndex = 0
            AnalyticsHelper.track("142")
        }
        // A tap takes the index into the current backdrops list and copies position into
        // selectedIndex. This makes refreshImage and applyBeauty read the matching spec list.
        backdropList.setColors(backdrops, true) {
            AnalyticsHelper.track("104")
            backdropIndex = it
            if (position == 0) {
                selectedIndex = 0
            } else {
                selectedIndex = 1
            }
            // A backdrop without a path is composed directly. One with a path needs its image
            // loaded and cached first.
            if (backdrops[backdropIndex].path == null) {
                // A null cached bitmap means there is no photo to work on. The user gets a toast,
                // the activity finishes with the exit animation; the same pattern recurs below.
                if (PhotoProcessor.getCachedBitmap() == null) {
                    ToastUtil.show(Throwable("图片上传失败请重试"))
                    finish()
                    exitAnimation()
                } else {
                    PhotoProcessor.setCachedBitmap(null)
                    boundsImageView.setImage(PhotoProcessor.getImage(backdrops[backdropIndex], photoSpec, text))
                }
            } else {
                if (photoSpec.isDefaultMultiple() != null && photoSpec.isDefaultMultiple()!!) {
                    PhotoProcessor.setBeautyMap(null)
                }
                // Loads the backdrop image off the main thread and decodes it with
                // decodeSampled(100, 100). It is stored in CutManager.backdropBitmaps by id, so
                // later taps on the same backdrop skip the load.
                compositeDisposable.add(Observable
                        .fromCallable {
                            // Download and cache the backdrop image if it is not cached yet
                            if (!CutManager.backdropBitmaps.containsKey(backdrops[backdropIndex].id)) {
                                CutManager.backdropBitmaps[backdrops[backdropIndex].id!!] = BitmapTransformer.decodeSampled(100, 100,
                                        BitmapLoader.load(backdrops[backdropIndex].path!!))
                            }
                        }
                        .compose(RxSchedulers.applySchedulers())
                        .doOnSubscribe {
                            // The waiting toast shows only when the image still has to be loaded.
                            if (!CutManager.backdropBitmaps.containsKey(backdrops[backdropIndex].id)) {
                                ToastUtil.show(Throwable("背景板加载中请等待"))
                            }
                        }
                        .doOnTerminate { }
                        .subscribe({
                            if (PhotoProcessor.getCachedBitmap() == null) {
                                ToastUtil.show(Throwable("图片上传失败请重试"))
                                finish()
                                exitAnimation()
                            } else {
                                // The cached backdrop is scaled to the spec's width and height and
                                // becomes the cached bitmap that getImage composes on.
                                PhotoProcessor.setCachedBitmap(BitmapTransformer.scale(photoSpec.getWidth(), photoSpec.getHeight(),
                                        CutManager.backdropBitmaps[backdrops[backdropIndex].id]!!))
                                boundsImageView.setImage(PhotoProcessor.getImage(backdrops[backdropIndex], photoSpec, text))
                            }
                        }, {
                            ToastUtil.show(RxSchedulers.getErrorMessage(it))
                            if (PhotoProcessor.getCachedBitmap() == null) {
                                ToastUtil.show(Throwable("图片上传失败请重试"))
                                finish()
                                exitAnimation()
                            } else {
                                PhotoProcessor.setCachedBitmap(null)
                                boundsImageView.setImage(PhotoProcessor.getImage(backdrops[backdropIndex], photoSpec, text))
                            }
                        }))
            }
        }

        // Preselects the middle of the first seven swatches. With 4 swatches: (4 + 1) / 2 - 1 = 1.
        // With 10: (7 + 1) / 2 - 1 = 3. With 1: index 0.
        if (backdrops.size > 0) {
            backdropIndex = (min(7, backdrops.size) + 1) / 2 - 1
            backdropList.select(backdropIndex)
            backdropList.setpre(backdropIndex)
            if (backdrops[backdropIndex].path == null) {
                if (PhotoProcessor.getCachedBitmap() == null) {
                    ToastUtil.show(Throwable("图片上传失败请重试"))
                    finish()
                    exitAnimation()
                } else {
                    PhotoProcessor.setCachedBitmap(null)
                    // The default beauty levels are set before the first composition, so the first
                    // image shown is beautified.
                    PhotoProcessor.setBeautyMap(beautifyMap)
                    // Composition runs off the main thread and is tracked in disposables.
                    compositeDisposable.add(Observable
                            .fromCallable {
                                PhotoProcessor.getImage(backdrops[backdropIndex], photoSpec, text)
                            }
                            .compose(RxSchedulers.applySchedulers())
                            .subscribe({
                                boundsImageView.setImage(it)
                            }, { }))
                }
            } else {
                compositeDisposable.add(Observable
                        .fromCallable {
                            // Download and cache the backdrop image if it is not cached yet
                            if (!CutManager.backdropBitmaps.containsKey(backdrops[backdropIndex].id)) {
                                CutManager.backdropBitmaps[backdrops[backdropIndex].id!!] = BitmapTransformer.decodeSampled(100, 100,
                                        BitmapLoader.load(backdrops[backdropIndex].path!!))
                            }
                        }
                        .compose(RxSchedulers.applySchedulers())
                        .doOnSubscribe {
                            if (!CutManager.backdropBitmaps.containsKey(backdrops[backdropIndex].id)) {
                                ToastUtil.show(Throwable("背景板加载中请等待"))
                            }
                        }
                        .doOnTerminate { }
                        .subscribe({
                            if (PhotoProcessor.getCachedBitmap() == null) {
                                ToastUtil.show(Throwable("图片上传失败请重试"))
                                finish()
                                exitAnimation()
                            } else {
                                PhotoProcessor.setBeautyMap(beautifyMap)
                                PhotoProcessor.setCachedBitmap(BitmapTransformer.scale(photoSpec.getWidth(), photoSpec.getHeight(),
                                        CutManager.backdropBitmaps[backdrops[backdropIndex].id]!!))
                                boundsImageView.setImage(PhotoProcessor.getImage(backdrops[backdropIndex], photoSpec, text))
                            }
                        }, {
                            // If loading the backdrop fails, the cached bitmap is cleared and the
                            // image is composed anyway.
                            if (PhotoProcessor.getCachedBitmap() == null) {
                                ToastUtil.show(Throwable("图片上传失败请重试"))
                                finish()
                                exitAnimation()
                            } else {
                                PhotoProcessor.setCachedBitmap(null)
                                boundsImageView.setImage(PhotoProcessor.getImage(backdrops[backdropIndex], photoSpec, text))
                            }
                        }))
            }
        } else if (PhotoProcessor.getCachedBitmap() == null) {
            ToastUtil.show(Throwable("图片上传失败请重试"))
            finish()
            exitAnimation()
        } else {
            boundsImageView.setImage(PhotoProcessor.getCachedBitmap()!!)
        }

        // A default-multiple spec gets no category tabs.
        if (photoSpec.isDefaultMultiple() != null && photoSpec.isDefaultMultiple()!!) {
            if (backdrops.size < 2) {
                backdropTitle.text = " "
            }
            return
        }
        // Category tabs appear only when the special list is non-empty.
        if (photoSpec.getBackdropsSpecial() != null && photoSpec.getBackdropsSpecial()?.size!! > 0) {
            val categories = if (photoSpec.isDefaultMultiple() != null) {
                if (photoSpec.isDefaultMultiple()!!) listOf("高级色") else listOf("基础色", "高级色")
            } else {
                listOf("基础色", "高级色")
            }
            val categoryAdapter = BackdropCategoryAdapter(this, categories)
            // Switching category swaps both the adapter data and the backdrops list, and clears
            // the visible selection. selectedIndex keeps its old value until a swatch is tapped,
            // so redraws keep reading the previously chosen list.
            categoryAdapter.setOnCategorySelected {
                if (it == 0) {
                    AnalyticsHelper.track("142")
                    position = 0
                    backdropList.setSelection(-1)
                    backdropList.setData(photoSpec.getBackdrops())
                    backdrops.clear()
                    backdrops.addAll(photoSpec.getBackdrops())
                } else if (it == 1) {
                    AnalyticsHelper.track("143")
                    position = 1
                    if (photoSpec.getBackdropsSpecial() != null && photoSpec.getBackdropsSpecial()!!.size > 0) {
                        backdropList.setSelection(-1)
                        backdropList.setData(photoSpec.getBackdropsSpecial()!!)
                        backdrops.clear()
                        backdrops.addAll(photoSpec.getBackdropsSpecial()!!)
                        return@setOnCategorySelected
                    }
                    // If the special list is empty, both the shown list and backdrops become
                    // empty.
                    backdropList.setData(emptyList())
                    backdrops.clear()
                }
            }
            backCategories.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            backCategories.adapter = categoryAdapter
        }
        // The title is blanked when category tabs exist or when there are fewer than two swatches.
        if (photoSpec.getBackdropsSpecial() != null && photoSpec.getBackdropsSpecial()?.size!! > 0) {
            backdropTitle.text = " "
            return
        }
        if (backdrops.size < 2) {
            backdropTitle.text = " "
        }
    }

    /**
     * Tapping an item opens the detail panel. It gets one slider, or two when the item has
     * children, bound to the first two children.
     */
    private fun initBeautifyItems() {
        val adapter = BeautifyAdapter(this)
        beautifyItems.adapter = adapter
        beautifyItems.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter.setOnItemClick {
            currentView = layoutHelper.show(beautifyDetailRegion)
            if (it.children == null) {
                secondSeekLayout.visibility = View.GONE
                initSeekBar(firstSeekLayout, it)
            } else {
                secondSeekLayout.visibility = View.VISIBLE
                initSeekBar(firstSeekLayout, it.children[0])
                initSeekBar(secondSeekLayout, it.children[1])
            }
        }

        // Toggles beauty and redraws through beautify().
        beautifySwitch.setOnClickListener {
            beautified = !beautified
            beautify()
        }
        // Leaves the detail panel and returns to the beauty tab.
        hideBeauty.setOnClickListener {
            selectBeautify()
        }
    }

    /**
     * Runs from onClothesGet once clothMap is filled. The data list is shared with the adapter, so
     * category changes edit it in place and then notify.
     */
    private fun initClothes() {
        val data = mutableListOf<Cloth>()
        clothAdapter = ClothAdapter(this, data, compositeDisposable)

        clothList.adapter = clothAdapter
        clothList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        clothAdapter.onClothSelected = {
            EventTracker.trackCloth(it.name)
            clothKey = it.key
            clothSwitch.showSelected()
            // In local-beauty mode the cut is sent with no beauty map.
            cut(photoSpec, it.key, if (PhotoProcessor.isLocalBeautify()) null else beautifyMap, object : ClothActionListener {
                override fun onFail() {
                    // If nothing ends up selected, the selection and the switch are cleared.
                    // Otherwise only the adapter's item is refreshed.
                    if (clothAdapter.getSelected() == -1) {
                        clothAdapter.clearSelected()
                        clothSwitch.hideSelected()
                    } else {
                        clothAdapter.notifyItem()
                    }
                }

                override fun onSuccess() {

                }

                override fun onCancel() {

                }
            })
        }

        val keys = clothMap.keys.toList()
        // Needs at least one category. The first category fills the list initially.
        data.addAll(clothMap[keys[0]]!!)
        clothAdapter.clearSelected()
        val categoryAdapter = ClothCategoryAdapter(this, keys)
        categoryAdapter.onCategorySelected = {
            EventTracker.trackClothCategory(keys[it])
            val clothes = clothMap[keys[it]]!!
            data.clear()
            data.addAll(clothes)
            clothAdapter.clearSelected()
            clothAdapter.notifyDataSetChanged()
        }
        clothCategories.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        clothCategories.adapter = categoryAdapter
        clothSwitch.initState()
        clothSwitch.setText("无正装")
        // Acts only while clothed. It clears the clothes and the cloth state. Local mode then
        // redraws without the cloth; otherwise a server cut runs with no key and the last
        // beautyMap.
        clothSwitch.setOnClickListener {
            if (clothed) {
                PhotoProcessor.clearClothes()
                AnalyticsHelper.track("105")
                clothSwitch.hideSelected()
                ischangeClouth = true
                clothed = false
                clothAdapter.clearSelected()
                clothKey = null
                if (PhotoProcessor.isLocalBeautify()) {
                    PhotoProcessor.setShowCloth(false)
                    refreshImage(false)
                } else {
                    cut(photoSpec, null, beautyMap)
                }
            }
        }
        clothSwitch.hideSelected()
    }

    /**
     * Appends the special backdrops and renders. It needs getBackdropsSpecial() non-null and
     * backdropIndex valid in backdrops.
     */
    private fun initImgBackdrops() {
        backdrops.addAll(photoSpec.getBackdropsSpecial()!!)
        backdropList.setColors(backdrops, true) {
            AnalyticsHelper.track("104")
            boundsImageView.setImage(PhotoProcessor.getImage(backdrops[it], photoSpec, text))
            backdropIndex = it
        }
        boundsImageView.setImage(PhotoProcessor.getImage(backdrops[backdropIndex], photoSpec, text))
    }

    /**
     * Each select method shows its panel, records currentView and tabState, and tints its own tab
     * with primaryColor. The compare button is visible only on the beauty tab.
     */
    private fun selectBackground() {
        imgCompare.visibility = View.GONE
        currentView = layoutHelper.show(backdropRegion)
        tabState = 0
        tintView(editBackground, primaryColor)
        tintView(beautify, textColor)
        clothIcon.setColorFilter(textColor)
        cloth.setTextColor(textColor)
        clothGif.visibility = View.VISIBLE
        if (teamid != null && teamid == 0) {

        } else {
            clothGif.visibility = View.GONE
        }
    }

    private fun selectBeautify() {
        imgCompare.visibility = View.VISIBLE
        currentView = layoutHelper.show(beautifyRegion)
        tabState = 1
        tintView(editBackground, textColor)
        tintView(beautify, primaryColor)
        clothIcon.setColorFilter(textColor)
        cloth.setTextColor(textColor)
        clothGif.visibility = View.VISIBLE
        if (teamid != null && teamid == 0) {

        } else {
            clothGif.visibility = View.GONE
        }
    }

    private fun selectCloth() {
        imgCompare.visibility = View.GONE
        // Shows the one-time hint before the cloth panel opens.
        checkShouldShowDialog()

        currentView = layoutHelper.show(changeClothRegion)

        tabState = 2

        tintView(editBackground, textColor)
        tintView(beautify, textColor)
        clothIcon.setColorFilter(primaryColor)
        cloth.setTextColor(primaryColor)
        clothGif.visibility = View.GONE
        // teamid 0 gets the cloth panel; other teams only see the text.
        if (teamid != null && teamid == 0) {
            changeClothShowRegion.visibility = View.VISIBLE
            clouthtxt.visibility = View.GONE
        } else {
            clouthtxt.visibility = View.VISIBLE
            changeClothShowRegion.visibility = View.GONE
        }
    }

    /**
     * Styles the beauty switch to show whether beauty is on.
     */
    private fun setBeautifySwitch() {
        beautifySwitch.background = ResourceHelper.getDrawable(this, if (beautified) R.drawable.corner_white_with_line_selector else R.drawable.corner_blue)
        ImgBeautifyorgin.setImageResource(if (beautified) R.drawable.icon_beautify_orgin_gray else R.drawable.icon_beautify_orgin_white)
        TxtBeautifyorgin.setTextColor(ResourceHelper.getColor(this, if (beautified) R.color.Text_1 else android.R.color.white))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setViews() {
        if (photoSpec.isDefaultMultiple() != null && photoSpec.isDefaultMultiple()!!) {
            boundsImageView.setVis(false)
        } else {
            boundsImageView.setVis(true)
        }
        boundsImageView.setSpec(photoSpec.getWidth(), photoSpec.getHeight(), photoSpec.getDpi(), photoSpec.getMargin())
        layoutHelper.setup(backdropRegion)
        layoutHelper.setup(beautifyRegion)
        layoutHelper.setup(beautifyDetailRegion)
        layoutHelper.setup(changeClothRegion)
        editBackgroundButton.setOnClickListener { selectBackground() }
        beautifyButton.setOnClickListener { selectBeautify() }
        clothButton.setOnClickListener { selectCloth() }
        loadHelper.setup(changeClothShowRegion)
        loadHelper.setup(loadView)
        loadHelper.show(loadView)
        loadView.showLoading()
        toMask.visibility = View.GONE
        imgCompare.visibility = View.GONE
        if (photoSpec.isAddText()) {
            addText.visibility = View.VISIBLE
        }
        toMask.setOnClickListener {
            start(Intent(this, BackgroundActivity::class.java))
        }
        // Holding the compare button shows the picture without beauty or cloth
        imgCompare.setOnTouchListener { _, motionEvent ->
            Logger.log(motionEvent.action.toString())
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    iscompare = true
                    AnalyticsHelper.track("144")
                    if (tabState == 2) {
                        if (PhotoProcessor.isLocalBeautify()) {
                            refreshImage(false)
                        }
                    } else if (tabState == 1) {
                        applyBeauty(null)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (tabState == 2) {
                        if (PhotoProcessor.isLocalBeautify() && clothed) {
                            refreshImage(true)
                        }
                    } else if (tabState == 1) {
                        if (beautified) {
                            applyBeauty(beautifyMap)
                        } else {
                            applyBeauty(null)
                        }
                    }
                    iscompare = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    if (tabState == 2) {
                        if (PhotoProcessor.isLocalBeautify() && clothed) {
                            refreshImage(true)
                        }
                    } else if (tabState == 1) {
                        if (beautified) {
                            applyBeauty(beautifyMap)
                        } else {
                            applyBeauty(null)
                        }
                    }
                    iscompare = false
                }
            }
            true
        }
    }

    /**
     * Positive keeps editing and only sends an event. Negative sends an event and then leaves.
     * Each event is chosen by the panel in currentView.
     */
    override fun onBackPressed() {
        TwoButtonAlertDialog.Builder(this)
                .setMessage("您确定放弃当前证件照吗")
                .setPositive("继续操作") {
                    if (currentView === backdropRegion) {
                        AnalyticsHelper.track("114")
                    } else if (currentView === beautifyRegion || currentView === beautifyDetailRegion) {
                        AnalyticsHelper.track("115")
                    } else if (currentView === changeClothRegion) {
                        AnalyticsHelper.track("116")
                    } else {
                        AnalyticsHelper.track("117")
                    }
                }
                .setColor(ResourceHelper.getColor(this, R.color.Accent))
                .setNegative("确认放弃") {
                    if (currentView === backdropRegion) {
                        AnalyticsHelper.track("118")
                    } else if (currentView === beautifyRegion || currentView === beautifyDetailRegion) {
                        AnalyticsHelper.track("119")
                    } else if (currentView === changeClothRegion) {
                        AnalyticsHelper.track("120")
                    } else {
                        AnalyticsHelper.track("121")
                    }
                    super.onBackPressed()
                }
                .create().show()
    }

    /**
     * currentActivity is set before checkAppState, so it is set even when the activity bails out.
     * photoSpec must be read before setViews and initBackdrops, which both use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this

        if (!checkAppState()) {
            return
        }

        AnalyticsHelper.track("091")
        setTitle("编辑")
        setHomeAsUpIcon(R.drawable.icon_back_edit)
        photoSpec = intent.getParcelableExtra<PhotoSpec>("SPEC")!!
        custom = intent.getIntExtra("custom", 0)

        optionalInfos = intent.getParcelableExtra<optional_infos>("create_group")
        teamid = intent.getIntExtra("teamid", 0)
        primaryColor = ResourceHelper.getColor(this, R.color.Primary)
        textColor = ResourceHelper.getColor(this, R.color.Text_1)
        presenter = PictureEditPresenter().also { it.attachView(this) }
        if (photoSpec.isDefaultMultiple() != null && photoSpec.isDefaultMultiple()!!) {
            bottomButtons.visibility = View.GONE
        } else {
            bottomButtons.visibility = View.VISIBLE
        }
        setViews()
        initBackdrops()
        initClothGif()
        initBeautifyItems()
        // Loads the clothes. The result arrives in showClothes or showError.
        presenter?.fetchClothes()
        if (teamid != null && teamid == 0) checkShowDialog()
        save.setOnClickListener {
            // Save requires a backdrop category. In server mode with pending changes, a cut runs
            // first and preview opens only when it succeeds.
            if (selectedIndex == -1) {
                ToastUtil.show("请选择背景色")
            } else if (!PhotoProcessor.isLocalBeautify() && PhotoProcessor.hasPending()) {
                // If a cloth change is pending, the cut is sent with no key; otherwise it reuses
                // the last server cloth. Once it succeeds, the image is redrawn with clothing
                // shown according to clothPending, and preview opens.
                val clothPending = PhotoProcessor.isClothPending()
                cut(photoSpec, if (clothPending) null else clothKeyForOnlyOnline, if (beautified) beautifyMap else null, object : ClothActionListener {
                    override fun onSuccess() {
                        refreshImage(clothPending)
                        clothed = clothPending
                        toPreview()
                    }

                    override fun onFail() {

                    }

                    override fun onCancel() {

                    }
                })
            } else {
                toPreview()
            }
        }
        addText.setOnClickListener {
            showInputDialog()
        }
    }

    /**
     * Picks the analytics event from currentView, then starts PreviewActivity with the selection
     * state as extras.
     */
    private fun toPreview() {
        if (currentView === backdropRegion) {
            AnalyticsHelper.track("092")
        } else if (currentView === beautifyRegion || currentView === beautifyDetailRegion) {
            AnalyticsHelper.track("093")
        } else if (currentView === changeClothRegion) {
            AnalyticsHelper.track("094")
        } else {
            AnalyticsHelper.track("095")
        }
        this.startActivity(Intent(this, PreviewActivity::class.java).putExtra("backdrop id", backdropIndex).putExtra("basecolor", selectedIndex).putExtra("cloth key", clothKey).putExtra("beauty map", beautyMap).putExtra("custom", custom).putExtra("create_group", this.optionalInfos).putExtra("text", this.text).putExtra("teamid", teamid))
        overridePendingTransition(R.anim.anim_enter_fade1_in, R.anim.anim_enter_dismiss_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
        if (currentActivity === this) {
            currentActivity = null
        }
    }

    /**
     * The "select cloth" extra switches straight to the cloth tab.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null && intent.getBooleanExtra("select cloth", false)) {
            selectCloth()
        }
    }

    /**
     * Redraws with the beauty map when beauty is on, or with null when it is off.
     */
    private fun beautify() {
        setBeautifySwitch()
        if (beautified) {
            applyBeauty(beautifyMap)
        } else {
            AnalyticsHelper.track("108")
            applyBeauty(null)
        }
    }

    /**
     * Calls presenter.fetchDialogImage only while the edit hint preference is still true.
     */
    private fun checkShowDialog() {
        if (PrefsHelper.getBoolean("SHOULD_SHOW_DIALOG_IN_EDIT", true)) {
            presenter?.fetchDialogImage()
        }
    }

    /**
     * When dialogImage is null the method returns before clearing the preference, so the hint is
     * tried again next time. Otherwise the hint is shown and the preference is cleared, so it
     * appears only once.
     */
    private fun checkShouldShowDialog() {
        if (PrefsHelper.getBoolean("SHOULD_SHOW_DIALOG_IN_EDIT", true)) {
            if (this.dialogImage == null) return
            val dialog = LoadingDialog(this)
            dialog.show()
            dialog.setImage(dialogImage)
            dialog.setButton("我知道了", ResourceHelper.getColor(this, R.color.Text_1))
            dialog.setOnDismiss(DismissDialogAction(dialog))
            dialog.dismissOnTouch()
            // Gives the dialog a transparent window background.
            dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        }
        PrefsHelper.putBoolean("SHOULD_SHOW_DIALOG_IN_EDIT", false)
    }

    /**
     * The listener and all settings are applied again on every show. The prompt is built from the
     * spec's id hint with PhotoSpecBuilder.
     */
    private fun showInputDialog() {
        if (inputDialog == null) {
            inputDialog = InputDialog(this).cancelable(true)
        }
        inputDialog!!.setListener(this)
        inputDialog!!.show()
        inputDialog!!.setMessage(getString(R.string.tips_input_idCardNum), getString(android.R.string.cancel), getString(android.R.string.ok))
        inputDialog!!.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        inputDialog!!.setEnabled(false)
        inputDialog!!.setHint(photoSpec.getIdHint())
        val b = PhotoSpecBuilder()
        inputDialog!!.setPrompt(b.build(photoSpec.getIdHint()))
    }

    /**
     * Input equal to the current text is ignored. New text is redrawn with clothing shown
     * according to isClothPending.
     */
    override fun onConfirmed(inputString: String) {
        if (text != null && text == inputString) {
            return
        }
        text = inputString
        refreshImage(PhotoProcessor.isClothPending())
    }

    override fun onInputError(inputLayout: TextInputLayout) {
        inputLayout.error = getString(R.string.tips_input_error_idCardNum)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_picture_edit
    }

    /**
     * Stores the image the hint dialog will show.
     */
    override fun showDialogImage(image: Bitmap) {
        this.dialogImage = image
    }

    /**
     * Shows the error view. Retry calls presenter.fetchClothes again.
     */
    override fun showError(e: Throwable) {
        loadHelper.show(loadView)
        loadView.showRetry()
        loadView.setRetryListener { presenter?.fetchClothes() }
    }

    /**
     * Categories are added in order, and a repeated name overwrites the earlier one. Each call
     * rebuilds the cloth adapter through initClothes and then reveals the cloth panel.
     */
    override fun showClothes(clothes: Clothes) {
        for (category in clothes.categories) {
            clothMap[category.name] = category.clothes
        }
        initClothes()
        loadHelper.show(changeClothShowRegion)
    }

    /**
     * Tints the left compound drawable and sets the text colour. When the drawable is missing, the
     * exception is swallowed and the text colour is not set either.
     */
    private fun tintView(view: TextView, color: Int) {
        try {
            val drawable: Drawable = view.compoundDrawables[0]
            DrawableCompat.setTint(drawable, color)
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
            view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            view.setTextColor(color)
        } catch (e: Exception) {
            // The view has no left drawable to tint
        }
    }

    /**
     * Starts the slider at the stored level, or 0 if there is none. Each change forces beauty on,
     * writes into beautifyMap and redraws.
     */
    private fun initSeekBar(layout: SeekLayout, item: BeautifyItem) {
        val value = beautifyMap[item.key]
        layout.initStatus(item.name, value ?: 0, item.min, item.max) {
            beautified = true
            setBeautifySwitch()
            beautifyMap[item.key] = it
            applyBeauty(beautifyMap)
            EventTracker.trackBeautify(item.name)
        }
    }

    /**
     * In local mode it sets the beauty map (null for a default-multiple spec) and composes the
     * image. In server mode it runs a cut with the current clothKey and the given map instead.
     */
    private fun applyBeauty(beautymap: HashMap<String, Int>?) {
        if (PhotoProcessor.getCachedBitmap() != null) {
            Logger.log(PhotoProcessor.isLocalBeautify().toString())
            if (PhotoProcessor.isLocalBeautify()) {
                if (photoSpec.isDefaultMultiple() != null && photoSpec.isDefaultMultiple()!!) {
                    PhotoProcessor.setBeautyMap(null)
                } else {
                    PhotoProcessor.setBeautyMap(beautymap)
                }
                if (backdropIndex >= 0) {
                    // During compare, a captured beautyBitmap is shown when a map is given.
                    // Otherwise beautyBitmap is captured from getResultBitmap when it is empty or
                    // a cloth change flagged it, and the image is composed.
                    if (iscompare) {
                        if (beautyBitmap != null && beautymap != null) {
                            boundsImageView.setImage(beautyBitmap!!)
                        } else {
                            if (beautifyMap != null && beautyBitmap == null || ischangeClouth) {
                                if (ischangeClouth) {
                                    ischangeClouth = false
                                }
                                beautyBitmap = PhotoProcessor.getResultBitmap()
                            }
                            // selectedIndex decides which spec list backdropIndex indexes. For
                            // example, 0 with index 3 uses getBackdrops()[3].
                            boundsImageView.setImage(PhotoProcessor.getImage(if (selectedIndex == 0) photoSpec.getBackdrops()[backdropIndex] else photoSpec.getBackdropsSpecial()!![backdropIndex], photoSpec, text))
                        }
                    } else {
                        beautyBitmap = null
                        boundsImageView.setImage(PhotoProcessor.getImage(if (selectedIndex == 0) photoSpec.getBackdrops()[backdropIndex] else photoSpec.getBackdropsSpecial()!![backdropIndex], photoSpec, text))
                    }
                } else {
                    boundsImageView.setImage(PhotoProcessor.getCachedBitmap()!!)
                }
            } else {
                cut(photoSpec, clothKey, beautymap)
            }
        } else {
            ToastUtil.show(Throwable("图片上传失败请重试"))
            finish()
            exitAnimation()
        }
    }

    /**
     * Replaces CutManager's callbacks on every call and then starts the cut. Only the latest
     * caller's listener gets notified.
     */
    private fun cut(photoSpec: PhotoSpec, key: String?, beautyMap: HashMap<String, Int>?, listener: ClothActionListener? = null) {
        CutManager.setOnSuccess {
            // Local mode stores the clothed image and shows it with the cloth. Server mode clears
            // PhotoProcessor's beauty map and records the map and key. The image is stored as
            // clothed when the key is non-null, and as the origin otherwise.
            if (PhotoProcessor.isLocalBeautify()) {
                ischangeClouth = true
                clothed = true
                PhotoProcessor.setClothedImage(it.bitmap)
                refreshImage(true)
            } else {
                ischangeClouth = true
                PhotoProcessor.setBeautyMap(null)
                this.beautyMap = beautyMap
                clothKeyForOnlyOnline = key
                clothed = key != null
                if (clothed) {
                    PhotoProcessor.setClothedImage(it.bitmap)
                } else {
                    PhotoProcessor.setOriginImage(it.bitmap)
                }
                refreshImage(clothed)
            }
            hideLoading()
            listener?.onSuccess()
        }
        CutManager.setOnError { e ->
            ischangeClouth = false
            // A download failure gets a fixed title and message; other errors show RxSchedulers'
            // message. onFail runs only when the dialog's button is pressed.
            val isDownloadError = e is ImageDownloadException
            val title = if (isDownloadError) "图片下载失败" else "制作失败"
            val message = if (isDownloadError) {
                "排队制作人数较多请刷新或稍后再试"
            } else {
                RxSchedulers.getErrorMessage(e)
            }
            hideLoading()
            count += 1
            EventTracker.trackCutFail(count.toString())
            HintDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(if (message.contains("人物领口")) "人物脖子未露出，请选择其他衣服再试，或尝试使用露出脖子的照片" else message)
                    .setPositive("知道了") { listener?.onFail() }
                    .setCancelable(true)
                    .create().show()
        }
        showImageLoading(R.drawable.edit_loading, "制作中，马上好～")
        CutManager.cut(null, photoSpec, key, beautyMap, false)
    }

    /**
     * Sets the show-cloth flag and then composes. backdropIndex must be valid in the list that
     * selectedIndex picks.
     */
    private fun refreshImage(showCloth: Boolean) {
        Log.i("123", "${backdrops}:${backdropIndex}")

        if (PhotoProcessor.getCachedBitmap() == null) {
            ToastUtil.show(Throwable("图片上传失败请重试"))
            finish()
            exitAnimation()
        } else {
            PhotoProcessor.setShowCloth(showCloth)
            boundsImageView.setImage(PhotoProcessor.getImage(if (selectedIndex == 0) photoSpec.getBackdrops()[backdropIndex] else photoSpec.getBackdropsSpecial()!![backdropIndex], photoSpec, text))
        }
    }

    /**
     * Holds a static reference to the activity. onCreate sets it, and the setter lets other code
     * replace or clear it.
     */
    companion object {
        private var currentActivity: Activity? = null
        fun getCurrentActivity(): Activity? {
            return currentActivity
        }

        fun setCurrentActivity(currentActivity: Activity?) {
            Companion.currentActivity = currentActivity
        }
    }
}
