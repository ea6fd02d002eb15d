/*
 * Makes a tappable span that opens the phone dialer with the given number filled in through a
 * "tel:" URI.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable phone number: opens the dialer with the number filled in.
 */
class PhoneClickableSpan extends ClickableSpan {
    private final Context context;
    private final String phone;

    PhoneClickableSpan(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    @Override
    public void onClick(View widget) {
        // ACTION_DIAL only fills in the number; the user still has to place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
