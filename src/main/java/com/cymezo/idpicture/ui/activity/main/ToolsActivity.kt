/*
 * Hosts a grid of tool buttons that each open another screen directly, fetch a photo spec from the
 * network first, or ask for read-storage permission and launch a single-image picker. Picker tools
 * record the chosen tool in editMode, and onActivityResult later reads that value to route the
 * picked path to the matching editing screen, so editMode is saved and restored across recreation.
 * Spec-based tools keep the fetched spec in App.instance.currentSpec before navigating. A
 * custom-spec dialog is built once in initDialogs and reused by the custom button.
 */
package com.cymezo.idpicture.ui.activity.main

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.donkingliang.imageselector.utils.ImageSelector
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.bean.photo.SingleSpecResult
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.ui.activity.background.ChangeBackgroundActivity
import com.cymezo.idpicture.ui.activity.background.CropEditActivity
import com.cymezo.idpicture.ui.activity.background.QuickPrintActivity
import com.cymezo.idpicture.ui.activity.batchwork.BatchChooseActivity
import com.cymezo.idpicture.ui.activity.city.CountryActivity
import com.cymezo.idpicture.ui.activity.city.VisaDetailActivity
import com.cymezo.idpicture.ui.activity.edit.ModeChooseActivity
import com.cymezo.idpicture.ui.activity.edit.ReSizeActivity
import com.cymezo.idpicture.ui.activity.information.InformationActivity
import com.cymezo.idpicture.ui.activity.spec.AITemplateActivity
import com.cymezo.idpicture.ui.activity.spec.CategoryActivity
import com.cymezo.idpicture.ui.activity.spec.CustomSpecDialog
import com.cymezo.idpicture.ui.activity.spec.SpecDetailActivity
import com.cymezo.idpicture.ui.dialog.ConfirmDialog
import com.cymezo.idpicture.util.CropImage
import com.cymezo.idpicture.util.EditBcImages
import com.cymezo.idpicture.util.LogUtil
import com.cymezo.idpicture.util.Toasts
import com.cymezo.idpicture.util.recordClick
import com.cymezo.idpicture.util.setSafeClickListener
import com.cymezo.idpicture.util.trackClick
import java.util.ArrayList

class ToolsActivity : BaseActivity2() {


    /**
     * Selects where a picked image goes: 0 to ChangeBackgroundActivity, 3 to ReSizeActivity, 2 to
     * BatchChooseActivity with the whole list, any other value to CropEditActivity. It is set just
     * before the picker opens and read when its result returns.
     */
    private var editMode = 0

    /**
     * Built in initDialogs and reused on every tap of the custom button; it is null until then,
     * hence the safe calls.
     */
    private var customSpecDialog: CustomSpecDialog? = null

    // Loads a spec by id; errors are shown as a toast.
    private fun getSpec(specId: Int = 1) =
        networkService().getSpecWithId(specId)
            .map(ResponseMapper())
            .map { result: SingleSpecResult -> result }
            .compose(RxSchedulers.applySchedulers())
            .doOnSubscribe {
            }
            .doOnError {
                // The toast is only a side effect: the error still reaches each subscriber, so
                // every subscribe call below passes an error lambda, without which RxJava would
                // hand the error to its global error handler.
                Toasts.showError(it)
            }

    /**
     * Builds the custom-spec dialog once. Its listener shows the DPI explanation on request, and
     * on a chosen spec asks for confirmation before opening SpecDetailActivity.
     */
    override fun initDialogs() {
        super.initDialogs()
        customSpecDialog = CustomSpecDialog(this).apply {
            setListener(object : CustomSpecDialog.Listener {
                override fun onDpiHint() {
                    showHtmlDialog(
                        getString(R.string.ppiTitle),
                        Html.fromHtml(getString(R.string.ppiHint))
                    )
                    trackClick("DPI解释弹窗", "确定")
                }

                override fun onCustomSpecSelected(spec: PhotoSpec) {
                    ConfirmDialog.Builder(activityContext)
                        .setTitle(getString(R.string.custom_spec_title))
                        .setMessage(getString(R.string.custom_spec_message))
                        .setPositiveButton(getString(R.string.goon)) {
                            // Runs only from the positive button; custom is 1 here, while the
                            // wedding path passes 0 for a spec loaded from the network.
                            startPage(
                                Intent(this@ToolsActivity, SpecDetailActivity::class.java)
                                    .putExtra("SPEC", spec)
                                    .putExtra("custom", 1)
                            )
                        }
                        .create()
                        .show()
                }

                override fun onDialogDismissed() {
                }
            })
            // Tapping outside does not close the dialog; build() comes after the listener and this
            // flag are set, all inside apply, so the configured instance is what gets stored.
            setCanceledOnTouchOutside(false)
            build()
        }
    }

