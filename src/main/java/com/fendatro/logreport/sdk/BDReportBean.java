package com.fendatro.logreport.sdk;

/**
 * The backend's answer to a report; its ret, read by Callback, is all there is to it.
 */
public class BDReportBean {
}
