/*
 * Declares the fluent API a request builder offers. Each setter returns the builder so calls
 * chain, and build() turns the collected state into a RequestCall. The protected fields hold what
 * the setters collect, for subclasses to read when they build.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;

import java.util.Map;

public abstract class HttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected boolean isEncrypt;
    protected String requestId;
    protected String connectType;
    protected boolean isCrashCallback;
    /**
     * RequestCall shows a progress dialog only when both an Activity and the flag are present. A
     * null Activity skips the dialog even when the flag is set.
     */
    protected Activity mActivity;
    protected boolean isShowprogressDia;

    public abstract HttpRequestBuilder url(String url);

    public abstract HttpRequestBuilder addMapParams(Map<String, String> params);

    public abstract HttpRequestBuilder tag(Object tag);

    public abstract HttpRequestBuilder params(Map<String, String> params);

    public abstract HttpRequestBuilder addDo(String doWhat);

    public abstract HttpRequestBuilder addParams(Map<String, String> map);

    public abstract HttpRequestBuilder addParams(String key, String value);

    public abstract HttpRequestBuilder headers(Map<String, String> headers);

    public abstract HttpRequestBuilder addHeader(String key, String val);

    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia);

    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String msg);

    public abstract RequestCall build();
}
