/*
 * Reports the first entry of Build.SUPPORTED_ABIS, or "" when the device lists none.
 */
package com.fendatro.sdk.utils;

import android.os.Build;

public class HardWareUtils {
    /**
     * The CPU's preferred ABI, such as arm64-v8a or x86_64.
     */
    public static String getCPU() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
