/*
 * Routes a failed answer by its body and shows its message by default. onError stores the message
 * before it picks a hook, because onErrorJavaBean receives only the parsed bean and reads the
 * message from errorMsg. Subclasses override whichever hook they need.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.SDK;
import com.fendatro.sdk.statistics.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splits errors: an error answer that carries info goes to onErrorJavaBean, any other error to
 * onErrorData. By default both show the message.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {
    /**
     * The message of the error being handled. It is only meaningful during the onErrorJavaBean
     * call that follows its assignment.
     */
    private String errorMsg;

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    void onError(int errcode, String msg, String data, String op) {
        errorMsg = msg;
        // For example, {"ret":0,"msg":"x","info":{}} goes to onErrorJavaBean. An "info" that is an
        // array, a missing "info", or the null data of a network failure goes to onErrorData.
        if (hasInfo(data)) {
            onErrorJavaBean(parse(data));
        } else {
            onErrorData(errcode, msg, data, op);
        }
    }

    private boolean hasInfo(String data) {
        try {
            // A body that is not JSON counts as having no info.
            return data != null && new JSONObject(data).optJSONObject("info") != null;
        } catch (JSONException e) {
            return false;
        }
    }

    protected void onErrorJavaBean(T b) {
        ToastUtils.toastShow(SDK.getInstance().application, errorMsg);
    }

    public void onErrorData(int code, String msg, String json, String op) {
        ToastUtils.toastShow(SDK.getInstance().application, msg);
    }
}
