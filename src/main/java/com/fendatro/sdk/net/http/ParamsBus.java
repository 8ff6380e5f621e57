/*
 * A plain mutable holder passed from a builder to RequestCall, which reads it on a background
 * thread after execute. RequestCall uses the url, the Activity with the dialog flag and message,
 * the params for their "do" entry, the optional headers, the encoded body in mParameters and the
 * encryptBus. It sets nothing back.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;

import com.fendatro.sdk.net.utilss.AES;

import java.util.Map;

/**
 * Everything a built request carries to RequestCall.
 */
public class ParamsBus {
    private String url;
    private Activity mActivity;
    private Object tag;
    private String requestId;
    /**
     * Must hold a map when the request runs, since RequestCall looks up "do" in it.
     */
    private Map<String, String> params;
    /**
     * May be null. Each entry is set after the default form Content-Type, so an entry of that name
     * replaces it.
     */
    private Map<String, String> headers;
    private String connectType;
    private boolean isCrashCallback;
    private boolean showprogressDia;
    private String diaMsg;
    /**
     * The request body as already-encoded form text, written verbatim as UTF-8.
     */
    private String mParameters;
    /**
     * When this is null or not encrypting, the answer is parsed as received. Otherwise a 200
     * answer first goes through AESUtil.deEncrypt.
     */
    private AES.EncryptBus encryptBus;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setIsCrashCallback(boolean isCrashCallback) {
        this.isCrashCallback = isCrashCallback;
    }

    public boolean isShowprogressDia() {
        return showprogressDia;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        this.showprogressDia = showprogressDia;
    }

    public String getDiaMsg() {
        return diaMsg;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }

    public String getmParameters() {
        return mParameters;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }

    public AES.EncryptBus getEncryptBus() {
        return encryptBus;
    }

    public void setEncryptBus(AES.EncryptBus encryptBus) {
        this.encryptBus = encryptBus;
    }
}
