/*
 * Lets the user replace the photo's background with a chosen color or make it transparent, and
 * touch up the foreground mask with a brush and an eraser before moving on to the beautify step.
 * On resume, the original bitmap and the mask come from the shared PhotoRater singleton. If the
 * mask is marked dirty, it is rebuilt and written as a PNG through an Rx pipeline before the
 * preview is refreshed. Every mask change from the MaskEditView returns through the listener
 * callbacks, which recomposite the selected backdrop against the mask into a lazily created
 * preview bitmap laid over the photo. Back navigation offers to save while the painter reports
 * unsaved edits. prepareBeautify stores the final mask, the composed mask and the backdrop, then
 * opens the next activity.
 */
package com.cymezo.idpicture.ui.activity.edit_background;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.BackColorAdapter;
import com.cymezo.idpicture.bean.None;
import com.cymezo.idpicture.bean.photo.Backdrop;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.ui.BaseActivity2;
import com.cymezo.idpicture.ui.activity.edit_beauty.PictureEditBeautifyActivity;
import com.cymezo.idpicture.ui.dialog.ConfirmDialog;
import com.cymezo.idpicture.util.BitmapCodec;
import com.cymezo.idpicture.util.BitmapUtils;
import com.cymezo.idpicture.util.CacheUtils;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.PhotoRater;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.maskEdit.MaskEditView;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/*
* 编辑证件照
* */
public class PictureEditBackgroundActivity extends BaseActivity2 implements BackColorAdapter.OnColorSelectedListener, MaskEditView.MaskChangeListener {

    @BindView(R.id.PEB_rv_colors)
    RecyclerView colorView;
    @BindView(R.id.PEB_iv_Picture)
    BoundsImageViews preview;                                       //结果展示
    private Bitmap previewMaskBitmap;                               //蒙版和背景颜色混合成的图片蒙版
    @BindView(R.id.PEB_painter)
    MaskEditView ivPaint;                                           //笔刷
    @BindView(R.id.PEB_rl_magnifier)
    RelativeLayout rlMagnifier;                                     //放大镜layout
    @BindView(R.id.PEB_IV_Magnifier)
    ImageView ivMagnifier;                                          //放大镜
    @BindView(R.id.PEB_ChangeBg_showBig)
    ImageView circleColor;                                          //显示选择的颜色
    @BindView(R.id.PEB_blb_back_color)
    RadioButton blb_changeColor;                                    //显示底部边线的btn -- ””换背景颜色””
    @BindView(R.id.PEB_rl_colors)
    RelativeLayout rlChangBackground;                               //换背景颜色layout
    @BindView(R.id.PEB_ll_erase)
    LinearLayout llEraseBackground;                                 //显示抠背景的工具选择的layout
    @BindView(R.id.PEB_ib_eraser)
    ImageButton eraser;                                             //橡皮
    @BindView(R.id.PEB_ib_brush)
    ImageButton brush;                                              //毛笔
    @BindView(R.id.PEB_ib_revoke)
    ImageButton revoke;                                             //撤销

    /**
     * Brush widths in pixels for the small, middle and big buttons; setupViews sets the middle one
     * as the default.
     */
    private static final int[] brushSizes = {BitmapCodec.dp2px(2), BitmapCodec.dp2px(8), BitmapCodec.dp2px(16)};
    private BackColorAdapter colorAdapter;                          //背景颜色adapter
    private int selectedIndex = 0;                                  //选择的颜色的index
    /**
     * Backdrops from the current spec with a transparent entry appended, so the last index always
     * means transparent and the list is never empty once setupViews has run.
     */
    private ArrayList<Backdrop> backdrops;
    /**
     * Follows the painter's history state: false while there are edits that onBackPressed should
     * offer to save.
     */
    private boolean canExitFreely = true;                           //是否可以自由退出

    private boolean isEraseMode = false;                            //选择的是换背景颜色还是抠背景
    /**
     * Set while a dirty mask is being rebuilt; onMenuCreated reads it to keep the next-step menu
     * disabled until refreshPreview runs.
     */
    private boolean hasPendingMask = false;
    /**
     * Stops onResume from starting another loadBackground while a mask rebuild is still running.
     */
    private boolean isLoading = false;
    private Backdrop currentBackdrop;
    /**
     * XOR paint shared by both drawing passes of composeMaskWithBackdrop.
     */
    private Paint xferPaint;
    /**
     * Current foreground mask, replaced by refreshPreview from PhotoRater's data and by
     * onMaskChanged from the painter.
     */
    private Bitmap maskBitmap;
    /**
     * Draws into previewMaskBitmap and is created together with it in getPreviewMaskBitmap.
     */
    private Canvas maskCanvas;
    private static final int roundRadius = BitmapCodec.dp2px(15);

