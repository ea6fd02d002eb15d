package com.cymezo.idpicture.ui.activity.inputaddress;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner entries of one division level: a prompt ("请选择" + type) at position 0, then the names.
 * codes runs parallel to the names, so position p has the code codes.get(p - 1).
 */
class DivisionAdapter extends ArrayAdapter<CharSequence> {
    final List<String> codes;

    DivisionAdapter(Context context, int resource, List<String> values, List<String> codes, String type) {
        super(context, resource, withPrompt(values, type));
        this.codes = codes;
    }

    private static List<CharSequence> withPrompt(List<String> values, String type) {
        List<CharSequence> items = new ArrayList<>();
        items.add("请选择" + type);
        items.addAll(values);
        return items;
    }
}
