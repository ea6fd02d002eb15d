/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi): not served by any registry; only the
 * members the app calls.
 * The bank's pay page in a web view. There is no bank here: the page shows its title, nothing is
 * loaded, and the response is always not paid (CMBResponse.NOT_PAID).
 */
package cmbapi;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CMBWebview extends WebView {
    public CMBWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A request without data or address is closed at once as not paid. */
    public void sendRequest(CMBRequest request, CMBWebViewListener listener) {
        if (request == null || request.requestData == null || request.h5Url == null) {
            listener.onClosed(CMBResponse.NOT_PAID, "no request");
            return;
        }
        listener.onTitleChanged("一网通支付");
    }

    public CMBResponse getCMBResponse() {
        return CMBResponse.notPaid();
    }
}
