/*
 * Holds the HTTP method name as a shared string constant.
 */
package com.fendatro.sdk.Okhttp;

public class HttpActionParams {
    public static final String PostMethod = "POST";
}
