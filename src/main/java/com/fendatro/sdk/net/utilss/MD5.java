/*
 * Computes MD5 digests of text and renders byte arrays as lowercase hex, which other utilities
 * reuse for their own digests.
 */
package com.fendatro.sdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * @return the lowercase hex MD5 of the UTF-8 bytes of text
     */
    public static String getMD5String(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x treats a negative byte as unsigned: -1 gives "ff" and 10 gives "0a". An empty
            // array gives "".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
