/*
 * Keeps a list of views and shows one while hiding the rest; show and setup are aliases of
 * showOnly and addView, and hide also registers the view. Adding the same view twice stores it
 * twice.
 */
package com.cymezo.idpicture.util

import android.view.View
import java.util.ArrayList

/**
 * 替换查看器
 */
class ViewSelector {

    private val views = ArrayList<View>()

    fun addView(view: View) {
        views.add(view)
    }

    /**
     * Compares with equals: the matching view becomes VISIBLE and every other registered view
     * GONE; if the argument was never registered, the result is null and all views end up GONE.
     */
    fun showOnly(view: View): View? {
        var result: View? = null
        for (item in views) {
            if (view == item) {
                item.visibility = View.VISIBLE
                result = item
            } else {
                item.visibility = View.GONE
            }
        }
        return result
    }

    fun setup(view: View) = addView(view)

    fun show(view: View): View? = showOnly(view)

    /**
     * Registers the view and hides it until show picks it.
     */
    fun hide(view: View) {
        addView(view)
        view.visibility = View.GONE
    }

    fun removeView(view: View) {
        // Removes only the first occurrence when the view was added more than once.
        views.remove(view)
    }

    fun clearViews() {
        views.clear()
    }

}

typealias ShowView = ViewSelector

typealias LayoutHelper = ViewSelector
