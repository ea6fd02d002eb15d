/*
 * Declares two file-private int constants: a step of 1 and a limit of 128.
 */
package com.cymezo.idpicture.ui.activity.main

private const val STEP = 1
private const val LIMIT = 128
