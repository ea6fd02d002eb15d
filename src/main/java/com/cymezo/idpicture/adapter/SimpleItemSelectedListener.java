package com.cymezo.idpicture.adapter;

import android.view.View;
import android.widget.AdapterView;

/**
 * A spinner's item listener that only needs onItemSelected: an empty selection does nothing.
 */
public abstract class SimpleItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public abstract void onItemSelected(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
