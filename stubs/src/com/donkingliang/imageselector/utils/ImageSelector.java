/*
 * Stand-in for ImageSelector (com.donkingliang.imageselector): not served by any registry; only
 * the members the app calls. start() opens ImageSelectorActivity, which lets the system's picker
 * choose the photos and answers with their paths under SELECT_RESULT. The camera and preview
 * options are kept but not offered.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public final class ImageSelector {
    public static final String SELECT_RESULT = "select_result";

    private ImageSelector() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean useCamera = true;
        private boolean single = false;
        private boolean canPreview = true;

        public Builder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                    .putExtra(ImageSelectorActivity.SINGLE, single)
                    .putExtra(ImageSelectorActivity.USE_CAMERA, useCamera)
                    .putExtra(ImageSelectorActivity.CAN_PREVIEW, canPreview), requestCode);
        }
    }
}
