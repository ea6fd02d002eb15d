/*
 * Sets a layout's toolbar as the support action bar, shows titles in a separate title TextView,
 * and manages one "next" menu item. onCreate sets up the bar; later, onCreateOptionsMenu inflates
 * the menu, hides the next item, then calls setNextAction so subclasses can label and show it
 * through setNext. Selecting the home item routes to home() and the next item to onNextPressed,
 * and every selection is reported to the analytics helper. Helpers that touch the bar or the item
 * do nothing if the toolbar or menu is absent.
 */
package com.cymezo.idpicture.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.ResourceUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

abstract class ActionBarActivity : BaseActivity() {

    private var actionBar: ActionBar? = null
    /**
     * Stays null until onCreateOptionsMenu runs, so setNext, showNext, hideNext and setNextEnabled
     * have no effect before then.
     */
    private var menuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActionBar()
    }

    protected open fun onNextPressed() {
        // do nothing
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_menu, menu)
        if (menu != null) {
            menuItem = menu.findItem(R.id.next)
            // Hidden first, so the item appears only if setNextAction or later code calls setNext
            // or showNext.
            hideNext()
            setNextAction()
        }
        return super.onCreateOptionsMenu(menu)
    }

    protected open fun setNextAction() = Unit

    @SensorsDataInstrumented
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> home()
            R.id.next -> onNextPressed()
            else -> Unit
        }
        // Tracking runs after the superclass result is computed and does not change the returned
        // value.
        return super.onOptionsItemSelected(item).also {
            SensorsDataAutoTrackHelper.trackMenuItem(this, item)
        }
    }

    private fun initActionBar() {
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
            actionBar = supportActionBar
            setDisplayHomeAsUpEnabled(true)
            setTitle("")
            // If the toolbar has no navigation icon, tinting is skipped.
            it.navigationIcon?.setTint(ResourceUtil.getColor(this, R.color.Text_1))
        }
    }

    protected fun setActionBarColor(@ColorRes color: Int) {
        actionBar?.setBackgroundDrawable(ResourceUtil.getDrawable(this, color))
    }

    private fun setDisplayHomeAsUpEnabled(boolean: Boolean) {
        actionBar?.setDisplayHomeAsUpEnabled(boolean)
    }

    protected fun setHomeAsUpIcon(@DrawableRes drawable: Int) {
        actionBar?.setHomeAsUpIndicator(drawable)
    }


    protected fun setNext(text: String) {
        menuItem?.title = text
        showNext()
    }

    protected fun hideNext() {
        menuItem?.isVisible = false
    }

    protected open fun home() {
        onBackPressed()
    }

    protected fun showNext() {
        menuItem?.isVisible = true
    }

    protected fun setTitle(title: String?) {
        // The bar's own title is blanked so only the TextView shows text; a null title clears that
        // view.
        actionBar?.setTitle("")
        findViewById<TextView>(R.id.title)?.text = title
    }

    /**
     * Takes a resolved color value, not a resource ID as setActionBarColor does.
     */
    protected fun setColor(color: Int) {
        findViewById<TextView>(R.id.title)?.setTextColor(color)
    }

    protected fun setNextEnabled(boolean: Boolean) {
        menuItem?.isEnabled = boolean
    }
}
