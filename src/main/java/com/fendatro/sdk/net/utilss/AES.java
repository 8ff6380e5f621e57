/*
 * Wraps javax.crypto for AES-CBC. initialize fixes the transformation name once per process, and
 * encrypt and decrypt both run crypt with that name. initialize must run before the first crypt,
 * since crypt passes the stored name to Cipher.getInstance. Each call builds a new Cipher, so one
 * AES object holds no cipher state between calls.
 */
package com.fendatro.sdk.net.utilss;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#7 padding. Android's providers name that padding PKCS7Padding, the
 * JDK's name the same padding PKCS5Padding; initialize picks the name this runtime knows.
 */
public class AES {
    private static String transformation;

    public static synchronized void initialize() {
        // Together with synchronized, this check makes repeated calls cheap and keeps the first
        // choice.
        if (transformation != null) {
            return;
        }
        try {
            // Only probes for the name; the Cipher made here is discarded.
            Cipher.getInstance("AES/CBC/PKCS7Padding");
            transformation = "AES/CBC/PKCS7Padding";
        } catch (GeneralSecurityException e) {
            transformation = "AES/CBC/PKCS5Padding";
        }
    }

    public byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
        return crypt(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        return crypt(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /**
     * @return null when the data can't be processed with this key and iv
     */
    private byte[] crypt(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // The key length picks the variant: 16 bytes gives AES-128, 24 gives AES-192 and 32
            // gives AES-256. Any other length, or an iv that is not 16 bytes long, throws, and
            // crypt returns null.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // On decrypt, a wrong key or corrupt data usually fails the padding check, which also
            // ends as null.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Marks a request whose body was encrypted, so that its answer is decrypted too.
     */
    public static class EncryptBus {
        /**
         * Read by RequestCall to decide whether to decrypt the answer.
         */
        private final boolean encrypt;

        /**
         * @param iv the request's own iv; the answer brings its own, so it isn't kept
         */
        public EncryptBus(boolean encrypt, String iv) {
            this.encrypt = encrypt;
        }

        public boolean isEncrypt() {
            return encrypt;
        }
    }
}
