/*
 * Shows a plain alert titled with the account name and holding the backend's message; its OK
 * button only closes it.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.fendatro.sdk.model.LoginReturn;

/**
 * The anti-addiction notice: the backend's message on an account that still needs a real-name
 * check.
 */
public class AuthenticationNoticeDialogn {
    public static void openFCM(Activity activity, LoginReturn loginReturn, LoginReturn.Info info) {
        // The title comes from info and the message from loginReturn, so both must be non-null.
        new AlertDialog.Builder(activity)
                .setTitle(info.getUname())
                .setMessage(loginReturn.getMsg())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
