package com.cymezo.idpicture.model;

/**
 * The print service's answer to photos sent for printing or to the computer: its state (success
 * when it took them) and a message.
 */
public class TuTuResponse {
    private final String state;
    private final String msg;

    public TuTuResponse(String state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
