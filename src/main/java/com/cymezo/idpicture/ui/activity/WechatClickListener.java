package com.cymezo.idpicture.ui.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Tap on the WeChat row: ServicesActivity copies the WeChat id.
 */
class WechatClickListener extends DebouncingOnClickListener {
    private final ServicesActivity target;

    WechatClickListener(ServicesActivity_ViewBinding binding, ServicesActivity target) {
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.wechat();
    }
}
