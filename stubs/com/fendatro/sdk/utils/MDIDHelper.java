/*
 * Stand-in for the MSA/MDID identifier service (the device's identifier service): start() answers on
 * a thread of its own with the OAID it holds, "" when the device has none (and no VAID or AAID).
 * Tests set it.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

/**
 * The context is ignored; start() reports the static oaid, with empty vaid and aaid.
 */
public class MDIDHelper {
    public static volatile String oaid = "";
    private final MDIDCallBack callBack;

    public interface MDIDCallBack {
        void MDIDValid(String oaid, String vaid, String aaid);
    }

    public MDIDHelper(Context context, MDIDCallBack callBack) {
        this.callBack = callBack;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callBack.MDIDValid(oaid, "", "");
            }
        }).start();
    }
}
