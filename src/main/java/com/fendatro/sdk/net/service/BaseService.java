/*
 * Builds each backend endpoint address from BASE_URL whenever it is requested, so a change to
 * BASE_URL applies to later calls.
 */
package com.fendatro.sdk.net.service;

import java.util.UUID;

public class BaseService {
    /**
     * The backend's address, from the host's FENDATRO_BASE_URL setting (SDK.init).
     */
    public static String BASE_URL = "";
    /**
     * A random UUID created when the class first loads, so each process gets a fresh one.
     */
    private static final String TRACE_ID = UUID.randomUUID().toString();

    public static String getSDK_UP_REGISTER_DATA_BD() {
        return BASE_URL + "/bd/register";
    }

    public static String getSDK_UP_PAY_DATA_BD() {
        return BASE_URL + "/bd/pay";
    }

    public static String getURL_BDREPORT_SUC() {
        return BASE_URL + "/bd/report";
    }

    /**
     * One id for the whole run.
     */
    public static String getTrace_id() {
        return TRACE_ID;
    }
}
