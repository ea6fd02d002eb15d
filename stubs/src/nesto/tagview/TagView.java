/*
 * Stand-in for the TagView widget (nesto.tagview): not served by any registry; only the members
 * the app calls. It lays its tags out as text chips in rows, at most maxLines rows, and reports a
 * tap on a chip with the chip's position and text.
 */
package nesto.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TagView extends ViewGroup {
    public interface OnTagClickListener {
        void onTagClick(int position, String tag);
    }

    private int tagBackgroundColor = 0xFFFFFFFF;
    private int maxLines = Integer.MAX_VALUE;
    private int textSize = 14;
    private int borderWidth;
    private OnTagClickListener listener;
    private final int spacing;

    public TagView(Context context) {
        super(context);
        spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public TagView setTagBackgroundColor(int color) {
        tagBackgroundColor = color;
        return this;
    }

    public TagView setMaxLines(int lines) {
        maxLines = lines;
        requestLayout();
        return this;
    }

    public TagView setTextSize(int sp) {
        textSize = sp;
        return this;
    }

    public TagView setBorderWidth(int width) {
        borderWidth = width;
        return this;
    }

    public TagView setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
        return this;
    }

    public TagView setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) return this;
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            final String tag = tags.get(i);
            TextView chip = new TextView(getContext());
            chip.setText(tag);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            chip.setPadding(spacing * 3 / 2, spacing / 2, spacing * 3 / 2, spacing / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(tagBackgroundColor);
            background.setCornerRadius(spacing * 2);
            background.setStroke(borderWidth, 0xFFE0E3E8);
            chip.setBackground(background);
            chip.setOnClickListener(v -> {
                if (listener != null) listener.onTagClick(position, tag);
            });
            addView(chip);
        }
        return this;
    }

    public void clearTags() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, rows = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (rows == 0 || (x > 0 && x + child.getMeasuredWidth() > available)) {
                if (rows == maxLines) break;
                height += (rows > 0 ? spacing : 0) + rowHeight;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            width = Math.max(width, x - spacing);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), rows = 0, rowHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (full || rows == 0 || (x > 0 && x + child.getMeasuredWidth() > available)) {
                if (full || rows == maxLines) {
                    // Tags past the last allowed row are not shown.
                    full = true;
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                if (rows > 0) y += rowHeight + spacing;
                rows++;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
