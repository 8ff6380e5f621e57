/*
 * Standard Base64 with padding and no line breaks. decode throws IllegalArgumentException on
 * characters outside the alphabet.
 */
package com.fendatro.sdk.net.utilss;

import java.util.Base64;

public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }
}
