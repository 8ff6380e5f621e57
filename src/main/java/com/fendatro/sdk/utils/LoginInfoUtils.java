/*
 * Keeps the saved accounts as one Gson JSON array under a single SharedPreferences key through
 * SPUtils. Each save reads the whole list, edits it and rewrites the full array.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import com.fendatro.SDK;
import com.fendatro.sdk.model.LoginInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest last.
 */
public class LoginInfoUtils {
    private static final String KEY = "login_info_cache";

    /**
     * @return a new list on every call, never null
     */
    public static List<LoginInfo> getLoginInfoFromCache() {
        // The "" default makes SPUtils read a String. An absent key yields "", which Gson turns
        // into null.
        String json = (String) SPUtils.get(SDK.getInstance().application, KEY, "");
        List<LoginInfo> list = new Gson().fromJson(json, new TypeToken<List<LoginInfo>>() {
        }.getType());
        return list != null ? list : new ArrayList<LoginInfo>();
    }

    /**
     * Moves an account that is already saved to the end.
     */
    public static void saveLoginInfo(LoginInfo loginInfo) {
        List<LoginInfo> list = getLoginInfoFromCache();
        // Walks backwards so remove(i) never shifts an entry not yet checked. Every entry with the
        // same getU() is dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getU().equals(loginInfo.getU())) {
                list.remove(i);
            }
        }
        list.add(loginInfo);
        // SPUtils uses apply(), which updates memory at once, so a following getLoginInfoFromCache
        // already sees the change.
        SPUtils.put(SDK.getInstance().application, KEY, new Gson().toJson(list));
    }

    /**
     * @return the list's last entry, or an empty LoginInfo; never null
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> loginInfos) {
        // For saved accounts [a, b], this returns b, the one saved most recently.
        return loginInfos.isEmpty() ? new LoginInfo() : loginInfos.get(loginInfos.size() - 1);
    }
}
