/*
 * Shows a card with two faces, each made of an image, a background drawable and a caption, and
 * turns it around its vertical axis to swap faces. front() stores the front face and displays it
 * at once, while back() only stores the back face. flip() turns the card from 0° to 90°, swaps in
 * the other face while the card is edge-on, then turns it from -90° back to 0°. isFront records
 * which face is shown and flips at that midpoint, so back() should be called before the first
 * flip.
 */
package com.cymezo.idpicture.view.game

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.getDrawable
import kotlin.math.max

class FlipView(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    private var frontImage: Bitmap? = null
    private var backImage: Bitmap? = null
    private var frontText: String? = null
    private var backText: String? = null

    private var frontBackground: Drawable? = null
    private var backBackground: Drawable? = null

    /**
     * Decides which stored face the next flip swaps in, and changes only at a flip's midpoint.
     */
    private var isFront = true

    init {
        View.inflate(context, R.layout.flip_view_layout, this)
    }

    /**
     * Only stores the face; it appears at the midpoint of the next flip from the front. A null
     * background id gives a null drawable, which clears the background when shown.
     */
    fun back(image: Bitmap?, background: Int? = null, text: String? = null) {
        backImage = image
        backBackground = getDrawableFromId(background)
        backText = text
    }

    /** Sets the front content and shows it right away. */
    fun front(image: Bitmap?, background: Int? = null, text: String? = null) {
        frontImage = image
        frontBackground = getDrawableFromId(background)
        frontText = text


        (findViewById<ImageView>(R.id.prize)).setImageBitmap(frontImage)
        this.background = frontBackground
        (findViewById<TextView>(R.id.prizeName)).text = frontText

    }

    fun flip(onEndListener: AnimatorListenerAdapter? = null, shouldDisable: Boolean = true) {
        // A larger camera distance flattens the perspective so the near edge doesn't balloon while
        // rotating; a 200×300 view gets 50 × 300 = 15000.
        cameraDistance = 50f * max(width, height)

        // flip() never sets the view clickable again, so a caller that needs clicks back can do it
        // in onEndListener.
        if (shouldDisable) {
            isClickable = false
        }

        val animator1 = ObjectAnimator.ofFloat(this, ROTATION_Y, 0f, 90f).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Swap the content while the view is edge-on
                    if (isFront) {
                        (findViewById<ImageView>(R.id.prize)).setImageBitmap(backImage)
                        background = backBackground
                        (findViewById<TextView>(R.id.prizeName)).text = backText
                    } else {
                        (findViewById<ImageView>(R.id.prize)).setImageBitmap(frontImage)
                        background = frontBackground
                        (findViewById<TextView>(R.id.prizeName)).text = frontText
                    }

                    // Toggled after the swap so the following flip swaps back to the other face.
                    isFront = !isFront
                }
            })
        }

        // Starting at -90° continues the turn in the same direction from edge-on, so the new face
        // doesn't appear mirrored.
        val animator2 = ObjectAnimator.ofFloat(this, ROTATION_Y, -90f, 0f)

        AnimatorSet().apply {
            playSequentially(animator1, animator2)
            // Added to the set, so it fires only after both halves finish.
            onEndListener?.let { addListener(it) }
            interpolator = AccelerateDecelerateInterpolator()
            // An AnimatorSet's duration applies to each child, so each half takes 400 ms and a
            // whole flip about 800 ms.
            duration = 400
        }.start()

    }

    private fun getDrawableFromId(id: Int?) = id?.let { getDrawable(context, id) }
}
