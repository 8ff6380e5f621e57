/*
 * Turns a raw answer string into a call on one of two hooks. onResponse parses the text as JSON,
 * asks accepts about the ret field, and either hands a Gson-built T to onNext or reports an error.
 * Subclasses change that choice by overriding accepts. Errors pass through the four-argument
 * onError, which by default drops op and logs.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.log.Log;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer with ret 1 is parsed into T and handed to onNext; any other answer, and any network or
 * HTTP error, goes to onError.
 */
public abstract class Callback<T> {
    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T t);

    protected void onError(int errcode, String msg, String data) {
        Log.e("request error " + errcode + ": " + msg);
    }

    /**
     * @param op the request's "do"
     */
    void onError(int errcode, String msg, String data, String op) {
        onError(errcode, msg, data);
    }

    boolean accepts(int ret) {
        return ret == 1;
    }

    void onResponse(String json, String op) {
        JSONObject answer;
        try {
            answer = new JSONObject(json);
        } catch (JSONException e) {
            // A body that is not JSON gets code -1, the parser's message, and the raw text as
            // data.
            onError(-1, e.getMessage(), json, op);
            return;
        }
        // A missing or non-numeric ret reads as 0, so the default accepts rejects such an answer.
        int ret = answer.optInt("ret");
        if (accepts(ret)) {
            onNext(parse(json));
        } else {
            onError(ret, answer.optString("msg"), json, op);
        }
    }

    T parse(String json) {
        // Maps the whole answer onto clazz, so T's fields mirror the top-level JSON keys.
        return new Gson().fromJson(json, clazz);
    }
}
