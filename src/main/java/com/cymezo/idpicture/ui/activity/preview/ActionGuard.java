package com.cymezo.idpicture.ui.activity.preview;

import android.Manifest;

import com.cymezo.idpicture.base.BaseActivity;
import com.cymezo.idpicture.util.LocationHelper;
import com.cymezo.idpicture.util.TokenLoader;

import kotlin.Unit;

/**
 * Guards the preview's save and print actions: the action runs once the user check (the device
 * token) has passed. whenLocationGranted asks for the location before an order is made; the order
 * goes on with or without a fix.
 */
class ActionGuard implements TokenLoader.LoadListener {
    private static final int REQUEST_CODE_LOCATION = 1004;

    private final BaseActivity activity;
    private final Runnable action;

    ActionGuard(BaseActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void done() {
        activity.hideLoading();
        action.run();
    }

    @Override
    public void onError() {
        activity.hideLoading();
    }

    static LocationRequest whenLocationGranted(LocationHelper.LocationSuccess success) {
        return new LocationRequest(success);
    }

    static class LocationRequest {
        private final LocationHelper.LocationSuccess success;

        LocationRequest(LocationHelper.LocationSuccess success) {
            this.success = success;
        }

        void request(BaseActivity activity, String message) {
            activity.getPermissionHelper().request(
                    REQUEST_CODE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    () -> {
                        new LocationHelper().prepare(activity).requestLocation(success, null);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        success.onLocationSuccess();
                        return Unit.INSTANCE;
                    },
                    message
            );
        }
    }
}
