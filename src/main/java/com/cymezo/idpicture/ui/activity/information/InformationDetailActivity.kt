/*
 * Shows one article: after super.onCreate, the title extra becomes the page title and the content
 * extra fills the content text.
 */
package com.cymezo.idpicture.ui.activity.information

import android.os.Bundle
import android.widget.TextView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.ui.BaseActivity2

/**
 * One news article: extras "title" and "content" (and its "inforId").
 */
class InformationDetailActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_information_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageTitle(intent.getStringExtra("title"))
        findViewById<TextView>(R.id.content).text = intent.getStringExtra("content")
    }
}
