/*
 * Declares an empty class with no members or behavior.
 */
package com.cymezo.idpicture.ui.activity.webinfo

class WebInfoPlaceholder
