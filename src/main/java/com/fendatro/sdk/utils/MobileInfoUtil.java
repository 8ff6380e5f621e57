/*
 * Collects device hardware figures as strings. RAM comes from /proc/meminfo and ActivityManager;
 * CPU figures come from Build, sysfs and the runtime; storage comes from the data partition; and
 * the screen size from display metrics. File reads go through readFirstLine, which turns any read
 * failure into "".
 */
package com.fendatro.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory and disk sizes are in bytes.
 */
public class MobileInfoUtil {
    public static String getRamTotalMemory() {
        String line = readFirstLine("/proc/meminfo");
        // Keeps only the digits of the first line: "MemTotal:  2048 kB" gives "2048", reported as
        // 2097152 bytes. An unreadable file gives "".
        String kb = line.replaceAll("\\D", "");
        return kb.isEmpty() ? "" : String.valueOf(Long.parseLong(kb) * 1024);
    }

    public static String getRamAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Memory the system counts as available, which is more than just the free pages.
        return String.valueOf(info.availMem);
    }

    public static String getCpuHardWare() {
        return Build.HARDWARE;
    }

    /**
     * In kHz, "" where the kernel doesn't tell.
     */
    public static String getCpuMaxFrequency() {
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static int getCpuCores() {
        // Counts the processors available to this VM now, which may be fewer than those present.
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getRomTotalMemory() {
        // Both sizes refer to the partition holding app data. getUsableSpace leaves out space this
        // app may not use.
        return String.valueOf(Environment.getDataDirectory().getTotalSpace());
    }

    public static String getRomAvailableMemory() {
        return String.valueOf(Environment.getDataDirectory().getUsableSpace());
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the current orientation, for example 1080x2340 in portrait.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line != null ? line.trim() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
