/*
 * Resolves resource ids at run time through getIdentifier in the app's own package. A name that
 * does not exist yields 0.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.SDK;

/**
 * Looks resources up by name, so that the SDK needs no generated R of its own.
 */
public class RUtils {
    public static int addRInfo(String type, String name) {
        return addRInfo(SDK.getInstance().application, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
