package ai.cymezo.lib_share_center.ui

import ai.cymezo.lib_share_center.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.cymezo.idpicture.util.AppUtils
import com.cymezo.idpicture.util.Prefs

/**
 * The share center: the server's page of what the user can share and has earned by sharing, in a
 * web view signed in with the user's token. Argument "showBack" shows a back button that goes back
 * a page, or closes the screen on the first one.
 */
class ShareCenterFragment : Fragment() {
    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_share_center, container, false)
        val web = view.findViewById<WebView>(R.id.web)
        web.webViewClient = WebViewClient()
        webView = web
        view.findViewById<View>(R.id.back).apply {
            visibility = if (arguments?.getBoolean("showBack") == true) View.VISIBLE else View.GONE
            setOnClickListener { if (canGoBack()) goBack() else requireActivity().finish() }
        }
        val headers = if (Prefs.isTokenEmpty()) emptyMap() else mapOf("Authorization" to Prefs.authToken)
        web.loadUrl(AppUtils.apiHost + PAGE, headers)
        return view
    }

    fun canGoBack(): Boolean = webView?.canGoBack() == true

    fun goBack() {
        webView?.goBack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView = null
    }

    companion object {
        const val PAGE = "share_center"

        fun newInstance(): ShareCenterFragment = ShareCenterFragment()
    }
}
