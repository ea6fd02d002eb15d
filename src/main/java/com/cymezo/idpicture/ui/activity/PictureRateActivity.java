/*
 * Shows the rating for a captured photo from the PhotoRater singleton and decides whether the user
 * may continue. Six or more scores switch on height/distance mode, which hides the head row;
 * otherwise the height and distance rows are hidden. The scores are clamped to 0..100 and combined
 * into one overall score. Below 60, any low factor is listed as a tip and the screen stays open;
 * otherwise it opens the background editor and finishes. Each factor's number and segmented bar
 * then animate up from zero.
 */
package com.cymezo.idpicture.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.activity.edit_background.PictureEditBackgroundActivity;
import com.cymezo.idpicture.util.NumberAnimator;
import com.cymezo.idpicture.util.PhotoRater;
import com.cymezo.idpicture.view.BoundsImageViews;
import com.cymezo.idpicture.view.MarqueeTextView;
import com.cymezo.idpicture.view.SegmentedRatingBar;

import java.util.ArrayList;
import java.util.List;

public class PictureRateActivity extends BaseActivity {

    /**
     * Upper bound of the last bar segment; scores themselves are clamped to CLAMP_MAX.
     */
    public static final int MAX_SCORE = 101;

    /**
     * Animation length in ms for a full score of 100; durations scale linearly with the value.
     */
    private static final int ANIMATION_SCALE = 1000;
    private static final int CLAMP_MAX = 100;

    public static final int GOOD_SCORE = 80;
    /**
     * Tip threshold and first segment bound for head, sun and clothes scores; height and distance
     * use MID_THRESHOLD.
     */
    public static final int LOW_THRESHOLD = 35;
    public static final int MID_THRESHOLD = 60;

    @BindView(R.id.rl_head)
    ViewGroup rlHead;
    @BindView(R.id.rl_height)
    ViewGroup rlHeight;
    @BindView(R.id.rl_distance)
    ViewGroup rlDistance;
    @BindView(R.id.Picture_Rate_iv_picture)
    BoundsImageViews imgPicture;
    @BindView(R.id.Picture_Rate_tv_rate_tips)
    MarqueeTextView tvRateTips;
    @BindView(R.id.Picture_Rate_tv_sunuf_num)
    TextView tvSunUfNum;
    @BindView(R.id.Picture_Rate_tv_sunam_num)
    TextView tvSunAmNum;
    @BindView(R.id.Picture_Rate_tv_clothes_num)
    TextView tvClothesNum;
    @BindView(R.id.Picture_Rate_tv_head_num)
    TextView tvHeadNum;
    @BindView(R.id.Picture_Rate_tv_height)
    TextView tvHeight;
    @BindView(R.id.Picture_Rate_tv_distance)
    TextView tvDistance;

    @BindView(R.id.Picture_Rate_srb_sunuf)
    SegmentedRatingBar srbSunUf;
    @BindView(R.id.Picture_Rate_srb_sunam)
    SegmentedRatingBar srbSunAm;
    @BindView(R.id.Picture_Rate_srb_clothes)
    SegmentedRatingBar srbClothes;
    @BindView(R.id.Picture_Rate_srb_head)
    SegmentedRatingBar srbHead;
    @BindView(R.id.Picture_Rate_srb_height)
    SegmentedRatingBar srbHeight;
    @BindView(R.id.Picture_Rate_srb_distance)
    SegmentedRatingBar srbDistance;

    private int headValue;
    private int sunUfValue;
    private int sunAmValue;
    private int clothesValue;
    private int heightValue;
    private int distanceValue;