    /**
     * Looks up each tool view and wires its click handler; txtTemplate is read as a RelativeLayout
     * and every other view as a LinearLayout, so the layout must use those types for these ids.
     */
    override fun initToolButtons() {
        super.initToolButtons()
        val txtTeam =
            findViewById<LinearLayout>(R.id.txtTeam)
        val txtChange =
            findViewById<LinearLayout>(R.id.txtChange)
        val txtTuring = findViewById<LinearLayout>(R.id.txtTuring)
        val txtQuickPrint = findViewById<LinearLayout>(R.id.txtQuickPrint)
        val txtCrop = findViewById<LinearLayout>(R.id.txtCrop)
        val txtTest = findViewById<LinearLayout>(R.id.txtTest)
        val txtVisa = findViewById<LinearLayout>(R.id.txtVisa)
        val txtKb = findViewById<LinearLayout>(R.id.txtKb)
        val txtFigure = findViewById<LinearLayout>(R.id.txtFigure)
        val txtCustom = findViewById<LinearLayout>(R.id.txtCustom)
        val txtHead = findViewById<LinearLayout>(R.id.txtHead)
        val txtWedding = findViewById<LinearLayout>(R.id.txtWedding)
        val txtInfo = findViewById<LinearLayout>(R.id.txtInfo)
        val txtTemplate = findViewById<RelativeLayout>(R.id.txtTemplate)

        // Group shooting opens CategoryActivity with ISgroup true and groupType 0; txtTest and
        // txtFigure open the same screen with category 0 but different flags.
        txtTeam.setSafeClickListener {
            recordClick("190")
            trackClick("工具页", "组团拍")
            val intent = Intent(this, CategoryActivity::class.java)
                .putExtra("SELECTED_CATEGORY", 0)
                .putExtra("ISgroup", true)
                .putExtra("groupType", 0)
            startPage(intent)
        }

        txtChange.setSafeClickListener {
            // Of the three lambdas, the first does the tool's work, the second is empty and the
            // third shows the permission_read toast; the same string is also passed as the last
            // argument.
            permissionHelper.requestPermission(1003, Manifest.permission.READ_EXTERNAL_STORAGE,
                {
                    recordClick("214")
                    trackClick("工具页", "换底色")
                    recordClick("316")
                    // Mode 0 makes onActivityResult send the picked image to
                    // ChangeBackgroundActivity; it has to be set before the picker starts because
                    // the result comes back later through a separate callback.
                    editMode = 0
                    // Editing data held by EditBcImages and CropImage is reset before a new image
                    // is chosen, so the next editing screen starts from a fresh state.
                    EditBcImages.clearCache()
                    CropImage.release()
                    // Opens the image picker; the result arrives in onActivityResult with request code 29
                    ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(true)
                        .canPreview(false)
                        .start(this, 29)
                },
                {
                },
                {
                    showToast(getString(R.string.permission_read))
                },
                getString(R.string.permission_read)
            )
        }

        // Loads the default spec (id 1), stores it in App.instance.currentSpec and opens
        // VisaDetailActivity with a scale animation; no extras are put on the intent. The empty
        // error lambda leaves failures to the toast raised in getSpec.
        txtTuring.setSafeClickListener {
            trackClick("工具页", "精修照片")
            recordClick("319")
            compositeDisposable.add(
                getSpec()
                    .subscribe({
                        App.instance.currentSpec = it.spec
                        startPage(Intent(this, VisaDetailActivity::class.java))
                        // Called right after startPage so the enter animation applies to the
                        // screen just started.
                        overridePendingTransition(
                            R.anim.anim_enter_scale_in,
                            R.anim.anim_enter_scale_out
                        )
                    }, {
                    })
            )
        }
        txtQuickPrint.setSafeClickListener {
            trackClick("工具页", "冲印照片")
            recordClick("320")
            startPage(Intent(this, QuickPrintActivity::class.java))
        }

        txtCrop.setSafeClickListener {
            trackClick("工具页", "照片裁剪")
            permissionHelper.requestPermission(1003, Manifest.permission.READ_EXTERNAL_STORAGE,
                {
                    recordClick("215")

                    recordClick("317")
                    // Mode 1 has no case of its own in onActivityResult's when, so it falls to the
                    // else branch and opens CropEditActivity.
                    editMode = 1
                    EditBcImages.clearCache()
                    CropImage.release()
                    ImageSelector.builder()
                        .useCamera(true)
                        .setSingle(true)
                        .canPreview(false)
                        .start(this, 29)
                },
                {
                },
                {
                    showToast(getString(R.string.permission_read))
                },
                getString(R.string.permission_read)
            )
        }

        txtTest.setSafeClickListener {
            trackClick("工具页", "合格检测")
            recordClick("321")

            val intent = Intent(this, CategoryActivity::class.java)
                .putExtra("SELECTED_CATEGORY", 0)
                .putExtra("IScheck", true)
            startPage(intent)
        }

        txtVisa.setSafeClickListener {
            recordClick("322")
            trackClick("工具页", "签证照片")
            startPage(Intent(this, CountryActivity::class.java))
        }

        txtKb.setSafeClickListener {
            trackClick("工具页", "修改KB")
            permissionHelper.requestPermission(1003, Manifest.permission.READ_EXTERNAL_STORAGE,
                {
                    recordClick("215")
                    recordClick("318")
                    // Mode 3 sends the picked image to ReSizeActivity; this picker leaves the
                    // camera off, unlike background change and crop.
                    editMode = 3
                    EditBcImages.clearCache()
                    CropImage.release()
                    ImageSelector.builder()
                        .useCamera(false)
                        .setSingle(true)
                        .canPreview(false)
                        .start(this, 29)
                },
                {
                },
                {
                    showToast(getString(R.string.permission_read))
                },
                getString(R.string.permission_read)
            )
        }

        txtFigure.setSafeClickListener {
            trackClick("工具页", "形象照")
            val intent = Intent(this, CategoryActivity::class.java)
                .putExtra("SELECTED_CATEGORY", 0)
            startPage(intent)
        }

        txtCustom.setSafeClickListener {
            trackClick("工具页", "自定义")
            // The dialog is shown first and then refreshed, so its contents are reloaded each time
            // it opens.
            customSpecDialog?.show()
            customSpecDialog?.refresh()
        }

        txtHead.setSafeClickListener {
            recordClick("216")
            trackClick("工具页", "头像照")

            startPage(Intent(this, ModeChooseActivity::class.java))
        }

        txtWedding.setSafeClickListener {
            trackClick("工具页", "结婚照")
            recordClick("319")
            // Fetches spec 418, stores it in App.instance.currentSpec and also passes that same
            // object as the SPEC extra with custom 0.
            compositeDisposable.add(
                getSpec(418)
                    .subscribe({

                        App.instance.currentSpec = it.spec
                        val intent = Intent(this, SpecDetailActivity::class.java)
                            .putExtra("SPEC", App.instance.currentSpec)
                            .putExtra("custom", 0)
                        startPage(intent)

                    }, {
                    })
            )

        }

        txtInfo.setSafeClickListener {
            trackClick("工具页", "资讯页")

            startPage(Intent(this, InformationActivity::class.java))
        }
        txtTemplate.setSafeClickListener {
            trackClick("工具页", "证照模板")

            startPage(Intent(this, AITemplateActivity::class.java))
        }
    }


