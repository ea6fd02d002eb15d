/*
 * Lets the user choose a backdrop colour behind a photo cutout, edit the cutout mask with a brush
 * or eraser, and see a magnifier over the touch point. onCreate starts rotating loading tips every
 * few seconds. initView fills a horizontal colour list from the photo spec's backdrops, opens the
 * drawing panel and selects the brush. Once the photo is ready, onResume applies the background a
 * single time, which also stops the tips. Colour picks from the list or from activity result 1002
 * update the backdrop. Magnifier callbacks draw a zoomed, rounded crop of the edited result and
 * slide the magnifier to one side, and the next action commits and stores the mask.
 */
package com.cymezo.idpicture.ui.activity.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.view.maskEdit.MaskEditView;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.photo.Backdrop;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.util.BitmapTransformer;
import com.cymezo.idpicture.util.Logger;
import com.cymezo.idpicture.util.PaintHelper;
import com.cymezo.idpicture.util.PhotoProcessor;
import com.cymezo.idpicture.util.ShareHelper;
import com.cymezo.idpicture.ui.ActionBarActivity;
import com.cymezo.idpicture.ui.dialog.TwoButtonAlertDialog;
import com.cymezo.idpicture.view.SlideSwitch;
import com.cymezo.idpicture.view.listener.MagnifierListener;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BackgroundActivity extends ActionBarActivity implements BackColorAdapter.OnColorSelectedListener, MagnifierListener {

    /**
     * Seconds between tip changes; the first tip appears at once because the interval starts with
     * zero delay.
     */
    private static final int TIP_INTERVAL_SECONDS = 3;
    private static final int MAGNIFIER_SIZE_DP = 100;
    /**
     * Already converted to pixels; used as both corner radii of the magnifier's rounded rectangle.
     */
    private static final int MAGNIFIER_MARGIN_DP = ShareHelper.INSTANCE.dp2px(10.0F);
    /**
     * Pixel pen widths for the small, middle and big brush buttons, at indices 0, 1 and 2.
     */
    private static final int[] BRUSH_SIZES = new int[]{ShareHelper.INSTANCE.dp2px(2.0F),
            ShareHelper.INSTANCE.dp2px(6.0F), ShareHelper.INSTANCE.dp2px(12.0F)};
    private static final int BRUSH_SIZE_INDEX_DEFAULT = 2;

    @BindView(R.id.PEB_ll_draw)
    View drawBackground;
    @BindView(R.id.PEB_rl_colors)
    View changBackground;
    @BindView(R.id.PEB_ib_revoke)
    ImageButton revoke;
    @BindView(R.id.PEB_ib_brush)
    ImageButton brush;
    @BindView(R.id.PEB_ib_eraser)
    ImageButton eraser;
    @BindView(R.id.PEB_rv_colors)
    RecyclerView colorView;
    @BindView(R.id.pebSsv_sshead)
    SlideSwitch beautifySwitch;
    @BindView(R.id.pebRb_editBg)
    RadioButton editBackground;
    @BindView(R.id.ppeb_mev_picturePainter)
    MaskEditView maskEditView;
    @BindView(R.id.ppeb_v_magnifierRegion)
    ViewGroup magnifierRegion;
    @BindView(R.id.ppeb_iv_magnifier)
    ImageView magnifier;
    @BindView(R.id.ppeb_iv_magnifierCenter)
    ImageView magnifierCenterCircle;
    /**
     * Index of the next tip to show; it wraps modulo the tip array length.
     */
    private int tipIndex = 0;
    private Disposable tipsSubscription;
    /**
     * Records which panel is on screen, so changeColor and changeMask animate only on a real
     * switch.
     */
    private boolean drawPanelVisible = false;
    /**
     * Becomes true on the first applyBackground; after that onResume no longer calls
     * applyBackground.
     */
    private boolean needsRefresh = false;
    private boolean firstLoad = true;
    /**
     * Each flag is true while a move to that side may still start. A move to one side clears its
     * own flag and sets the other's, so repeated touches on the same half do not restart the
     * animation. Both start true, so the first qualifying touch always moves it.
     */
    private boolean magnifierOnLeft = true, magnifierOnRight = true;
    private ViewPropertyAnimator magnifierAnimator;
    private ArrayList<Backdrop> backdrops;
    private BackColorAdapter colorAdapter;
    private int backdropId = 0;

    /**
     * 是否已经触摸过.
     */
    private boolean hasTouched = false;
    /**
     * A quarter of the magnifier size, used as half the sampled square divided by scale. Example:
     * size 300 px gives radius 75; at scale 1 a 150 px square fills 300 px, a 2x zoom.
     */
    private int magnifierRadius;
    private RectF magnifierBounds;
    /**
     * A 1x1 placeholder until drawMagnifier centres it on the touch point.
     */
    private Rect srcRect;
    private Paint paint;
    /**
     * SRC_IN keeps the photo only where the white rounded rectangle was painted, which clips it to
     * rounded corners.
     */
    private PorterDuffXfermode xfermode;
    private Bitmap magnifierBitmap;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_picture_edit_background;
    }

    private void applyBackground() {
        // The first call posts onBitmapUpdated to run later on the UI thread instead of inside
        // onResume; later calls would only refresh the cutout shader.
        if (firstLoad) {
            needsRefresh = true;
            firstLoad = false;
            maskEditView.post(() -> onBitmapUpdated(getSourceBitmap()));
        } else {
            maskEditView.setBackShader(PhotoProcessor.INSTANCE.getCutout());
        }
        // The photo is ready, so the rotating tips stop here; the checks avoid disposing a missing
        // or already stopped subscription.
        if (tipsSubscription != null && !tipsSubscription.isDisposed()) {
            tipsSubscription.dispose();
        }
    }

    private void initMagnifier() {
        // Allocates the magnifier objects once; every later move reuses the same bitmap, canvas
        // and paint.
        if (magnifierBitmap == null) {
            int magnifierSize = ShareHelper.INSTANCE.dp2px(MAGNIFIER_SIZE_DP);
            magnifierRadius = magnifierSize / 2 / 2;
            magnifierBounds = new RectF(0, 0, magnifierSize, magnifierSize);
            srcRect = new Rect(0, 0, 1, 1);
            // ARGB_8888 keeps an alpha channel, so the clipped corners can stay transparent.
            magnifierBitmap = Bitmap.createBitmap(magnifierSize, magnifierSize, Bitmap.Config.ARGB_8888);
            magnifierCanvas = new Canvas(magnifierBitmap);
            paint = new Paint();
            PaintHelper.smooth(paint);
            paint.setColor(0xffffffff);
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }
    }

    private Bitmap getSourceBitmap() {
        return PhotoProcessor.INSTANCE.getOriginal();
    }

    private void updateBackdrop() {
        // backdropId must be a valid index into backdrops, or get throws.
        Backdrop chosenBackdrop = backdrops.get(backdropId);
        maskEditView.setBackdrop(chosenBackdrop.getColor(), chosenBackdrop.getGradient());
        // 设置放大镜取 RGB 反色
        int oppoColor = ~chosenBackdrop.getColor() | 0xff000000;
        magnifierCenterCircle.setColorFilter(oppoColor);
    }

    private void startLoadingTips() {
        String[] tips = getResources().getStringArray(R.array.background_loading_tips);
        // The handle is kept so applyBackground can stop the tips, and errors go to Logger.error.
        tipsSubscription = Observable.interval(0, TIP_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        i -> {
                            showLoading(tips[tipIndex], false);
                            // With three tips the shown index runs 0, 1, 2, 0 and so on.
                            tipIndex = (tipIndex + 1) % tips.length;
                        }, Logger::error);
    }

    /**
     * Callers pass a pixel width from BRUSH_SIZES, despite the parameter name.
     */
    private void setBrushSize(int index) {
        maskEditView.setPenSize(index);
        // The indicator's edge is four times the pen width, with a floor of 16 px. Example: a 36
        // px pen gives 144 px, and a 2 px pen is raised to 4, giving 16 px.
        int size = 2 * (2 * Math.max(index, 4));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // Centring keeps the indicator circle over the middle of the magnifier.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        magnifierCenterCircle.setLayoutParams(params);
    }

    @OnClick(R.id.PEB_ib_bigBrush)
    void big() {
        setBrushSize(BRUSH_SIZES[2]);
    }

    @OnClick(R.id.PEB_rb_changColor)
    void changeColor() {
        // The magnifier is hidden and editing is finished on every click, even when the colour
        // panel is already showing.
        magnifierRegion.setVisibility(View.GONE);
        maskEditView.setEnableMoving(false);
        maskEditView.finishEditing();
        if (!drawPanelVisible) {
            return;
        }
        drawBackground.setVisibility(View.GONE);
        drawBackground.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim_0));
        changBackground.setVisibility(View.VISIBLE);
        changBackground.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim_100));
        drawPanelVisible = false;
    }

    @OnClick({R.id.pebRb_editBg})
    void changeMask() {
        // Moving is enabled on every click; the panels swap only when the drawing panel is hidden.
        maskEditView.setEnableMoving(true);
        if (drawPanelVisible) {
            return;
        }
        drawBackground.setVisibility(View.VISIBLE);
        drawBackground.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim_100));
        changBackground.setVisibility(View.GONE);
        changBackground.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim_0));
        drawPanelVisible = true;
    }

    @Override
    protected void initView() {
        // The adapter and updateBackdrop share this list, so adapter positions are valid backdrop
        // indices.
        backdrops = new ArrayList<>();
        backdrops.addAll(getCurrentSpec().getBackdrops());
        colorAdapter = new BackColorAdapter(this, backdrops);
        colorAdapter.setListener(this);
        colorView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorView.setAdapter(colorAdapter);
        magnifierRegion.setVisibility(View.GONE);
        // The click runs the bound changeMask, which shows the drawing panel because
        // drawPanelVisible starts false.
        editBackground.performClick();
        selectBrush();
    }

    @Override
    protected void onNextPressed() {
        // The mask is committed before it is read and handed to saveMask; the edit screen behind
        // then shows it.
        maskEditView.commitMask();
        BitmapTransformer.INSTANCE.saveMask(maskEditView.getMask());
        finish();
    }

    @Override
    protected void setNextAction() {
        setNext(getString(R.string.next));
    }

    @OnClick(R.id.PEB_ib_middleBrush)
    void middle() {
        setBrushSize(BRUSH_SIZES[1]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 with RESULT_OK is handled; a missing extra keeps the current
        // backdropId.
        if (requestCode != 1002 || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        backdropId = data.getIntExtra("backdrop id", backdropId);
        updateBackdrop();
        // Keeps the list highlight in step with the backdrop chosen on the other screen.
        colorAdapter.setSelectedPosition(backdropId);
    }

    @Override
    public void onBackPressed() {
        // Leaving requires confirmation: the positive button runs the default back handling, and
        // cancel only closes the dialog.
        new TwoButtonAlertDialog.Builder(this)
                .setMessage(getString(R.string.save_dialog_tips))
                .setPositiveButton(getString(R.string.save_dialog_btn_1), () -> {
                    super.onBackPressed();
                    // Kotlin function-type callbacks must return Unit.
                    return Unit.INSTANCE;
                })
                .setNegativeButton(getString(android.R.string.cancel), null).create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.Background_Title));
        // Undo starts disabled.
        revoke.setEnabled(false);
        startLoadingTips();
    }

    @Override
    protected void onDestroy() {
        maskEditView.setEnableMoving(false);
        if (tipsSubscription != null && !tipsSubscription.isDisposed()) {
            tipsSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs at most once: after applyBackground sets needsRefresh, later resumes skip it.
        if (!needsRefresh && checkAppState()) {
            applyBackground();
        }
    }

    @OnClick(R.id.PEB_ib_revoke)
    void revokeClicked() {
        maskEditView.undo();
    }

    @OnClick(R.id.PEB_ib_brush)
    void selectBrush() {
        eraser.setBackgroundResource(R.drawable.circle_gary_35);
        brush.setBackgroundResource(R.drawable.circle_blue_35);
        // The brush uses pen alpha 0 and the eraser uses 255.
        maskEditView.setPenAlpha(0);
    }

    @OnClick(R.id.PEB_ib_eraser)
    void selectEraser() {
        brush.setBackgroundResource(R.drawable.circle_gary_35);
        eraser.setBackgroundResource(R.drawable.circle_blue_35);
        maskEditView.setPenAlpha(255);
    }

    @OnClick(R.id.PEB_ib_smallBrush)
    void small() {
        setBrushSize(BRUSH_SIZES[0]);
    }

    @Override
    public void hideMagnifier() {
        magnifierRegion.setVisibility(View.GONE);
    }

    @Override
    public void onColorSelected(int index) {
        // The adapter index is used directly as the backdrop index.
        backdropId = index;
        updateBackdrop();
    }

    private void updateMagnifierPosition(float x, float y, int width) {
        // Built once and reused, so the interpolator and 200 ms duration persist across moves.
        if (magnifierAnimator == null) {
            magnifierAnimator = magnifierRegion.animate()
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(200);
        }
        // The magnifier's full width, including the rounded padding on both sides.
        int magnifierSize = ShareHelper.INSTANCE.dp2px(MAGNIFIER_SIZE_DP) + (int) getResources().getDimension(R.dimen.rounded_padding) * 2;
        int screenWidth = ShareHelper.INSTANCE.getScreenSize(this)[0];
        // The magnifier moves only when the touch is within its height plus 10 px of the top.
        // Example: size 332 with y 400 returns here.
        if (y > magnifierSize + 10) {
            return;
        }
        // True when the touch is in the right half of width, which sends the magnifier to the left
        // edge.
        boolean touchLeft = (x > width / 2f);
        if (touchLeft && magnifierOnLeft) {
            magnifierAnimator.translationX(0).start();
            magnifierOnLeft = false;
            magnifierOnRight = true;
        }
        if (!touchLeft && magnifierOnRight) {
            // Puts the magnifier's right edge at the screen's right edge.
            magnifierAnimator.translationX(screenWidth - magnifierSize).start();
            magnifierOnRight = false;
            magnifierOnLeft = true;
        }
    }

    private Canvas magnifierCanvas;

    private void drawMagnifier(float x, float y, float scale) {
        // Nothing is drawn until the editor has a result bitmap.
        if (maskEditView.getResult() == null) {
            return;
        }
        // A square centred on the touch point with half-width radius/scale, truncated to ints.
        // Example: radius 75, scale 1.5 and x 200 give left 150 and right 250.
        srcRect.set((int) (x - magnifierRadius / scale), (int) (y - magnifierRadius / scale),
                (int) (x + magnifierRadius / scale), (int) (y + magnifierRadius / scale));
        paint.setXfermode(null);
        magnifierCanvas.drawColor(Color.TRANSPARENT);
        // The white rounded shape is drawn with no xfermode, so it marks where the photo may show.
        magnifierCanvas.drawRoundRect(magnifierBounds, MAGNIFIER_MARGIN_DP, MAGNIFIER_MARGIN_DP, paint);
        paint.setXfermode(xfermode);
        magnifierCanvas.drawBitmap(maskEditView.getResult(), srcRect, magnifierBounds, paint);
        magnifier.setImageBitmap(magnifierBitmap);
    }

    @Override
    public void onMagnifierMove(float x, float y, float scale) {
        // A zero scale is rejected because drawMagnifier divides by it.
        if (scale == 0) {
            return;
        }
        if (!hasTouched) {
            hasTouched = true;
        }
        magnifierRegion.setVisibility(View.VISIBLE);
        // The first move allocates the magnifier; later moves only redraw.
        initMagnifier();
        drawMagnifier(x, y, scale);
        // The source photo's width sets the left and right split used by updateMagnifierPosition.
        updateMagnifierPosition(x, y, getSourceBitmap().getWidth());
    }


    /**
     * The photo is ready: the editor gets the cut-out (its alpha is the mask to paint on) over the
     * chosen backdrop, with the default pen, and the loading tips close.
     */
    private void onBitmapUpdated(Bitmap image) {
        maskEditView.setBackShader(image);
        updateBackdrop();
        colorAdapter.setSelectedPosition(backdropId);
        setBrushSize(BRUSH_SIZES[BRUSH_SIZE_INDEX_DEFAULT]);
        hideLoading();
    }

}
