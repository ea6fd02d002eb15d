package com.cymezo.idpicture.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.MarqueeTextView;
import com.cymezo.idpicture.view.SegmentedRatingBar;

/**
 * Butter Knife binding for PictureRateActivity. The constructor finds every row, text view, image
 * and rating bar by id and assigns each to its field on the activity. It also attaches a debounced
 * click listener that calls toWeb, and keeps that view so unbind can detach it. unbind nulls every
 * field and the stored view, and throws if called again.
 */
public class PictureRateActivity_ViewBinding implements Unbinder {
    private PictureRateActivity target;

    @UiThread
    public PictureRateActivity_ViewBinding(PictureRateActivity target) {
        // With no source given, the window's decor view is the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PictureRateActivity_ViewBinding(final PictureRateActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the named type, so the
        // layout must contain every one of these ids.
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", ViewGroup.class);
        target.rlHeight = Utils.findRequiredViewAsType(source, R.id.rl_height, "field 'rlHeight'", ViewGroup.class);
        target.rlDistance = Utils.findRequiredViewAsType(source, R.id.rl_distance, "field 'rlDistance'", ViewGroup.class);
        target.imgPicture = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_iv_picture, "field 'imgPicture'", BoundsImageViews.class);
        target.tvRateTips = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_tv_rate_tips, "field 'tvRateTips'", MarqueeTextView.class);
        target.tvSunUfNum = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_tv_sunuf_num, "field 'tvSunUfNum'", TextView.class);
        target.tvSunAmNum = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_tv_sunam_num, "field 'tvSunAmNum'", TextView.class);
        target.tvClothesNum = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_tv_clothes_num, "field 'tvClothesNum'", TextView.class);
        target.tvHeadNum = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_tv_head_num, "field 'tvHeadNum'", TextView.class);
        target.tvHeight = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_tv_height, "field 'tvHeight'", TextView.class);
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_tv_distance, "field 'tvDistance'", TextView.class);

        target.srbSunUf = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_srb_sunuf, "field 'srbSunUf'", SegmentedRatingBar.class);
        target.srbSunAm = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_srb_sunam, "field 'srbSunAm'", SegmentedRatingBar.class);
        target.srbClothes = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_srb_clothes, "field 'srbClothes'", SegmentedRatingBar.class);
        target.srbHead = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_srb_head, "field 'srbHead'", SegmentedRatingBar.class);
        target.srbHeight = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_srb_height, "field 'srbHeight'", SegmentedRatingBar.class);
        target.srbDistance = Utils.findRequiredViewAsType(source, R.id.Picture_Rate_srb_distance, "field 'srbDistance'", SegmentedRatingBar.class);

        View view;
        // The description string names the bound method, and Butter Knife uses it in the error if
        // the view is missing.
        view = Utils.findRequiredView(source, R.id.Picture_Rate_tv_btn_raiders, "method 'toWeb'");
        raidersButtonView = view;
        // DebouncingOnClickListener ignores clicks that arrive too soon after one it has already
        // handled, so rapid taps open the page once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toWeb();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PictureRateActivity target = this.target;
        // Clearing target at the start makes a repeated unbind fail instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlHead = null;
        target.rlHeight = null;
        target.rlDistance = null;
        target.imgPicture = null;
        target.tvRateTips = null;
        target.tvSunUfNum = null;
        target.tvSunAmNum = null;
        target.tvClothesNum = null;
        target.tvHeadNum = null;
        target.tvHeight = null;
        target.tvDistance = null;

        target.srbSunUf = null;
        target.srbSunAm = null;
        target.srbClothes = null;
        target.srbHead = null;
        target.srbHeight = null;
        target.srbDistance = null;

        // Removes the listener so the view no longer holds a path back to the activity through
        // target.
        raidersButtonView.setOnClickListener(null);
        raidersButtonView = null;
    }

    /**
     * Kept only so unbind can reach the clicked view; it is null after unbind.
     */
    private View raidersButtonView;
}
