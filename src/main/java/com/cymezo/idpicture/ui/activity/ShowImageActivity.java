/*
 * Shows one local image full screen and closes when it is tapped. The file path and a
 * cache-eviction flag come from intent extras. loadImage turns the path into a file URI and, when
 * asked, evicts that URI from Fresco's pipeline cache so a changed file at the same path is
 * decoded again. It then gives the SimpleDraweeView a controller for a request with automatic
 * rotation.
 */
package com.cymezo.idpicture.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseActivity;

public class ShowImageActivity extends BaseActivity {
    /**
     * Callers pass the image path under EXTRA_IMAGE_PATH and, optionally, true under
     * EXTRA_CLEAN_CACHE.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_CLEAN_CACHE = "clean_cache";

    @BindView(R.id.iv_show_image)
    SimpleDraweeView simpleDraweeView;

    private String imagePath;
    /**
     * Defaults to false when the extra is absent, so the cached copy is normally reused.
     */
    private boolean cleanCache;

    @OnClick(R.id.iv_show_image)
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and a transparent status bar are set before super.onCreate, and the
        // extras are read there too.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        cleanCache = getIntent().getBooleanExtra(EXTRA_CLEAN_CACHE, false);
        setStatusBarColor(getResources().getColor(R.color.Transparent));
        super.onCreate(savedInstanceState);
        loadImage();
    }

    private void loadImage() {
        Uri uri = Uri.parse("file://" + imagePath);
        if (cleanCache) {
            // Eviction uses the same URI as the request below, so the next load reads the file
            // again.
            ImagePipelineFactory.getInstance().getImagePipeline().evictFromCache(uri);
        }
        // autoRotate turns the image according to its EXIF orientation.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotate())
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .build();
        simpleDraweeView.setController(controller);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_show_image;
    }
}
