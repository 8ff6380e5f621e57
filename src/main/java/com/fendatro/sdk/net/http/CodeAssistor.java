/*
 * Turns an HTTP status code into a user-facing message from the app's string resources; 401, 403,
 * 404 and 405 each look up their own string by name through RUtils, and every other code yields an
 * empty string.
 */
package com.fendatro.sdk.net.http;

import android.app.Application;

import com.fendatro.SDK;
import com.fendatro.sdk.utils.RUtils;

public class CodeAssistor {
    public static CodeAssistor build() {
        return new CodeAssistor();
    }

    /**
     * Unknown codes leave resId at 0, and a zero id is treated as "no message", so the caller gets
     * "" instead of a resource lookup.
     */
    public String transfer(int code) {
        String msg = "";
        Application application = SDK.getInstance().application;
        int  resId = 0 ;
        switch (code) {
            case 401:
                resId = RUtils.addRInfo("string", "fendatro_callcode_401");
                break;
            case 403:
                resId = RUtils.addRInfo("string", "fendatro_callcode_403");
                break;
            case 404:
                resId = RUtils.addRInfo("string", "fendatro_callcode_404");
                break;
            case 405:
                resId = RUtils.addRInfo("string", "fendatro_callcode_405");
                break;
        }
        if (resId!=0){
            msg=application.getString(resId);
        }
        return msg;
    }
}