    private ViewPropertyAnimator magnifierAnimator;                 // -- 放大镜动画
    /**
     * After the first move the two flags stay opposite, so moveMagnifier starts an animation only
     * when the side actually changes.
     */
    private boolean isMagnifierOnRight = true;                      // -- 放大镜位置 是否在屏幕右边
    private boolean isMagnifierOnLeft = true;                       // -- 放大镜位置 是否在屏幕左边

    private PorterDuffXfermode srcInXfermode;
    private RectF magnifierRect;
    private int magnifierRadius;
    private Bitmap magnifierBitmap;
    private Canvas magnifierCanvas;
    private Bitmap magnifierSrcBitmap;
    private Canvas magnifierSrcCanvas;
    private Rect srcRect;
    private Paint magnifierPaint;


    private Dialog saveDialog;                                      // -- 图片保存的dialog

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_edit_background_older;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.Picture_Edit_Background_Activity_Title));
        ivPaint.setCallback(this);
        revoke.setEnabled(false);
    }

    @Override
    protected void onMenuCreated() {
        setMenuTitle(getString(R.string.Picture_Rate_Activity_Next));
        // The menu can be created after loadBackground has started a rebuild, so the pending flag
        // is checked here as well.
        if (hasPendingMask) {
            disableNextStep();
        }
    }

    private void disableNextStep() {
        setMenuEnabled(false);
    }

    private void enableNextStep() {
        hasPendingMask = false;
        setMenuEnabled(true);
    }

    private boolean checkPictureReady() {
        return PhotoRater.INSTANCE.getOriginalBitmap() != null;
    }

    @Override
    protected void setupViews() {
        backdrops = new ArrayList<>();
        backdrops.addAll(getCurrentSpec().getBackdrops());
        backdrops.add(Backdrop.transparent());

        rlMagnifier.setVisibility(View.GONE);
        colorAdapter = new BackColorAdapter(this, backdrops);
        colorAdapter.setOnColorSelectedListener(this);
        colorView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorView.setAdapter(colorAdapter);

        setBrushSize(brushSizes[1]);  //设置笔刷大小
        // initEraserPaint needs the source bitmap to size the preview mask and returns early when
        // none is loaded.
        initEraserPaint();
    }

    private void loadBackground() {
        preview.setImageBitmap(PhotoRater.INSTANCE.getOriginalBitmap());
        // Only a dirty mask is regenerated; otherwise the existing mask data is reused and the
        // preview is redrawn at once.
        if (PhotoRater.INSTANCE.isMaskDirty()) {
            isLoading = true;
            hasPendingMask = true;
            // Cleared before the async work starts so a later resume does not start it again;
            // onMaskSaveFailed sets it back.
            PhotoRater.INSTANCE.setMaskDirty(false);

            showLoading(getString(R.string.background_loading_anim_tips4), false);

            // saveMaskImage builds the mask and writes it as a PNG, then onMaskSaved refreshes the
            // preview; the subscription is held in the composite disposable.
            getCompositeDisposable().add(Observable.create(this::saveMaskImage)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(this::onMaskSaved, this::onMaskSaveFailed));
        } else {
            if (colorAdapter != null) {
                colorAdapter.setSelectedPosition(selectedIndex);
            }
            refreshPreview();
        }
    }

    void saveMaskImage(ObservableEmitter<None> s) {
        Bitmap bitmap = PhotoRater.INSTANCE.createMask(PhotoRater.INSTANCE.getOriginalBitmap());
        BitmapUtils.saveBitmap(this, bitmap, "MASK_NO_USE_BITMAP", Bitmap.CompressFormat.PNG);
        // The bitmap is recycled right after it is written, so nothing may use it afterwards.
        bitmap.recycle();
        s.onNext(None.INSTANCE);
    }

    void onMaskSaved(None v) {
        refreshPreview();
    }

    private void onMaskSaveFailed(Throwable e) {
        hideLoading();
        isLoading = false;
        // Marking the mask dirty again lets the next onResume retry the rebuild.
        PhotoRater.INSTANCE.setMaskDirty(true);
        ErrorHandler.handle(e);
    }


    private void initEraserPaint() {
        if (getSourcePicture() == null) {
            return;
        }
        xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        getPreviewMaskBitmap();
    }

    private Bitmap getPreviewMaskBitmap() {
        if (previewMaskBitmap == null) {
            // Sized to the source picture so the composed backdrop lines up pixel for pixel with
            // the photo it covers.
            previewMaskBitmap = Bitmap.createBitmap(getSourcePicture().getWidth(), getSourcePicture().getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(previewMaskBitmap);
        }
        return previewMaskBitmap;
    }

    private void refreshPreview() {

        hideLoading();

        isLoading = false;

        // Without mask data, only the loading state is cleared and the next step enabled; the
        // painter keeps its previous mask.
        if (preview != null && PhotoRater.INSTANCE.getMaskData() != null) {
            maskBitmap = BitmapUtils.toBitmap(PhotoRater.INSTANCE.getMaskData());

            updateSelectedColor();

            ivPaint.setOriginMask(maskBitmap);
            // Moving is allowed only in erase mode.
            ivPaint.setEnableMoving(isEraseMode);
        }

        enableNextStep();
    }

    @Override
    public void onColorSelected(int index) {
        selectedIndex = index;
        updateSelectedColor();
        // The appended transparent backdrop is the last entry, so choosing the last index removes
        // the preview mask instead of compositing a color.
        boolean transparent = (index == backdrops.size() - 1);
        updateMaskPreview(transparent);
    }

    //设置选择的颜色
    private void updateSelectedColor() {
        currentBackdrop = backdrops.get(selectedIndex);
        if (currentBackdrop != null) {
            // 计算 补色
            final int color = currentBackdrop.getColor();
            // Each RGB channel is inverted by XOR with 255 and alpha is forced to opaque, so color
            // (0, 128, 255) gives (255, 127, 0) for the brush indicator tint.
            final int complementaryA = 255;
            final int complementaryR = Color.red(color) ^ 255;
            final int complementaryG = Color.green(color) ^ 255;
            final int complementaryB = Color.blue(color) ^ 255;
            final int complementary = Color.argb(complementaryA, complementaryR, complementaryG, complementaryB);
            circleColor.setColorFilter(complementary);
        }
    }

    private void setBrushSize(int brushSize) {
        ivPaint.setPenSize(brushSize);

        // The indicator is twice the brush size across, with a 4px floor on the half-width: a 3px
        // brush yields an 8px square and a 16px brush yields a 32px one.
        int circleColorLayout = Math.max(brushSize, 4);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(circleColorLayout * 2, circleColorLayout * 2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleColor.setLayoutParams(lp);
    }

    private void updateMaskPreview(boolean transparent) {
        if (transparent) {
            preview.setMask(null);
        } else {
            maskBitmap = ivPaint.getMask();
            // An absent or recycled mask leaves the previous preview in place.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                //蒙版和颜色混合,并赋值给preview
                composeMaskWithBackdrop();
                preview.setMask(getPreviewMaskBitmap());
            }
        }
    }

    private void composeMaskWithBackdrop() {
        if (maskCanvas == null || getSourcePicture() == null) {
            return;
        }
        maskCanvas.drawPaint(xferPaint);

        GradientDrawable drawable = BitmapUtils.createBackdropDrawable(currentBackdrop);
        drawable.setBounds(0, 0, getSourcePicture().getWidth(), getSourcePicture().getHeight());
        drawable.draw(maskCanvas);

        // Under Porter-Duff XOR, pixels where both the mask and the backdrop are opaque cancel
        // out, so an opaque backdrop survives only where the mask is transparent.
        maskCanvas.drawBitmap(maskBitmap, 0, 0, xferPaint);
    }

    @OnClick(R.id.PEB_ib_eraser)    // 橡皮
    void selectEraser() {
        brush.setBackgroundResource(R.drawable.circle_gary_35);
        eraser.setBackgroundResource(R.drawable.circle_blue_35);
        // The eraser and the brush differ only in the pen alpha given to the painter (0 here, 255
        // for the brush) and in which button is highlighted.
        ivPaint.setPenAlpha(0);
    }

    @OnClick(R.id.PEB_ib_brush)     // 笔
    void selectBrush() {
        eraser.setBackgroundResource(R.drawable.circle_gary_35);
        brush.setBackgroundResource(R.drawable.circle_blue_35);
        ivPaint.setPenAlpha(255);
    }

    /**
     * 根据当前点坐标来判断放大镜是否移动到屏幕左边或者右边
     *
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     * @param s 图片宽度
     */
    private void moveMagnifier(float x, float y, int s) {
        // The animator is created once and reused; each translationX call starts it toward a new
        // target.
        if (magnifierAnimator == null) {
            //动画
            magnifierAnimator = rlMagnifier.animate().setInterpolator(new AccelerateInterpolator()).setDuration(200);
        }

        // Width of the magnifier area: 100dp plus the rounded padding on both sides; the same
        // value is the height of the top band that can trigger a move.
        int rlBackChangeSize = BitmapCodec.dp2px(100) + (int) getResources().getDimension(R.dimen.rounded_padding) * 2;
        int sw = CacheUtils.getScreenSize(this)[0];
        // Touches below the band plus 10px of slack leave the magnifier where it is.
        boolean aboveRlBackChange = y > rlBackChangeSize + 10; //+10防抖
        if (!aboveRlBackChange) {
            // A touch on the right half of the image sends the magnifier to translation 0, and a
            // touch on the left half sends it to the screen width minus the band width; the flags
            // skip the animation when it is already on that side.
            boolean left = x > s / 2;
            if (left && isMagnifierOnRight) {
                magnifierAnimator.translationX(0).start();
                isMagnifierOnRight = false;
                isMagnifierOnLeft = true;
            }
            if (!left && isMagnifierOnLeft) {
                magnifierAnimator.translationX(sw - rlBackChangeSize).start();
                isMagnifierOnRight = true;
                isMagnifierOnLeft = false;
            }
        }
    }

    @Override
    protected void onInitData() {
        prepareBeautify();
    }

    @OnClick(R.id.PEB_crb_small)
    void small() {
        setBrushSize(brushSizes[0]);
    }

    @OnClick(R.id.PEB_crb_middle)
    void middle() {
        setBrushSize(brushSizes[1]);
    }

    @OnClick(R.id.PEB_crb_big)
    void big() {
        setBrushSize(brushSizes[2]);
    }

    @OnClick(R.id.PEB_blb_back_erase_background)
    void changeMask() {
        // Erase mode is refused while the transparent backdrop is chosen: the color tab is checked
        // again and a hint is shown.
        if (selectedIndex == backdrops.size() - 1) {
            blb_changeColor.setChecked(true);
            Toasts.show(getString(R.string.change_back_tips_1));
        } else {
            ivPaint.setEnableMoving(true);

            //-- 更改动画
            if (!isEraseMode) {
                llEraseBackground.setVisibility(View.VISIBLE);
                llEraseBackground.startAnimation(AnimationUtils.loadAnimation(PictureEditBackgroundActivity.this, R.anim.right_to_left_anim_100));
                rlChangBackground.setVisibility(View.GONE);
                rlChangBackground.startAnimation(AnimationUtils.loadAnimation(PictureEditBackgroundActivity.this, R.anim.right_to_left_anim_0));
                isEraseMode = true;
            }
        }
    }

    @OnClick(R.id.PEB_blb_back_color)
    void changeColor() {
        //-- 取消放大镜
        rlMagnifier.setVisibility(View.GONE);

        // Moving is switched off for color mode, in line with refreshPreview, which enables it
        // only in erase mode.
        ivPaint.setEnableMoving(false);
        //-- 更改动画
        if (isEraseMode) {
            llEraseBackground.setVisibility(View.GONE);
            llEraseBackground.startAnimation(AnimationUtils.loadAnimation(PictureEditBackgroundActivity.this, R.anim.left_to_right_anim_0));
            rlChangBackground.setVisibility(View.VISIBLE);
            rlChangBackground.startAnimation(AnimationUtils.loadAnimation(PictureEditBackgroundActivity.this, R.anim.left_to_right_anim_100_));
            isEraseMode = false;
        }
    }

    private void showSaveDialog() {
        // The dialog is built once and reused for later back presses.
        if (saveDialog == null) {
            saveDialog = new ConfirmDialog
                    .Builder(this)
                    .setMessage(getString(R.string.save_dialog_tips))
                    .setNegativeButton(getString(R.string.save_dialog_btn_1), this::onDiscardClicked)
                    .setPositiveButton(getString(R.string.save_dialog_btn_2), this::onSaveClicked)
                    .create();
        }
        saveDialog.show();
    }

    // -- 不保存
    void onDiscardClicked() {
        // Calls the superclass directly, so the unsaved-edits check in this class's onBackPressed
        // is skipped.
        super.onBackPressed();
        saveDialog.dismiss();
    }

    // -- 保存
    void onSaveClicked() {
        // Hands persistMaskOnExit to App.runAsync only when edits are pending, then closes the
        // dialog; the activity itself stays open.
        if (!canExitFreely) {
            App.runAsync(this::persistMaskOnExit);
        }
        saveDialog.dismiss();
    }

    private void prepareBeautify() {
        showLoading(getString(R.string.prepare_for_beauty), false);
        // saveFinalResult runs under RxSchedulers.applySchedulers; the loading view is hidden
        // whether it completes or fails, and openBeautify runs on success.
        getCompositeDisposable().add(Observable.create(this::saveFinalResult)
                .compose(RxSchedulers.applySchedulers())
                .doOnTerminate(this::hideLoading)
                .subscribe(this::openBeautify, ErrorHandler::handle));
    }


    void saveFinalResult(ObservableEmitter<None> s) {
        // For the transparent choice, the stored mask becomes a blank bitmap of the painter's
        // size, the composed mask is cleared and the first backdrop is recorded; otherwise the
        // painted mask is saved and the current preview composite is passed on.
        if (selectedIndex == backdrops.size() - 1) {
            int h = ivPaint.getMask().getHeight();
            int w = ivPaint.getMask().getWidth();
            PhotoRater.INSTANCE.setMask(BitmapUtils.copyBitmap(BitmapUtils.createBlankBitmap(w, h)));

            canExitFreely = true;
            PhotoRater.INSTANCE.setComposedMask(null);

            //noinspection ConstantConditions
            Backdrop back = backdrops != null && !backdrops.isEmpty() ? backdrops.get(0) : currentBackdrop;
            Backdrop backdrop = back;
            App.getInstance().setBackdrop(backdrop);
        } else {
            persistPreviewMask();
            PhotoRater.INSTANCE.setComposedMask(getPreviewMaskBitmap());
            App.getInstance().setBackdrop(currentBackdrop);
        }
        s.onNext(None.INSTANCE);
        // Completing after the single item lets doOnTerminate hide the loading view.
        s.onComplete();
    }

    void openBeautify(None v) {
        start(new Intent(this, PictureEditBeautifyActivity.class));
    }

    void persistMaskOnExit() {
        persistPreviewMask();
    }

    private void persistPreviewMask() {
        // Nothing is written while no mask has been loaded or painted, and canExitFreely then
        // stays unchanged.
        if (maskBitmap != null) {
            // The copy, not maskBitmap itself, is written to storage and handed to PhotoRater.
            Bitmap copy = BitmapUtils.copyBitmap(maskBitmap);
            BitmapUtils.saveBitmap(this, copy, "MASK_NO_USE_BITMAP", Bitmap.CompressFormat.PNG);
            PhotoRater.INSTANCE.setMask(copy);
            canExitFreely = true;
        }
    }

    @Override
    public void onMaskChanged(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
        // Moving is enabled only for a non-transparent backdrop, and the preview is recomposited
        // with the new mask.
        ivPaint.setEnableMoving(selectedIndex != backdrops.size() - 1);
        updateMaskPreview(selectedIndex == backdrops.size() - 1);
    }

    @Override
    public void onMagnifierMove(float x, float y, float scale) {
        // A zero scale would give an empty source rectangle, so nothing is drawn; nothing is drawn
        // without a source picture either.
        if (scale == 0 || getSourcePicture() == null) {
            return;
        }

        rlMagnifier.setVisibility(View.VISIBLE);
        // initMagnifier allocates its bitmaps only once; drawMagnifier then samples around (x, y),
        // and moveMagnifier may slide the panel to the other side.
        initMagnifier();

        drawMagnifier(x, y, scale);

        moveMagnifier(x, y, getSourcePicture().getWidth());

    }

    private void initMagnifier() {
        if (magnifierBitmap == null) {
            //初始化放大镜bitmap
            magnifierRadius = BitmapCodec.dp2px(25);
            // The bitmap side is the radius shifted left by 2, which is four times the radius: a
            // 25dp radius gives a 100dp square.
            int diameter = magnifierRadius << 2;
            magnifierRect = new RectF(0, 0, diameter, diameter);
            magnifierSrcBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
            magnifierSrcCanvas = new Canvas(magnifierSrcBitmap);
            // Placeholder only; drawMagnifier resets it on every call.
            srcRect = new Rect(0, 0, 1, 1);
            magnifierBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
            magnifierCanvas = new Canvas(magnifierBitmap);

            magnifierPaint = new Paint();
            magnifierPaint.setAntiAlias(true);
            magnifierPaint.setDither(true);
            magnifierPaint.setFilterBitmap(true);
            magnifierPaint.setColor(0xFF7F7F7F);
            srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        }
    }

    private void drawMagnifier(float x, float y, float scale) {

        // Samples a square of side 2 * radius * scale around the touch and stretches it into the
        // four-radius bitmap, a zoom of 2 / scale: with a 50px radius at scale 0.5, a 50px square
        // fills 200px, four times larger.
        srcRect.set((int) (x - magnifierRadius * scale), (int) (y - magnifierRadius * scale),
                (int) (x + magnifierRadius * scale), (int) (y + magnifierRadius * scale));

        // Reset because the previous call left SRC_IN on this paint.
        magnifierPaint.setXfermode(null);
        magnifierCanvas.drawColor(Color.TRANSPARENT);
        // The gray rounded rectangle sets the magnifier's shape.
        magnifierCanvas.drawRoundRect(magnifierRect, roundRadius, roundRadius, magnifierPaint);
        // Gray fill behind the sample, with the photo and then the composed backdrop drawn over
        // it.
        magnifierSrcCanvas.drawPaint(magnifierPaint);
        magnifierSrcCanvas.drawBitmap(getSourcePicture(), srcRect, magnifierRect, magnifierPaint);
        magnifierSrcCanvas.drawBitmap(getPreviewMaskBitmap(), srcRect, magnifierRect, magnifierPaint);
        // SRC_IN keeps the sampled image only inside the rounded rectangle drawn first, which
        // rounds its corners.
        magnifierPaint.setXfermode(srcInXfermode);
        magnifierCanvas.drawBitmap(magnifierSrcBitmap, 0, 0, magnifierPaint);

        ivMagnifier.setImageBitmap(magnifierBitmap);
    }


    @Override
    public void onMaskHistoryChanged(boolean canExit) {
        // Any change to the history hides the magnifier.
        rlMagnifier.setVisibility(View.GONE);

        canExitFreely = canExit;
        // Undo is offered exactly while there are edits that block a free exit.
        revoke.setEnabled(!canExitFreely);
    }

    @OnClick(R.id.PEB_ib_revoke)
    void revokeClicked() {
        ivPaint.undo();
    }

    @Override
    public void onMaskCleared() {
        checkPictureReady();
    }

    //--------------------------------------------------------------------------------------------------
    // 系统回调
    //--------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // With unsaved mask edits, the save dialog is shown instead of leaving.
        if (canExitFreely) {
            super.onBackPressed();
        } else {
            showSaveDialog();
        }
    }

    @Override
    protected void onDestroy() {
        ivPaint.setEnableMoving(false);
        if (preview != null) {
            preview.setImageBitmap(null);
        }
        PhotoRater.INSTANCE.release(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while a rebuild is running or when no original bitmap exists.
        if (!isLoading && checkPictureReady()) {
            loadBackground();
        }
    }

    private Bitmap getSourcePicture() {
        Bitmap bitmap = PhotoRater.INSTANCE.getOriginalBitmap();
        // A missing original triggers the back path and a toast, and the default bitmap is
        // returned so callers can still size and draw; onBackPressed may show the save dialog
        // instead of leaving.
        if (bitmap == null) {
            onBackPressed();
            Toasts.showResource(R.string.loading_picture_fail);
            bitmap = PhotoRater.defaultBitmap();
        }
        return bitmap;
    }

}
