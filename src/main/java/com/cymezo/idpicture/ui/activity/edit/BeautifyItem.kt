/*
 * Describes one beautify control with its slider range and optional nested sub-controls.
 */
package com.cymezo.idpicture.ui.activity.edit

class BeautifyItem(
    val iconRes: Int, val name: String, val key: String, val min: Int, val max: Int,
    val children: List<BeautifyItem>? = null
)
