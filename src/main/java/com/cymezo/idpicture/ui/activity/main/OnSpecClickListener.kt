/*
 * Callbacks the spec list adapter raises for retry taps and row clicks.
 */
package com.cymezo.idpicture.ui.activity.main

interface OnSpecClickListener {

    fun onRetrySpec()

    fun onRetryCategory()

    fun onItemClick(position: Int, holder: PhotoSpecAdapter.NormalViewHolder)
}
