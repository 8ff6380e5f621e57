/*
 * Draws each character uniformly from the 62 letters and digits using SecureRandom. A length of 0
 * gives "". A negative length makes the StringBuilder constructor throw
 * NegativeArraySizeException.
 */
package com.fendatro.sdk.net.utilss;

import java.security.SecureRandom;

public class RandomUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return length random letters and digits
     */
    public static String getCharAndNumr(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
