/*
 * A footer that switches between a loading spinner and an error state with a retry option.
 * showRetry makes the whole view clickable. A tap goes through onRetry, which first switches back
 * to loading and then calls the listener stored by setRetryListener. Because showLoading installs
 * an empty click handler, further taps do nothing until showRetry runs again.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorRes

import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.ResourceHelper

class LoadMoreView(context: Context, attributeSet: AttributeSet?): FrameLayout(context,attributeSet) {

    private var retryListener: (()->Unit)?= null

    /** Set by LoadMoreView_ViewBinding. */
    @JvmField var loading: ProgressBar? = null
    @JvmField var errorText: TextView? = null
    @JvmField var retry: View? = null


    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.LoadMoreView)

        // Reads the first LoadMoreView styleable attribute as an integer, defaulting to 1. A value
        // of 2 picks load_more_2 and any other value picks load_more, so both layouts need the
        // loading, errorText and retry ids.
        val type = typedArray.getInteger(0, 1)
        typedArray.recycle()

        when(type){
            2-> View.inflate(context, R.layout.load_more_2, this)
            1->View.inflate(context, R.layout.load_more, this)

            else -> View.inflate(context, R.layout.load_more, this)
        }
    }

    fun onRetry() {
        showLoading()
        retryListener?.invoke()
    }

    fun setErrorText(text: String) {
        findViewById<TextView>(R.id.errorText).text=text
    }

    fun setLoadingColor(@ColorRes colorId: Int) {
        // Calling mutate first gives this bar its own drawable state, so the colour filter does
        // not tint other bars that share the drawable.
        val drawable = findViewById<ProgressBar>(R.id.loading).indeterminateDrawable.mutate()
        drawable.setColorFilter(ResourceHelper.getColor(context, colorId),
                PorterDuff.Mode.SRC_IN)

        findViewById<ProgressBar>(R.id.loading).indeterminateDrawable= drawable
    }


    fun setRetryListener(listener: (()->Unit)?) {
        this.retryListener= listener
    }


    fun showRetry() {
        visibility= View.VISIBLE
        findViewById<ProgressBar>(R.id.loading).visibility= View.GONE
        findViewById<TextView>(R.id.errorText).visibility= View.VISIBLE
        findViewById<TextView>(R.id.retry).visibility= View.VISIBLE
        setOnClickListener {
            onRetry()
        }
    }

    fun showLoading() {
        visibility= View.VISIBLE
        findViewById<ProgressBar>(R.id.loading).visibility= View.VISIBLE
        findViewById<TextView>(R.id.errorText).visibility= View.GONE
        findViewById<TextView>(R.id.retry).visibility= View.GONE
        // Clicks are ignored while loading
        setOnClickListener { }
    }


    fun hideLoading() {
        visibility= View.GONE
    }

    /**
     * Only toggles the retry label. The error text and the click handling stay as they are.
     */
    fun showRetryOrNot(need: Boolean) {
        findViewById<TextView>(R.id.retry).apply {
            visibility=if (need) View.VISIBLE else View.GONE
        }
    }

}
