/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi): not served by any registry; only the
 * members the app calls.
 */
package cmbapi;

public class CMBRequest {
    public String requestData;
    public String h5Url;
    public String method;
}
