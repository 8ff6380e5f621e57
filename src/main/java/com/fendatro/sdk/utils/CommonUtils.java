/*
 * Reads values the host declares as manifest meta-data, plus facts about the installed package and
 * the device. Every lookup goes through getMetaData or getPackageInfo. Both fall back to empty
 * objects when the package or its meta-data is missing, so the getters return "", "0" or false
 * rather than null or an exception. Values are read fresh on each call.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Reads the host's settings (manifest meta-data) and the app's own facts.
 */
public class CommonUtils {
    private static final String SDK_VERSION_CODE = "173";

    public static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none.
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * Numbers in meta-data come back as numbers; this reads any value as text, "" when absent.
     */
    public static String getStringFromMetaData(Context context, String name) {
        Object value = getMetaData(context).get(name);
        // For example, a manifest value of 123 is stored as an Integer and comes back as "123". A
        // missing key gives "".
        return value != null ? String.valueOf(value) : "";
    }

    public static boolean getBooleanFromMetaData(Context context, String name) {
        return getBooleanFromMetaData(context, name, false);
    }

    public static boolean getBooleanFromMetaData(Context context, String name, boolean defaultValue) {
        // Bundle returns defaultValue both when the key is missing and when its value is not a
        // boolean, such as a value stored as text.
        return getMetaData(context).getBoolean(name, defaultValue);
    }

    /**
     * These four getters differ only in the meta-data key they read.
     */
    public static String getAgentId(Context context) {
        return getStringFromMetaData(context, "FENDATRO_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return getStringFromMetaData(context, "FENDATRO_SITE_ID");
    }

    public static String getPackageAgentId(Context context) {
        return getStringFromMetaData(context, "FENDATRO_PACKAGE_AGENT_ID");
    }

    public static String getPackageSiteId(Context context) {
        return getStringFromMetaData(context, "FENDATRO_PACKAGE_SITE_ID");
    }

    /**
     * The device's id (ANDROID_ID), "" when it has none.
     */
    public static String getDeviceParams(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getVersion(Context context) {
        String name = getPackageInfo(context).versionName;
        return name != null ? name : "";
    }

    public static String getSdkVersionInt() {
        // Fixed inside the SDK and independent of the host app's own version.
        return SDK_VERSION_CODE;
    }

    public static String getVersionInt(Context context) {
        // getLongVersionCode joins versionCodeMajor in the high 32 bits with versionCode. With no
        // major, versionCode 5 gives "5", and the fallback PackageInfo gives "0".
        return String.valueOf(getPackageInfo(context).getLongVersionCode());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A blank PackageInfo spares callers null checks: its null versionName becomes "" in
            // getVersion.
            return new PackageInfo();
        }
    }
}
