/*
 * Tracks in state whether the feedback can be sent, recomputing it from the trimmed text length on
 * every edit. send() builds the Feedback, disables the button and hands it, with the chosen
 * picture if there is one, to the presenter, which answers through showSuccess or showError. A
 * picture chosen from the album comes back through onActivityResult, is loaded by the presenter
 * and returns in showImage.
 */
package com.cymezo.idpicture.ui.activity.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.Editable
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.base.BaseActivity
import com.cymezo.idpicture.bean.Feedback
import com.cymezo.idpicture.util.SimpleTextWatcher
import com.cymezo.idpicture.util.Toasts

/**
 * The feedback screen of FeedbackPresenter: a text of LIMIT_SMALL to LIMIT_LARGE characters, a
 * contact, and a picture from the album. Send is enabled in STATE_ACTIVE (text long enough); once
 * the server has the feedback (STATE_DONE) the screen thanks the user and closes.
 */
class FeedbackActivity : BaseActivity(), FeedbackView {

    private val presenter = FeedbackPresenter()
    private var picture: Bitmap? = null
    /**
     * STATE_DONE is final: updateState never changes it, so the button stays off while the screen
     * closes.
     */
    private var state = FeedbackStates.STATE_NONE

    override val contentViewId: Int = R.layout.activity_feedback

    override fun initView() {
        super.initView()
        presenter.attachView(this)
        findViewById<TextView>(R.id.count).text = getString(R.string.feedback_count, 0, FeedbackLimits.LIMIT_LARGE)
        updateState()
    }

    override fun setAllListener() {
        super.setAllListener()
        findViewById<EditText>(R.id.content).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.count).text = getString(R.string.feedback_count, s.length, FeedbackLimits.LIMIT_LARGE)
                updateState()
            }
        })
        findViewById<ImageView>(R.id.picture).setOnClickListener { chooseImage() }
        findViewById<Button>(R.id.send).setOnClickListener { send() }
    }

    private fun updateState() {
        val length = findViewById<EditText>(R.id.content).text.trim().length
        if (state != FeedbackStates.STATE_DONE) {
            state = if (length >= FeedbackLimits.LIMIT_SMALL && length <= FeedbackLimits.LIMIT_LARGE) FeedbackStates.STATE_ACTIVE
            else FeedbackStates.STATE_NONE
        }
        findViewById<Button>(R.id.send).isEnabled = state == FeedbackStates.STATE_ACTIVE
    }

    private fun send() {
        if (state != FeedbackStates.STATE_ACTIVE) return
        // A contact left blank is sent as null rather than as an empty string.
        val feedback = Feedback(findViewById<EditText>(R.id.content).text.trim().toString(),
            findViewById<EditText>(R.id.contact).text.trim().toString().ifEmpty { null })
        // Disabled right away so that a second tap cannot send again before the server answers.
        findViewById<Button>(R.id.send).isEnabled = false
        presenter.postFeedback(feedback, picture?.let { listOf(it) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Any OK result with data is treated as the album pick, since no request code is checked.
        if (resultCode == Activity.RESULT_OK && uri != null) presenter.loadImage(pathOf(uri))
    }

    /**
     * Returns a file URI's own path; for any other URI, the first row's MediaStore DATA column, or
     * null when the query gives no cursor or no row.
     */
    private fun pathOf(uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }

    override fun showImage(bitmap: Bitmap) {
        picture = bitmap
        findViewById<ImageView>(R.id.picture).setImageBitmap(bitmap)
    }

    override fun showSuccess() {
        state = FeedbackStates.STATE_DONE
        Toasts.show(getString(R.string.feedback_sent))
        finish()
    }

    override fun showError(feedback: Feedback, e: Throwable) {
        Toasts.showError(e)
        // Recomputes the state, which turns send back on if the text is still within range.
        updateState()
    }

    override fun onDestroy() {
        // The presenter lets go of the view before the activity is torn down.
        presenter.detachView()
        super.onDestroy()
    }
}
