/*
 * Reads a JSON string from SPUtils using the SDK's application and parses it into LoginInfo with
 * Gson.
 */
package com.fendatro.sdk.login.fastlogin;

import com.fendatro.SDK;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.utils.SPUtils;
import com.google.gson.Gson;

/**
 * The fast-login record a host may have stored under "fast_login_info" (LoginInfo as JSON).
 */
public class FastLoginAccountUtils {
    /**
     * @return the stored record, or null when there is none
     */
    public LoginInfo getLoginInfo() {
        // Needs SDK.init to have run, since it uses SDK's application field.
        String json = (String) SPUtils.get(SDK.getInstance().application, "fast_login_info", "");
        return new Gson().fromJson(json, LoginInfo.class);
    }
}
