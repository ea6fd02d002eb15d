/*
 * BaseAdapter for a ListView of packages. getView fills one row from the PhotoPackage at that
 * position, and a single selected index, changed through select(), decides which row's select
 * image is enabled.
 */
package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.model.PhotoPackage;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The package list of SelectPackageActivity: name, description, price and original price of each
 * package; one row at a time is selected.
 */
public class PackageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PhotoPackage> packages;
    /**
     * -1 means no row is selected. select() does not check the range, so any index outside the
     * list also leaves every row unselected.
     */
    private int selected = -1;

    public PackageAdapter(Context context, ArrayList<PhotoPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public PhotoPackage getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the packages' own ids, not their positions.
        return packages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Every field, the select image included, is set on each call, so a
        // reused row never keeps the values of the package it showed before.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.package_item, parent, false);
        // Both prices are printed with two decimals; for example, a price of 9.9 shows as "¥9.90".
        PhotoPackage pkg = packages.get(position);
        ((TextView) view.findViewById(R.id.Package_item_tv_name)).setText(pkg.getName());
        ((TextView) view.findViewById(R.id.Package_item_tv_desc)).setText(pkg.getDesc());
        ((TextView) view.findViewById(R.id.Package_item_tv_price))
                .setText(String.format(Locale.CHINA, "¥%.2f", pkg.getPrice()));
        ((TextView) view.findViewById(R.id.Package_item_tv_original_price))
                .setText(String.format(Locale.CHINA, "¥%.2f", pkg.getOriginalPrice()));
        ((ImageView) view.findViewById(R.id.Package_item_iv_select)).setEnabled(position == selected);
        return view;
    }
}
