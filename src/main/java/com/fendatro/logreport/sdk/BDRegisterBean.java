/*
 * A read-only response model that holds the backend's result code and message.
 */
package com.fendatro.logreport.sdk;

/**
 * The backend's approval of a register report: ret 1 allows it.
 */
public class BDRegisterBean {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
