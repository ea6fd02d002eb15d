/*
 * Lists the photo specs passed in the "SPECS" intent extra under a title taken from the "TITLE"
 * extra. Tapping a row stores that spec as the app's current spec, then opens SpecSelectActivity
 * with the spec as the "SPEC" extra. setAllListener attaches to the adapter that initView creates,
 * so it must be called after initView.
 */
package com.cymezo.idpicture.ui.activity.spec;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.adapter.AdapterWrapper;
import com.cymezo.idpicture.bean.photo.PhotoSpec;
import com.cymezo.idpicture.ui.BaseActivity;

import java.util.ArrayList;

public class SpecItemActivity extends BaseActivity {
    @BindView(R.id.lv_specs_item_list)
    RecyclerView recyclerView;

    private ArrayList<PhotoSpec> specs;

    private SpecItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE"));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_specs_item;
    }

    @Override
    protected void initView() {
        specs = getIntent().getParcelableArrayListExtra("SPECS");

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SpecItemAdapter(this, specs);
        recyclerView.setAdapter(AdapterWrapper.wrap(adapter));
    }

    @Override
    protected void setAllListener() {
        // The listener returns kotlin.Unit.INSTANCE because it is a Kotlin function type returning
        // Unit.
        adapter.setOnItemClickListener(index -> {
            selectSpec(index);
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * index is the tapped position in specs. The current spec is stored before the start because
     * SpecSelectActivity reads its spec from App, not from the extra.
     */
    final void selectSpec(int index) {
        App.Companion.getInstance().setCurrentSpec(specs.get(index));

        start(new Intent(this, SpecSelectActivity.class)
                .putExtra("SPEC", specs.get(index)));
    }
}
