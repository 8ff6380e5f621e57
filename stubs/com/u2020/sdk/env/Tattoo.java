/*
 * Stand-in for the Tattoo OAID provider (the device's identifier service): answers on a thread of its
 * own with the identifier it holds, "" when the device has none. Tests set it.
 */
package com.u2020.sdk.env;

import android.content.Context;

/**
 * o() ignores the context and reports the static oaid.
 */
public class Tattoo {
    public static volatile String oaid = "";

    public interface O {
        void valid(String oaid);
    }

    public static void o(Context context, final O callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.valid(oaid);
            }
        }).start();
    }
}
