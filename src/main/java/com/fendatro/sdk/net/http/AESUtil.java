/*
 * Encrypts request text with AES under the shared HttpConstant key and a fresh random 16-character
 * IV, and splits such strings apart again to decrypt them. The packed form is the IV, then an MD5
 * digest of the Base64 ciphertext, then that Base64 text. AESencrypt URL-encodes the whole string,
 * whereas deEncrypt expects it already decoded.
 */
package com.fendatro.sdk.net.http;

import android.text.TextUtils;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.utilss.AES;
import com.fendatro.sdk.net.utilss.Base64Util;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.net.utilss.RandomUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AESUtil {


    public static String AESencrypt(String param){
        // Same as the two-argument form, but without passing the IV on to anyone.
        return AESencrypt(param,null);
    }
    public static String AESencrypt(String param,ParamsBus paramsBus) {

        byte[] encryptBody = null;
        String result = null;
        // Null or empty input returns null before AES is touched.
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        AES.initialize();
        AES de = new AES();
        // A new IV on each call means the same text encrypts differently every time; the IV
        // travels openly as the first 16 characters.
        String iv = RandomUtil.getCharAndNumr(16);
        try {
            encryptBody = de.encrypt(param.getBytes("UTF-8"),
                    HttpConstant.key.getBytes("UTF-8"), iv.getBytes("UTF-8"));
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Callers get one of three results: null when encryption produced nothing, the unchanged
        // param when Base64 or URL encoding fails, or the URL-encoded packed string.
        if (encryptBody != null
                && encryptBody.length != 0) {
            String b64 = Base64Util.encode(encryptBody);
            if (TextUtils.isEmpty(b64)) {
                Log.i("Base64 error");
                return param;
            }
            StringBuilder stringBuilder = new StringBuilder();
            // The order here fixes the offsets deEncrypt cuts at: a 16-character IV, a
            // 32-character hex digest (characters 16 to 47), then the Base64 body from 48 on.
            stringBuilder.append(iv);
            stringBuilder.append(MD5.getMD5String(b64));
            stringBuilder.append(b64);
            try {
                result = URLEncoder.encode(stringBuilder.toString(),
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.i("urlEncode error");
                e.printStackTrace();
                result="";
            }
            if (TextUtils.isEmpty(result)) {
                return param;
            }
            if (paramsBus!=null){
                // The IV reaches paramsBus only once the whole encoding has succeeded, marked as
                // encrypted.
                paramsBus.setEncryptBus(new AES.EncryptBus(true, iv));
            }
        } else {
            return null;
        }
        return result;


    }

    public static String deEncrypt(String encrypt) {
        String encryptString = "";
        // Input shorter than 48 characters makes these substring calls throw
        // StringIndexOutOfBoundsException.
        String iv = encrypt.substring(0, 16);
        String md5 = encrypt.substring(16, 48);
        String content = encrypt.substring(48);

        AES.initialize();
        AES de = new AES();
        byte[] encryptArray = Base64Util.decode(content);
        byte[] result = new byte[0];
        try {
            result = de.decrypt(encryptArray,
                    HttpConstant.key.getBytes("UTF-8"), iv.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // If decryption failed with an encoding error, result is still the empty array and an
            // empty string is returned.
            encryptString = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encryptString;
    }
}