    private boolean heightDistanceMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first so the flag is ready when initView hides rows based on it.
        heightDistanceMode = checkHeightDistanceMode();
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.Picture_Rate_Activity_Title));
        // Without a bitmap nothing is loaded and the views keep their layout defaults.
        if (hasPhotoData()) {
            loadPhotoData();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_picture_rate;
    }

    /** Height and distance are rated when the rater gives six scores. */
    private boolean checkHeightDistanceMode() {
        int[] scores = PhotoRater.INSTANCE.getScores();
        return scores != null && scores.length >= 6;
    }

    private boolean hasPhotoData() {
        return PhotoRater.INSTANCE.getBitmap() != null;
    }

    @Override
    protected void initView() {
        setupRatingBar(srbSunUf, LOW_THRESHOLD);
        setupRatingBar(srbSunAm, LOW_THRESHOLD);
        setupRatingBar(srbClothes, LOW_THRESHOLD);
        setupRatingBar(srbHead, LOW_THRESHOLD);
        setupRatingBar(srbHeight, MID_THRESHOLD);
        setupRatingBar(srbDistance, MID_THRESHOLD);

        if (heightDistanceMode) {
            rlHead.setVisibility(View.GONE);
        } else {
            rlHeight.setVisibility(View.GONE);
            rlDistance.setVisibility(View.GONE);
        }
    }

    private void setupRatingBar(SegmentedRatingBar bar, int low) {
        // Three segment colors for the ranges below low, from low to GOOD_SCORE, and up to
        // MAX_SCORE.
        bar.setColors(Color.RED, 0xFF009DEF, 0xFF25BA64);
        bar.setSegments(low, GOOD_SCORE, MAX_SCORE);
    }

    private int clampScore(int score) {
        // Example: -5 becomes 0 and 130 becomes 100.
        if (score < 0) {
            score = 0;
        } else if (score > CLAMP_MAX) {
            score = CLAMP_MAX;
        }
        return score;
    }

    private void loadPhotoData() {
        int[] rates = PhotoRater.INSTANCE.getScores();
        if (rates != null) {
            applyScores(rates);
            int score = computeScore();
            // May call finish, which only schedules closing, so the image and animations below are
            // still set.
            showTipsOrProceed(score);
            imgPicture.setImageBitmap(PhotoRater.INSTANCE.getBitmap());
            animateScores();
        }
    }

    private void applyScores(int[] rates) {
        // score refers to the same array as rates, so the clamped values are written back into the
        // array PhotoRater returned.
        int[] score = rates;
        int j = 0;
        for (int i = 0, length = score.length; i < length; ++i) {
            score[j++] = clampScore(score[i]);
        }

        // Index order: 0 head, 1 sunAm, 2 sunUf, 3 clothes, then 4 height and 5 distance only in
        // height/distance mode.
        headValue = score[0];
        sunAmValue = score[1];
        sunUfValue = score[2];
        clothesValue = score[3];
        // Reset each time so stale values never feed computeScore or the tips outside that mode.
        heightValue = 0;
        distanceValue = 0;
        if (heightDistanceMode) {
            heightValue = score[4];
            distanceValue = score[5];
        }
    }

    private void showTipsOrProceed(int score) {
        // At 60 or above, or below 60 with every factor at or above its threshold, the flow
        // continues to the editor.
        if (score < MID_THRESHOLD) {
            List<String> tips = new ArrayList<>();
            addCommonTips(tips);
            addHeightDistanceTips(tips);
            if (!tips.isEmpty()) {
                // Example: tips A and B give “A,B” followed by the Tips1 string.
                String format = "“" + TextUtils.join(",", tips) + "”" + getString(R.string.Picture_Rate_Activity_Tips1);
                tvRateTips.setText(format);
                return;
            }
        }
        openBackgroundEditor();
    }

    private void openBackgroundEditor() {
        start(new Intent(this, PictureEditBackgroundActivity.class));
        finish();
    }

    private void addHeightDistanceTips(List<String> tips) {
        if (heightDistanceMode) {
            addTipIfLow(heightValue, MID_THRESHOLD, R.string.Picture_Rate_Activity_Tips_height, tips);
            addTipIfLow(distanceValue, MID_THRESHOLD, R.string.Picture_Rate_Activity_Tips_distance, tips);
        }
    }

    private void addCommonTips(List<String> tips) {
        // Head counts only outside height/distance mode, where its row is visible.
        if (!heightDistanceMode) {
            addTipIfLow(headValue, LOW_THRESHOLD, R.string.Picture_Rate_Activity_Tips_Head, tips);
        }

        addTipIfLow(sunAmValue, LOW_THRESHOLD, R.string.Picture_Rate_Activity_Tips_SunAm, tips);
        addTipIfLow(sunUfValue, LOW_THRESHOLD, R.string.Picture_Rate_Activity_Tips_SunUf, tips);
        addTipIfLow(clothesValue, LOW_THRESHOLD, R.string.Picture_Rate_Activity_Tips_Clothes, tips);
    }

    private int computeScore() {
        // Uses the body formula with five factors in height/distance mode and the head formula
        // with four otherwise.
        return heightDistanceMode ? PhotoRater.scoreWithBody(
                sunAmValue, sunUfValue, clothesValue, heightValue, distanceValue)
                : PhotoRater.scoreWithHead(headValue, sunAmValue, sunUfValue, clothesValue);
    }

    private void addTipIfLow(int value, int threshold, @StringRes int stringRes, List<String> tips) {
        // Example: clothes 30 < 35 adds its tip; in height/distance mode, height 50 < 60 adds the
        // height tip.
        if (value < threshold) {
            tips.add(getString(stringRes));
        }
    }

    private void animateScores() {
        NumberAnimator.animate(tvSunAmNum, 0, sunAmValue, toDuration(sunAmValue));
        NumberAnimator.animate(tvSunUfNum, 0, sunUfValue, toDuration(sunUfValue));
        NumberAnimator.animate(tvClothesNum, 0, clothesValue, toDuration(clothesValue));
        // The bars get their final value here, then animateBar runs each one again from 0 up to
        // that value.
        srbSunUf.setValue(sunUfValue);
        srbSunAm.setValue(sunAmValue);
        srbClothes.setValue(clothesValue);

        if (heightDistanceMode) {
            srbHeight.setValue(heightValue);
            NumberAnimator.animate(tvHeight, 0, heightValue, toDuration(heightValue));
            srbDistance.setValue(distanceValue);
            NumberAnimator.animate(tvDistance, 0, distanceValue, toDuration(distanceValue));
        } else {
            srbHead.setValue(headValue);
            NumberAnimator.animate(tvHeadNum, 0, headValue, toDuration(headValue));
        }

        animateBar(srbSunUf, sunUfValue);
        animateBar(srbSunAm, sunAmValue);
        animateBar(srbClothes, clothesValue);

        if (heightDistanceMode) {
            animateBar(srbHeight, heightValue);
            animateBar(srbDistance, distanceValue);
        } else {
            animateBar(srbHead, headValue);
        }
    }

    private void animateBar(SegmentedRatingBar bar, int value) {
        int duration = toDuration(value);
        // ObjectAnimator drives the "value" property by calling setValue(int) on the bar for each
        // frame.
        final ObjectAnimator anim = ObjectAnimator.ofInt(bar, "value", 0, value)
                .setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    private int toDuration(int value) {
        // Example: 75 * 1000 / 100 = 750 ms; a score of 0 gives a zero-length animation.
        return value * ANIMATION_SCALE / CLAMP_MAX;
    }

    @OnClick(R.id.Picture_Rate_tv_btn_raiders)
    public void toWeb() {
        showUrl("http://www.photo-guide.example/m/guide/");
    }

}
