/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi): not served by any registry; only the
 * members the app calls, under the names the app calls them: 晚 the response code, 晩 and respMsg
 * its message. A code of 0 means paid; the stand-in only ever makes NOT_PAID.
 */
package cmbapi;

public class CMBResponse {
    public static final int NOT_PAID = -1;

    public int 晚;
    public String 晩;
    public String respMsg;

    static CMBResponse notPaid() {
        CMBResponse response = new CMBResponse();
        response.晚 = NOT_PAID;
        response.晩 = "not paid";
        response.respMsg = "not paid";
        return response;
    }
}
