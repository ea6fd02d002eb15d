/*
 * Shows one photo spec's three size lines, its backdrop names and any extra requirement. The "next
 * step" button copies the spec's parameters into PhotoParams and then opens TakePhotoActivity. The
 * spec from the "SPEC" extra is used only for the title. initData then replaces it with App's
 * current spec and leaves the screen if that is null. The feedback link opens FeedbackHelper's
 * feedback view.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.photo.Backdrop;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.util.FeedbackHelper;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.activity.take_photo.TakePhotoActivity;

import java.util.List;

public class SpecSelectActivity extends BaseActivity {
    @BindView(R.id.tv_specs_select_size1) TextView size1;
    @BindView(R.id.tv_specs_select_size2) TextView size2;
    @BindView(R.id.tv_specs_select_size3) TextView size3;
    @BindView(R.id.tv_specs_select_bg_color) TextView bgColor;
    @BindView(R.id.tv_specs_select_other) TextView other;

    private PhotoSpec spec;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // spec and title are read before super.onCreate, so the title is known before the base
        // class runs.
        spec = getIntent().getParcelableExtra("SPEC");
        title = spec.getName();
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_specs_select;
    }

    private void initData() {
        setTitle(title);

        // This overwrites the intent's spec with App's current spec, which SpecItemActivity sets
        // just before starting this screen. When it is null the screen is closed and no views are
        // filled.
        spec = App.Companion.getInstance().getCurrentSpec();
        if (spec == null) {
            onBackPressed();
            return;
        }

        showSpecInfo();
    }

    private void showSpecInfo() {
        size1.setText(spec.getSize1());
        size2.setText(spec.getSize2());
        size3.setText(spec.getSize3());
        bgColor.setText(getBackdropNames());
        other.setText(getOtherRequirement());
    }

    // Joins all backdrop names except the last one
    private String getBackdropNames() {
        // For backdrops A, B, C the loop runs for i = 0 and 1 and gives "A、B". No separator
        // follows i = size - 2, the last name joined. With one backdrop or none the result is
        // empty.
        StringBuilder sb = new StringBuilder();
        List<Backdrop> bgs = spec.getBackdrops();

        for (int i = 0; i < bgs.size() - 1 ; i++) {
            sb.append(bgs.get(i).getName());
            if (i < bgs.size() - 2) {
                sb.append("、");
            }
        }

        return String.valueOf(sb);
    }

    private String getOtherRequirement() {
        String s = spec.getRequirement();
        // A null or empty requirement shows the no_requirement string instead.
        return (s == null || s.isEmpty()) ? getString(R.string.no_requirement) : s;
    }

    @OnClick(R.id.tv_specs_select_feed_back)
    void feedBack(View view) {
        FeedbackHelper.showFeedback((Context) this);
    }

    @OnClick(R.id.bt_specs_select_next_step)
    void goTakePhoto() {
        // The list entries are passed in the order 3, 1, 0, 2, then 4 to 9. paramList needs at
        // least ten entries, or get throws IndexOutOfBoundsException.
        PhotoParams.LQ_SetParam(
                spec.getFirstParam(),
                spec.getSecondParam(),
                spec.getParamList().get(3),
                spec.getParamList().get(1),
                spec.getParamList().get(0),
                spec.getParamList().get(2),
                spec.getParamList().get(4),
                spec.getParamList().get(5),
                spec.getParamList().get(6),
                spec.getParamList().get(7),
                spec.getParamList().get(8),
                spec.getParamList().get(9)
        );

        // PhotoParams are set first, so they are in place before the photo screen starts.
        start(new Intent(this, TakePhotoActivity.class));
    }
}
