/*
 * Shows ad images in a RecyclerView. Clicking an ad that has a link logs the click and opens the
 * URL through the hosting BaseActivity. With two or more ads, the item count is Integer.MAX_VALUE
 * and positions wrap around the list.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseActivity;
import com.cymezo.idpicture.bean.Ad;
import com.cymezo.idpicture.util.Analytics;

import java.util.ArrayList;

class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<Ad> ads;

    AdAdapter(Context context, ArrayList<Ad> ads) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.ads = ads;
    }

    // endless looping once there are at least two ads
    @Override
    public int getItemCount() {
        return ads.size() < 2 ? ads.size() : Integer.MAX_VALUE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflated = inflater.inflate(R.layout.item_ad, parent, false);
        return new NormalViewHolder(inflated);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        NormalViewHolder nvh = (NormalViewHolder) baseHolder;
        // Positions wrap with modulo. For example, with 3 ads position 4 shows ads.get(1). With no
        // ads the count is zero, so this never divides by zero.
        int p = position % ads.size();

        final Ad ad = ads.get(p);
        if (!ad.getImageUrl().trim().isEmpty()) nvh.ad.setImageURI(ad.getImageUrl());
        // The click handler needs openLink, so it is set only when the context is a BaseActivity.
        if (context instanceof BaseActivity) {
            nvh.ad.setOnClickListener(v -> {
                // Ads with a blank link do nothing on click and are not logged.
                if (ad.getLinkUrl().trim().isEmpty()) return;

                Analytics.logAdClick(context, ad.getLinkUrl());
                ((BaseActivity) context).showUrl(ad.getLinkUrl());
            });
        }
    }


    /**
     * ButterKnife.bind fills the ad field from the inflated item view.
     */
    class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ad)
        SimpleDraweeView ad;

        NormalViewHolder(View inflate) {
            super(inflate);
            ButterKnife.bind(this, inflate);
        }
    }
}
