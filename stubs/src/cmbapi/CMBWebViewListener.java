/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi): not served by any registry; only the
 * members the app calls. What the bank's pay page tells its screen.
 */
package cmbapi;

public interface CMBWebViewListener {
    void onTitleChanged(String title);

    void onClosed(int respCode, String respMessage);
}
