package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A spinner of plain strings (province and city names).
 */
public class StringSpinnerAdapter extends ArrayAdapter<String> {

    public StringSpinnerAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
