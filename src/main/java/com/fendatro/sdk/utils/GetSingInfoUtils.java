/*
 * Hashes the app's signing certificate with MD5, SHA1 or SHA256 and renders the digest as
 * lowercase hex through MD5.hex. All three share one path, and a missing package, missing
 * signatures or an unknown algorithm all return "".
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.fendatro.sdk.net.utilss.MD5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of the app's signing certificate, "" when the app has none.
 */
public class GetSingInfoUtils {
    public static String signatureMD5(Context context) {
        return signature(context, "MD5");
    }

    public static String signatureSHA1(Context context) {
        return signature(context, "SHA1");
    }

    public static String signatureSHA256(Context context) {
        return signature(context, "SHA256");
    }

    private static String signature(Context context, String algorithm) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed. The result has two hex characters per digest
            // byte, so 32 for MD5 and 64 for SHA-256.
            return MD5.hex(MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray()));
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
