/*
 * Stand-in for PhotoView's listener (com.github.chrisbanes.photoview, not served by Maven Central):
 * a tap outside the photo.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
