/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi): not served by any registry; only the
 * members the app calls.
 * A respCode of 0 means paid; the stand-in only ever makes NOT_PAID.
 */
package cmbapi;

public class CMBResponse {
    public static final int NOT_PAID = -1;

    public int respCode;
    public String respMsg;

    static CMBResponse notPaid() {
        CMBResponse response = new CMBResponse();
        response.respCode = NOT_PAID;
        response.respMsg = "not paid";
        return response;
    }
}
