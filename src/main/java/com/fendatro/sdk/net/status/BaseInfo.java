/*
 * Process-wide static fields that SDK parts read and write directly, without locking. Strings
 * initialised to "" concatenate as empty text. The others stay null, and the ints 0, until
 * assigned.
 */
package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.LoginReturn;

public class BaseInfo {
    public static Context gContext;
    // From the host's settings (SDK.init).
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gOAId = "";
    public static String ipv4 = "";
    public static String ipv6 = "";
    public static String gDes = "";
    public static String media_site_id = "";
    // From the backend's login settings (SDK.login).
    public static int can_normal_login;
    public static int can_mobile_login;
    public static int can_normal_reg;
    public static String only_agreement;
    public static String only_privacy;
    public static String tempPhpsessid;
    public static LoginReturn loginReturn;
}
