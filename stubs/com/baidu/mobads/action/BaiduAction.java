/*
 * Stand-in for Baidu's action SDK (an ad service, not rebuilt here): the members the project calls,
 * each logging its call under the tag "BaiduAction".
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Each method only logs its arguments under one tag; nothing is initialized, stored or sent, and
 * calls have no other effect.
 */
public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void setPrintLog(boolean printLog) {
        Log.i(TAG, "setPrintLog " + printLog);
    }

    public static void enableClip(boolean enable) {
        Log.i(TAG, "enableClip " + enable);
    }

    public static void init(Context context, long appId, String appKey) {
        Log.i(TAG, "init " + appId + " " + appKey);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject properties) {
        Log.i(TAG, "logAction " + action + " " + properties);
    }
}
