/*
 * A thin wrapper that logs info and error lines under one fixed Android tag.
 */
package com.fendatro.sdk.log;

public class Log {
    private static final String TAG = "fendatro";

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
