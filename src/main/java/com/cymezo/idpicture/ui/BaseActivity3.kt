package com.cymezo.idpicture.ui

/**
 * The base of the full-screen guide and preview screens: the same one as BaseActivity2.
 */
typealias BaseActivity3 = BaseActivity2
