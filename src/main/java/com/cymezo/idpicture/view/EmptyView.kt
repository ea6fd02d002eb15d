/*
 * Shows an empty or failed-load state from one inflated layout holding a message text, an image
 * and a button. Callers pick a preset (network error, general error or no result), and each preset
 * fills all three parts through the setters, which look the child views up by id on every call.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.ResourceHelper

class EmptyView(context: Context, attributeSet: AttributeSet): FrameLayout(context, attributeSet) {


    init {
        View.inflate(context, R.layout.load_result_layout, this)
    }

    private fun setMessage(message: String) {
        findViewById<TextView>(R.id.loadResultMessage).text = message
    }

    /**
     * Passing null clears the image.
     */
    fun setImage(drawable: Drawable?) {
        findViewById<ImageView>(R.id.loadResultImage).setImageDrawable(drawable)
    }

    fun showNetworkError(action: () -> Unit) {
        setButton("刷新一下", action)
        setMessage("请检查网络设置或稍后重试")
        setImage(ResourceHelper.getDrawable(context, R.drawable.robot_network_error))
    }

    fun showInternetError(action: () -> Unit) {
        setButton("刷新一下", action)
        setMessage("哎呀，出错了，刷新重试一下")
        setImage(ResourceHelper.getDrawable(context, R.drawable.robot_internet_error))
    }

    /**
     * The button is shown only when the button text is non-null and non-empty. Otherwise it is
     * hidden and the action is never attached, so showNoResult("x") with a lambda shows only the
     * message and image.
     */
    fun showNoResult(message: String, button: String?=null, action: () -> Unit) {
        setMessage(message)
        if (button!=null && button.isNotEmpty()) {
            setButton(button, action)
        } else {
            findViewById<TextView>(R.id.loadResultButton).visibility= GONE
        }
        setImage(ResourceHelper.getDrawable(context, R.drawable.robot_no_result))
    }

    /**
     * Always makes the button visible. A null action leaves whatever click listener is already set
     * in place.
     */
    private fun setButton(string: String, action: (() -> Unit)?) {
        findViewById<TextView>(R.id.loadResultButton).text= string
        findViewById<TextView>(R.id.loadResultButton).visibility= VISIBLE
        if (action != null){
            findViewById<TextView>(R.id.loadResultButton).setOnClickListener {
               action()
            }
        }
    }

    fun setButtonColor(color: Int, backgroundRes: Int) {
        findViewById<TextView>(R.id.loadResultButton).setTextColor(color)
        findViewById<TextView>(R.id.loadResultButton).setBackgroundResource(backgroundRes)
    }



}
