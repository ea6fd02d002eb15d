/*
 * Looks up the ads row's horizontal list and dot container inside an inflated view, stores them in
 * an AdsViewHolder, and nulls them again on unbind.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cymezo.idpicture.R;

public class PhotoSpecAdapter$AdsViewHolder_ViewBinding implements Unbinder {
  private PhotoSpecAdapter.AdsViewHolder target;

  @UiThread
  public PhotoSpecAdapter$AdsViewHolder_ViewBinding(PhotoSpecAdapter.AdsViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails, naming the quoted field, when no view with this id exists under source or
    // the view is not a RecyclerView.
    target.ads = Utils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", RecyclerView.class);
    target.dotsForAds = Utils.findRequiredViewAsType(source, R.id.dots_for_ads, "field 'dotsForAds'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoSpecAdapter.AdsViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ads = null;
    target.dotsForAds = null;
  }
}
