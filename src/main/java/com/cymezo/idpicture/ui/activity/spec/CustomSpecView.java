/*
 * Panel for entering a custom photo spec: pixel width and height, print resolution, and optional
 * minimum and maximum file sizes in KB. One text watcher is attached to all five inputs.
 * validateInputs checks size, then resolution, then file size, storing parsed values in fields and
 * writing the first error, or an empty string, into errorHint. The choose button is enabled
 * exactly when that hint is empty, and buildSpec turns the stored values into a PhotoSpec for the
 * listener. The panel also slides vertically through translationY animations and tracks expanded
 * and animating flags for its caller.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.photo.Backdrop;
import com.cymezo.idpicture.bean.photo.PhotoPaper;
import com.cymezo.idpicture.bean.photo.PhotoPaperSlot;
import com.cymezo.idpicture.bean.photo.PhotoSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CustomSpecView extends ConstraintLayout {

    /**
     * Inclusive pixel bounds: width 70–1595 and height 100–1005. The error messages repeat these
     * numbers, so change both together.
     */
    private final static int MIN_WIDTH_PX = 70;
    private final static int MAX_WIDTH_PX = 1595;
    private final static int MIN_HEIGHT_PX = 100;
    private final static int MAX_HEIGHT_PX = 1005;
    private final static float MM_PER_INCH = 25.4F;

    /**
     * A single static backdrop list is shared by every spec this view builds.
     */
    private final static ArrayList<Backdrop> BACKDROPS = new BackdropList();

    /**
     * Callbacks to the host; every call site checks for a null listener first.
     */
    interface CustomSpecListener {
        void onTitleClicked();
        void onPpiHintClicked();
        void onSpecChosen(PhotoSpec spec);
    }

    @BindView(R.id.openOrClose)
    AppCompatImageView openOrClose;
    @BindView(R.id.widthSize)
    EditText widthSize;
    @BindView(R.id.heightSize)
    EditText heightSize;
    @BindView(R.id.ppi)
    EditText ppi;
    @BindView(R.id.ppiHint)
    AppCompatImageView ppiHint;
    @BindView(R.id.min)
    EditText min;
    @BindView(R.id.max)
    EditText max;
    @BindView(R.id.reset)
    Button reset;
    @BindView(R.id.choose)
    Button choose;
    @BindView(R.id.errorHint)
    TextView errorHint;
    @BindView(R.id.title)
    View title;

    /**
     * buildSpec picks one of these lists by aspect ratio: NARROW at 0.8 or below, WIDE above it.
     */
    private static final List<Double> NARROW_SIZE_RATIOS = Arrays.asList(2.49, 1.64, 2.1, 1.64, 0.5, 0.7, 0.5, 0.72, 0.05, 0.25);
    private static final List<Double> WIDE_SIZE_RATIOS = Arrays.asList(2.4, 2.2, 2.0, 2.2, 0.5, 0.7, 0.57, 0.69, 0.05, 0.25);

    /**
     * Last values parsed by validation, which buildSpec reads. choose is enabled only after a run
     * with no error, and such a run parses every field.
     */
    private int widthPx;
    private int heightPx;

    /**
     * Null means no limit was entered.
     */
    private Integer minFileSizeKb;
    private Integer maxFileSizeKb;

    private float aspectRatio;
    private int dpi = 300;

    /**
     * expanded follows title clicks through setExpandedState. animating is set true only by
     * expandTo and false by both collapse methods.
     */
    private boolean expanded = false;
    private boolean animating = false;

    private CustomSpecListener listener;

    public CustomSpecView(Context context) {
        this(context, null);
    }

    /**
     * Anything Integer.valueOf rejects, including letters and numbers beyond int range, becomes
     * MAX_VALUE and so fails the upper-bound check instead of throwing. A leading minus parses and
     * fails the lower bound.
     */
    private Integer parseIntOrMax(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException ignore) {
            // unparseable input counts as too large
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Minimum must be 1–320 K and maximum 8–2048 K, and when both are set the minimum may not
     * exceed the maximum. For example, min 50 with max 40 passes both ranges but fails the last
     * check. Each value is stored before its range check, so a stored value may be out of range
     * when a message is returned.
     */
    private String validateFileSize() {
        String minStr = textOf(min);
        minFileSizeKb = minStr.isEmpty() ? null : parseIntOrMax(minStr);
        if (minFileSizeKb != null) {
            if (minFileSizeKb < 1) return "最小文件大小不能小于 1 K";
            if (minFileSizeKb > 320) return "最小文件大小不能大于 320 K";
        }

        String maxStr = textOf(max);
        maxFileSizeKb = maxStr.isEmpty() ? null : parseIntOrMax(maxStr);
        if (maxFileSizeKb != null) {
            if (maxFileSizeKb < 8) return "最大文件大小不能小于 8 K";
            if (maxFileSizeKb > 2048) return "最大文件大小不能大于 2048 K";
        }

        if (minFileSizeKb != null && maxFileSizeKb != null) {
            if (minFileSizeKb > maxFileSizeKb) return "最小文件大小不能大于最大文件大小";
        }

        return "";
    }

    /**
     * Only the first failing group is shown. File sizes are parsed only once size and resolution
     * are valid.
     */
    final void validateInputs() {
        String err;
        // priority: size > ppi > file size
        if(!(err = validateSize()).isEmpty()) {
            setErrorHint(err);
        } else if(!(err = validatePpi()).isEmpty()) {
            setErrorHint(err);
        } else {
            setErrorHint(validateFileSize());
        }

    }

    /**
     * Width is checked fully before height is read, so a bad width leaves heightPx from the
     * previous run. The ratio is width/height and must be above 0.6 and at most 1.0. For example,
     * 413×531 gives about 0.778 and passes, 300×500 gives exactly 0.6 and fails, and 600×500 gives
     * 1.2 and fails.
     */
    private String validateSize() {
        String wText = textOf(widthSize);
        if (wText.isEmpty()) return "照片宽度不能为空";
        widthPx = parseIntOrMax(wText);
        if (widthPx < MIN_WIDTH_PX) return "照片宽度不能小于 70 像素";
        if (widthPx > MAX_WIDTH_PX) return "照片宽度不能大于 1595 像素";

        String hText = textOf(heightSize);
        if (hText.isEmpty()) return "照片高度不能为空";
        heightPx = parseIntOrMax(hText);
        if (heightPx < MIN_HEIGHT_PX) return "照片高度不能小于 100 像素";
        if (heightPx > MAX_HEIGHT_PX) return "照片高度不能大于 1005 像素";

        aspectRatio = 1.0F * widthPx / heightPx;
        if (aspectRatio <= 0.6F) return "照片宽高比过小";
        if (aspectRatio > 1.0F) return "照片宽度不能大于高度";
        return "";
    }

    /**
     * Resolution must be 100–600; an empty field means 300, and unparseable text becomes MAX_VALUE
     * and fails the upper bound.
     */
    private String validatePpi() {
        String ppiStr = textOf(ppi);
        dpi = ppiStr.isEmpty() ? 300 : parseIntOrMax(ppiStr);
        return (dpi < 100) ? "分辨率不能小于 100"
                : (dpi > 600) ? "分辨率不能大于 600"
                : "";
    }

    // converts a pixel length at the given dpi to millimetres, rounded
    private static int toPixels(int px, int dpi) {
        // Adding 0.5 before the int cast rounds half up for positive values: 413 px at 300 dpi is
        // about 34.97 mm, plus 0.5 gives 35.47, which casts to 35.
        return (int) (px * MM_PER_INCH / dpi + 0.5F);
    }

    private PhotoSpec buildSpec() {
        // A single slot on fixed paper; none of these sheet values depend on the inputs.
        PhotoPaperSlot slot = new PhotoPaperSlot(100, 100, 0);

        PhotoPaper paper = new PhotoPaper(
                102, 152, 1205, 1795,
                Collections.singletonList(slot));

        // KB converts to bytes by ×1024. The largest allowed maximum, 2048 K, gives 2,097,152,
        // well inside int range.
        Integer maxBytes = maxFileSizeKb == null ? null : maxFileSizeKb * 1024;
        Integer minBytes = minFileSizeKb == null ? null : minFileSizeKb * 1024;

        // The millimetre sizes are passed height first, then width, followed by the pixel sizes in
        // the same order.
        return new PhotoSpec(null,
                BACKDROPS,
                toPixels(heightPx, dpi),
                toPixels(widthPx, dpi),
                heightPx,
                widthPx,
                maxBytes,
                minBytes,
                getContext().getString(R.string.custom_spec),
                paper,
                aspectRatio <= 0.8F ? NARROW_SIZE_RATIOS : WIDE_SIZE_RATIOS,
                "暂不支持冲印",
                null,
                dpi,
                null,
                1,
                false,
                false,
                0,
                0,
                0,
                null);
    }

    /**
     * The valid state is read back from the hint's text, so errorHint is the only record of
     * whether the inputs passed.
     */
    private boolean hasNoError() {
        return errorHint.getText().toString().isEmpty();
    }

    /**
     * Clears all inputs, disables choose and blanks the hint directly, without running validation.
     */
    private void resetFields() {
        ppi.setText("");
        widthSize.setText("");
        heightSize.setText("");
        min.setText("");
        max.setText("");
        choose.setEnabled(false);
        errorHint.setText("");
    }

    private void bindListeners() {
        SpecTextWatcher watcher = new SpecTextWatcher(this);
        widthSize.addTextChangedListener(watcher);
        heightSize.addTextChangedListener(watcher);
        ppi.addTextChangedListener(watcher);
        min.addTextChangedListener(watcher);
        max.addTextChangedListener(watcher);

        // buildSpec runs on each press, so the spec reflects the values stored at that moment.
        choose.setOnClickListener(view -> {
            if (listener != null) listener.onSpecChosen(buildSpec());
        });
        choose.setEnabled(false); // disabled by default

        reset.setOnClickListener(view -> resetFields());

        ppiHint.setOnClickListener(view -> {
            if (listener != null) listener.onPpiHintClicked();
        });

        // The title toggles expanded and swaps the arrow icon, then notifies the listener; it does
        // not move the panel itself.
        title.setOnClickListener(view -> {
            setExpandedState(!expanded);
            if (listener != null) listener.onTitleClicked();
        });
    }

    /**
     * An empty hint enables choose, and any message disables it.
     */
    private void setErrorHint(String hint) {
        errorHint.setText(hint);
        boolean valid = hasNoError();
        if (valid) errorHint.postInvalidate();
        choose.setEnabled(valid);
    }

    public CustomSpecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view before binding so the ids exist, and bindListeners
        // needs the bound fields. setClickable(true) makes the panel consume touches rather than
        // pass them to views behind it.
        ViewGroup.inflate(context, R.layout.custom_spec, this);
        ButterKnife.bind(this);
        bindListeners();
        setClickable(true);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Moves the view back to translationY 0 and clears animating; expanded is left unchanged.
     */
    void collapse() {
        animating = false;
        animateHeight(0, 300);
    }

    /**
     * Slides down by the view's height minus the title height, so the title row stays within its
     * original bounds. It also marks the panel not expanded and, if asked, sets the arrow icon
     * without starting it.
     */
    void collapseToBottom(boolean updateOpenOrClose) {
        animating = false;
        expanded = false;
        animateHeight(getHeight() - getTitleHeight(), 300);
        if (updateOpenOrClose) {
            openOrClose.setImageResource(R.drawable.up_to_down);
        }
    }

    /**
     * Slides down by the view's full height and sets animating; expanded is not changed.
     */
    void expandTo(int duration) {
        animating = true;
        animateHeight(getHeight(), duration);
    }

    private void setExpandedState(boolean v) {
        expanded = v;
        // If the new drawable is Animatable, such as an animated vector, it is started so the
        // arrow animates.
        openOrClose.setImageResource(expanded ? R.drawable.up_to_down : R.drawable.down_to_up);
        Drawable drawable = openOrClose.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    int getTitleHeight() {
        return title.getHeight();
    }

    private String textOf(EditText editText) {
        return editText.getText().toString();
    }

    /**
     * offset is an absolute translationY, not a height; starting a new translationY animation
     * replaces one still running on this view.
     */
    private void animateHeight(int offset, int duration) {
        ViewCompat.animate(this)
                .translationY(offset)
                .setStartDelay(0L)
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    void setCustomSpecListener(CustomSpecListener listener) {
        this.listener = listener;
    }

}