    /**
     * Acts only on the picker's request code 29 with non-null data; resultCode is not checked.
     * Paths arrive in the select_result list, and only the first is forwarded except in mode 2.
     * Example: editMode 3 with ["/a.jpg"] opens ReSizeActivity with path /a.jpg, while an empty or
     * missing list shows the could-not-get-image toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 29 && data != null) {
            val pathList: ArrayList<String>? =
                data.getStringArrayListExtra("select_result")
            var imgPath: String? = null
            if (pathList != null && pathList.isNotEmpty()) {
                LogUtil.info(pathList[0])
                imgPath = pathList[0]
            }
            if (imgPath == null) {
                Toasts.showMessage("未能获取图片")
            } else {
                // Mode 2 forwards the whole list as imgspath instead of a single path.
                if (editMode == 2) {
                    if (pathList == null || pathList.isEmpty()) {
                        Toasts.showMessage("未能获取图片")
                    } else {
                        val intent = Intent(this, BatchChooseActivity::class.java)
                            .putExtra("imgspath", pathList)
                        startPage(intent)
                    }
                } else {
                    // 0 and 3 map to their own screens; any other mode, including 1, ends in
                    // CropEditActivity.
                    val cls = when (editMode) {
                        0 -> ChangeBackgroundActivity::class.java
                        3 -> ReSizeActivity::class.java
                        else -> CropEditActivity::class.java
                    }

                    val intent = Intent(this, cls).putExtra("path", imgPath)
                    startPage(intent)
                }

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Restores the mode saved in onSaveInstanceState so that a result arriving after
        // recreation still goes to the right screen; on a first launch the bundle is null and the
        // field keeps 0.
        editMode = savedInstanceState?.getInt("editMode", editMode) ?: editMode

        setToolbarTitle("证件照工具")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same "editMode" key that onCreate reads back.
        outState.putInt("editMode", editMode)
    }

    /**
     * Layout resource holding every view id that initToolButtons looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_tools
    }
}
