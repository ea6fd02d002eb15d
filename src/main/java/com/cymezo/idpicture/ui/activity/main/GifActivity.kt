/*
 * Shows three animated GIFs fetched over the network with Fresco, each in its own SimpleDraweeView
 * with a ProgressBar paired to it. initView builds one controller per view with auto-play on, so
 * each animation starts once its image arrives. Each listener acts only in onFinalImageSet, where
 * it hides the bar for its view. The three blocks differ only in URI and ids, so the pairing must
 * stay aligned: controller with progress, controller1 with progress1, controller2 with progress2.
 */
package com.cymezo.idpicture.ui.activity.main

import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2

class GifActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("模版编辑演示")
    }

    /**
     * This layout must hold the three drawee views and three progress bars looked up in initView;
     * if an id were missing, findViewById would return null and the call on it would throw.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_gif
    }

    override fun initView() {
        super.initView()
        //配置controller
        val controller = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(Uri.parse("https://assets.example/banner/replace.gif"))
            .setControllerListener(object :ControllerListener<ImageInfo> {
                // ControllerListener is an interface, so every callback has to be overridden even
                // where nothing needs doing.
                override fun onSubmit(id: String?, callerContext: Any?) {

                }

                // Runs when the final image, with its animatable for a GIF, is set. The bar is
                // looked up on each call rather than kept in a field.
                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                }

                override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {

                }

                override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
                }

                override fun onFailure(id: String?, throwable: Throwable?) {

                }

                override fun onRelease(id: String?) {

                }

            })
            .build()
        // Attaching the controller lets Fresco begin loading the first GIF into this view.
        findViewById<SimpleDraweeView>(R.id.fresco_git_sdv).setController(controller)


        val controller1 = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(Uri.parse("https://assets.example/banner/edit.gif"))
            .setControllerListener(object :ControllerListener<ImageInfo> {
                override fun onSubmit(id: String?, callerContext: Any?) {

                }

                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    // Hides progress1, the bar paired with fresco_git_sdv1, and leaves the other
                    // two bars alone.
                    findViewById<ProgressBar>(R.id.progress1).visibility = View.GONE
                }

                override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                }

                override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                }

                override fun onRelease(id: String?) {

                }

            })
            .build()
        findViewById<SimpleDraweeView>(R.id.fresco_git_sdv1).setController(controller1)


        val controller2 = Fresco.newDraweeControllerBuilder()
            .setAutoPlayAnimations(true)
            .setUri(Uri.parse("https://assets.example/banner/split%20.gif"))
            .setControllerListener(object :ControllerListener<ImageInfo> {
                override fun onSubmit(id: String?, callerContext: Any?) {

                }

                override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                    // Hides progress2, the bar paired with fresco_git_sdv2.
                    findViewById<ProgressBar>(R.id.progress2).visibility = View.GONE
                }

                override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                }

                override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
                }

                override fun onFailure(id: String?, throwable: Throwable?) {
                }

                override fun onRelease(id: String?) {

                }

            })
            .build()
        findViewById<SimpleDraweeView>(R.id.fresco_git_sdv2).setController(controller2)
    }
}
