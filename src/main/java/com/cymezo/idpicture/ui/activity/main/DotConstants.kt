/*
 * Declares two file-private int flags, 1 and 0.
 */
package com.cymezo.idpicture.ui.activity.main

private const val SELECTED = 1
private const val UNSELECTED = 0
