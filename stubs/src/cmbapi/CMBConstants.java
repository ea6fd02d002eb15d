/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi): not served by any registry; only the
 * members the app calls.
 */
package cmbapi;

public final class CMBConstants {
    public static final String TAG = "CMBApi";

    private CMBConstants() {
    }
}
