/*
 * Builds a text input dialog over the shared input layout in its constructor, so all setters work
 * before the first show. Each text change hands the EditText itself to onText. Confirm hands the
 * typed text, possibly empty, to onConfirm and then closes. Length filters and the custom filter
 * are kept apart, so each setter replaces only its own kind.
 */
package com.cymezo.idpicture.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.google.android.material.textfield.TextInputLayout
import com.cymezo.idpicture.R

/**
 * A text input dialog with a title, a message under it and cancel/confirm buttons. Every change of
 * the text goes to onText; confirm passes the text to onConfirm and closes.
 */
class InputNewDialog(context: Context) : AppCompatDialog(context, R.style.normal_dialog) {

    interface OnInputListener {
        fun onText(text: EditText?)
        fun onConfirm(s: String?)
    }

    private var listener: OnInputListener? = null
    private val title: TextView
    private val message: TextView
    private val inputLayout: TextInputLayout
    private val input: EditText
    private val cancel: Button
    private val confirm: Button

    init {
        setContentView(R.layout.dialog_input)
        title = findViewById(R.id.input_title)!!
        message = findViewById(R.id.input_message)!!
        inputLayout = findViewById(R.id.input_layout)!!
        input = findViewById(R.id.input_edit)!!
        cancel = findViewById(R.id.input_cancel)!!
        confirm = findViewById(R.id.input_confirm)!!
        // This calls the dialog's cancel(), not the button field of the same name, so any cancel
        // listener runs.
        cancel.setOnClickListener { cancel() }
        confirm.setOnClickListener {
            listener?.onConfirm(input.text.toString())
            dismiss()
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Passes the EditText rather than its text, so the listener can read or change it.
                listener?.onText(input)
            }
        })
    }

    fun setCanceledOnOutside(cancel: Boolean): InputNewDialog {
        setCanceledOnTouchOutside(cancel)
        // Returns the dialog so calls can be chained.
        return this
    }

    /** Back still closes the dialog unless this is false; touching outside is set apart. */
    fun setCancelableByBack(cancelable: Boolean) {
        // Returning true consumes the key: with cancelable false, every Back event is swallowed
        // and other keys pass. Each call replaces any earlier key listener.
        setOnKeyListener { _, keyCode, _ -> !cancelable && keyCode == android.view.KeyEvent.KEYCODE_BACK }
    }

    fun setListener(listener: OnInputListener) {
        this.listener = listener
    }

    fun setTitle(titleText: String, cancelText: String, confirmText: String) {
        title.text = titleText
        title.visibility = View.VISIBLE
        cancel.text = cancelText
        confirm.text = confirmText
    }

    fun setMessage(messageText: String) {
        message.text = messageText
    }

    fun setHint(hint: String) {
        inputLayout.hint = hint
    }

    fun setInputType(type: Int) {
        input.inputType = type
    }

    fun setMaxLength(maxLength: Int) {
        inputLayout.isCounterEnabled = true
        inputLayout.counterMaxLength = maxLength
        // Any earlier length filter is dropped first, so setting 10 and then 20 leaves a limit of
        // 20, matching the counter.
        input.filters = input.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() + InputFilter.LengthFilter(maxLength)
    }

    fun setFilter(filter: InputFilter) {
        // Keeps only the length filters and adds the new one, so a second call replaces the first
        // custom filter while the limit from setMaxLength stays.
        input.filters = input.filters.filter { it is InputFilter.LengthFilter }.toTypedArray() + filter
    }
}
