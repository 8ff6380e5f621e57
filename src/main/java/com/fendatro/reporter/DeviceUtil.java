/*
 * Static accessors for the device and app facts that reports carry, each delegating to
 * CommonUtils, SystemUtil or MobileInfoUtil. Most take their context from the application stored
 * in TaskMaker, so they need SDK.init to have handed it over; before that, app() returns null.
 * getAppName is the exception and uses the context it is given.
 */
package com.fendatro.reporter;

import android.app.Application;
import android.content.Context;

import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.MobileInfoUtil;
import com.fendatro.sdk.utils.SystemUtil;

/**
 * The device and app facts of the reports, read through TaskMaker's application.
 */
public class DeviceUtil {
    private static Application app() {
        return TaskMaker.getInstance().getApplication();
    }

    public static String getOs() {
        return "android";
    }

    public static String getAppVersionName() {
        return CommonUtils.getVersion(app());
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionCode() {
        return CommonUtils.getVersionInt(app());
    }

    public static String getDeviceBrand() {
        return SystemUtil.getDeviceBrand();
    }

    public static String getDeviceModel() {
        return SystemUtil.getSystemModel();
    }

    public static String getSystemVersion() {
        return SystemUtil.getSystemVersion();
    }

    public static String getNetworkType() {
        // The numeric network type is returned as its decimal text; for example 1 becomes "1".
        return String.valueOf(SystemUtil.getNetworkType(app()));
    }

    public static String getUUID() {
        return CommonUtils.getDeviceParams(app());
    }

    public static String getMemory() {
        return MobileInfoUtil.getRamTotalMemory();
    }

    public static String getCpuHardWare() {
        return MobileInfoUtil.getCpuHardWare();
    }

    /**
     * The only accessor that returns a number; all the others return strings.
     */
    public static int getCpuCount() {
        return MobileInfoUtil.getCpuCores();
    }

    public static String getCpuMaxFrequency() {
        return MobileInfoUtil.getCpuMaxFrequency();
    }

    public static String getDiskSize() {
        return MobileInfoUtil.getRomTotalMemory();
    }

    public static String getRemainDiskSize() {
        return MobileInfoUtil.getRomAvailableMemory();
    }

    public static String getResolution() {
        return MobileInfoUtil.getScreenResolution(app());
    }
}
