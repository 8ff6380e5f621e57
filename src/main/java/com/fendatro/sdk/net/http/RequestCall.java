/*
 * Performs one HTTP exchange for a ParamsBus and reports it to a Callback. execute may first show
 * a progress dialog. A new thread then opens the connection, writes the form body, and reads
 * either the answer or a failure message. A main-looper Handler then dismisses the dialog and
 * calls onResponse with the text, or onError with a code and message. Each execute starts its own
 * thread, so callbacks of parallel calls may arrive in any order.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the request on a background thread and hands the answer to the callback on the main thread.
 */
public class RequestCall {
    private final ParamsBus paramsBus;
    private final String method;

    public RequestCall(ParamsBus paramsBus, String method) {
        this.paramsBus = paramsBus;
        this.method = method;
    }

    public void execute(final Callback callback) {
        Activity activity = paramsBus.getmActivity();
        // The dialog is created on the calling thread, so a call that asks for one must come from
        // the UI thread.
        final ProgressDialog dialog = paramsBus.isShowprogressDia() && activity != null
                ? ProgressDialog.show(activity, null, paramsBus.getDiaMsg()) : null;
        // Posting to the main looper lets callbacks touch views and show toasts.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Read before the thread starts and passed to the callback as op.
        final String op = paramsBus.getParams().get("do");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String answer = null;
                String msg = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(paramsBus.getUrl()).openConnection();
                    connection.setRequestMethod(method);
                    connection.setDoOutput(true);
                    // Set before the custom headers, so a header with the same name replaces this
                    // one.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    if (paramsBus.getHeaders() != null) {
                        for (Map.Entry<String, String> header : paramsBus.getHeaders().entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Closing the stream before getResponseCode ensures the full body is sent
                    // first.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(paramsBus.getmParameters().getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    // Only 200 yields an answer. Other 2xx codes, such as 204, go to onError.
                    if (code == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        }
                        if (paramsBus.getEncryptBus() != null && paramsBus.getEncryptBus().isEncrypt()) {
                            answer = AESUtil.deEncrypt(answer);
                        }
                    } else {
                        // For a non-200 status, the message comes from CodeAssistor for this code,
                        // falling back to the server's reason phrase, for example "Not Found" for
                        // 404.
                        msg = CodeAssistor.build().transfer(code);
                        if (TextUtils.isEmpty(msg)) {
                            msg = connection.getResponseMessage();
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the exchange ends here. answer is reset so a partial value
                    // never reaches onResponse.
                    code = -1;
                    answer = null;
                    msg = e.toString();
                }
                // Copied to final locals because the posted Runnable can capture only effectively
                // final variables.
                final int finalCode = code;
                final String finalAnswer = answer;
                final String finalMsg = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the callback, so a callback that opens its own UI finds
                        // the dialog gone.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A non-null answer means status 200, even when its JSON later reports
                        // failure; the callback decides.
                        if (finalAnswer != null) {
                            callback.onResponse(finalAnswer, op);
                        } else {
                            callback.onError(finalCode, finalMsg, null, op);
                        }
                    }
                });
            }
        }).start();
    }
}
