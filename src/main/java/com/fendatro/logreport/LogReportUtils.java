/*
 * A singleton that sends reports two ways. Login-dialog steps and login errors are posted to the
 * backend with the ad platform's id attached; lifecycle, register, login and payment events are
 * forwarded to one LogReportAdapter. SDK.init calls init, which creates the adapter, so every
 * forwarding method and send need init to have run first, or they dereference a null adapter.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;

import com.fendatro.PayParams;
import com.fendatro.logreport.sdk.BDReportBean;
import com.fendatro.logreport.sdk.LogReportSDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.http.HttpRequestBuilder;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * The game's and the SDK's reports: login steps and login errors go to the backend, the rest to the
 * ad platform's adapter.
 */
public class LogReportUtils {
    private static final LogReportUtils instance = new LogReportUtils();
    private LogReportAdapter adapter;

    public static LogReportUtils getDefault() {
        return instance;
    }

    public void init(Context context) {
        // Each call builds a new LogReportSDK and drops the previous adapter, so calling init
        // twice re-runs initLogReport on a fresh instance.
        adapter = new LogReportSDK();
        adapter.initLogReport(context);
    }

    /**
     * Reports that the login dialog reached a step.
     */
    public void onReportInterval(String step) {
        // BaseDialogFragment.onInflateFinishReport calls this once a page has inflated.
        send(HttpUtils.getInstance().postBASE_URL()
                .addDo("report_interval")
                .addParams("step", step));
    }

    public void onLoginErrorReport(String msg, String json, String op) {
        send(HttpUtils.getInstance().postBASE_URL()
                .addDo("report_login_error")
                .addParams("msg", msg)
                .addParams("data", json)
                .addParams("op", op));
    }

    /**
     * The shared last step of both backend reports: it appends ad_id, builds the request and runs
     * it. A successful answer is only logged; nothing is returned to the caller.
     */
    private void send(HttpRequestBuilder builder) {
        builder.addParams("ad_id", adapter.getAd_ID()).build()
                .execute(new Callback<BDReportBean>(BDReportBean.class) {
                    @Override
                    protected void onNext(BDReportBean bdReportBean) {
                        Log.i("report sent");
                    }
                });
    }

    public void onRegisterSuccReport(Activity activity, String name) {
        // The name arrives in the adapter as the first element of its varargs.
        adapter.onRegisterReport(activity, name);
    }

    public void onCreateReport(Context context) {
        adapter.onCreateReport(context);
    }

    public void onResumeReport(Activity activity) {
        adapter.onResumeReport(activity);
    }

    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
        adapter.onRequestPermissionResultReport(requestCode, permissions, grantResults);
    }

    public void onLoginReport(LoginReturn loginReturn) {
        adapter.onLoginReport(loginReturn);
    }

    public void onGetOrderReport(PayParams payParams) {
        adapter.onGetOrderReport(payParams);
    }

    public void onPayReport(PayParams payParams, String ordernumber, boolean paystate) {
        adapter.onPayReport(payParams, ordernumber, paystate);
    }

    public void onRegisterErrorReport(int stateCode, String ret, String... extList) {
        // extList is passed on as the same array, not unpacked.
        adapter.onRegisterErrorReport(stateCode, ret, extList);
    }
}
