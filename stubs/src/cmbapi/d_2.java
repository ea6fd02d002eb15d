/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi): not served by any registry; only the
 * members the app calls, under the names the app calls them. The SDK's log tag.
 */
package cmbapi;

public final class d_2 {
    public static final String 晚晩 = "CMBApi";

    private d_2() {
    }
}
