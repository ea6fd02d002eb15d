/*
 * Binds the ad image view of an AdAdapter.NormalViewHolder from the item view and sets it back to
 * null on unbind. A missing view or wrong type makes the lookup fail, and a second unbind throws
 * IllegalStateException.
 */
package com.cymezo.idpicture.ui.activity.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cymezo.idpicture.R;

public class AdAdapter$NormalViewHolder_ViewBinding implements Unbinder {
	private AdAdapter.NormalViewHolder target;

	@UiThread
	public AdAdapter$NormalViewHolder_ViewBinding(AdAdapter.NormalViewHolder target, View source) {
		this.target = target;

		target.ad = Utils.findRequiredViewAsType(source, R.id.ad, "field 'ad'", SimpleDraweeView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AdAdapter.NormalViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ad = null;
	}
}
