/*
 * Holds a single string constant used by the networking classes.
 */
package com.fendatro.sdk.net.http;

public class HttpConstant {
    /**
     * AES key shared with the backend; 16 bytes, so AES-128.
     */
    public static final String key = "fendatroSdkKey16";
}
