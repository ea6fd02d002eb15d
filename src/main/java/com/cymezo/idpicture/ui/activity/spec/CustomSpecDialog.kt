package com.cymezo.idpicture.ui.activity.spec

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec

/**
 * The custom size form (CustomSpecView) in a dialog: the form's ppi hint and chosen spec go to the
 * listener, its title closes the dialog. build() puts the form in place once the listener is set;
 * refresh() empties the form.
 */
class CustomSpecDialog(context: Context) : Dialog(context), CustomSpecView.CustomSpecListener {

    interface Listener {
        fun onDpiHint()

        fun onCustomSpecSelected(spec: PhotoSpec)

        fun onDialogDismissed()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun build() {
        val form = CustomSpecView(context)
        form.setCustomSpecListener(this)
        setContentView(form, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setOnDismissListener { listener?.onDialogDismissed() }
    }

    fun refresh() {
        findViewById<View>(R.id.reset)?.performClick()
    }

    override fun onTitleClicked() = dismiss()

    override fun onPpiHintClicked() {
        listener?.onDpiHint()
    }

    override fun onSpecChosen(spec: PhotoSpec) {
        dismiss()
        listener?.onCustomSpecSelected(spec)
    }
}
