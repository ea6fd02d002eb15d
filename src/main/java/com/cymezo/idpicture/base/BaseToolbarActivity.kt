/*
 * Base activity that installs an optional toolbar as the support action bar, shows titles in the
 * layout's own title view, and controls the single next item from common_menu. The item starts
 * hidden when the menu is created and becomes visible once a subclass sets its title; selecting it
 * calls onInitData, while home calls onBackAction.
 */
package com.cymezo.idpicture.base

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.cymezo.idpicture.R
import com.cymezo.idpicture.util.getColor
import com.cymezo.idpicture.util.getDrawable

abstract class BaseToolbarActivity : BaseActivity() {
    private var actionBar: ActionBar? = null
    private var menuItem: MenuItem? = null

    protected open fun onInitData() {}

    private fun initToolbar() {
        // The lookup runs right after super.onCreate, so the toolbar is found only if the layout
        // is in place by then; otherwise actionBar stays null and the setters below do nothing.
        val toolbar = findViewById(R.id.toolbar) as Toolbar?
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            actionBar = supportActionBar
            setHomeAsUpEnabled(true)
            setTitleText("")
            val navigationIcon = toolbar.navigationIcon
            if (navigationIcon != null) {
                navigationIcon.setTint(getColor(this, R.color.Text_1))
            }
        }
    }

    private fun setHomeAsUpEnabled(enable: Boolean) {
        if (actionBar != null) {
            actionBar!!.setDisplayHomeAsUpEnabled(enable)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_menu, menu)
        if (menu != null) {
            menuItem = menu.findItem(R.id.next)
            // menuItem is null until this point, so calls to setMenuTitle, setMenuEnabled,
            // showMenuItem or hideMenuItem made earlier have no effect; onMenuCreated is where
            // subclasses can first act on it.
            hideMenuItem()
            onMenuCreated()
        }
        return super.onCreateOptionsMenu(menu)
    }

    protected open fun onMenuCreated() {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackAction()
            R.id.next -> onInitData()
        }
        // Both handled ids still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    protected fun setMenuTitle(string: String) {
        if (menuItem != null) menuItem!!.title = string
        showMenuItem()
    }

    protected fun setMenuEnabled(enabled: Boolean) {
        if (menuItem != null) menuItem!!.isEnabled = enabled
    }

    protected fun setHomeIcon(@DrawableRes id: Int) {
        if (actionBar != null) {
            actionBar!!.setHomeAsUpIndicator(getDrawable(this, id))
        }
    }

    protected open fun onBackAction() {
        onBackPressed()
    }

    protected fun setTitleRes(@StringRes resId: Int) {
        if (actionBar != null) {
            actionBar!!.setTitle(resId)
        }
    }

    protected fun hideMenuItem() {
        if (menuItem != null) menuItem!!.isVisible = false
    }

    protected fun showMenuItem() {
        if (menuItem != null) menuItem!!.isVisible = true
    }

    protected fun setTitleText(string: String?) {
        if (actionBar != null) {
            // The title is shown in the layout's own title view instead
            actionBar!!.title = ""
        }
        // A missing title view is skipped; a null string clears the text.
        val title = findViewById(R.id.title) as TextView?
        title?.text = string
    }
}
