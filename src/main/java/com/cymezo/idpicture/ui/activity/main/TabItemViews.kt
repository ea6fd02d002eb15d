/*
 * Groups a tab's selected icon, unselected icon and label as Java-visible fields.
 */
package com.cymezo.idpicture.ui.activity.main

import android.widget.ImageView
import android.widget.TextView

class TabItemViews (@JvmField val selected: ImageView, @JvmField val unselected: ImageView, @JvmField val text: TextView)
