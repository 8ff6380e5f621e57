/*
 * The contract each ad platform's reporter implements. LogReportUtils holds one instance and
 * forwards the game's lifecycle, register, login and payment events to it.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;

import com.fendatro.PayParams;
import com.fendatro.sdk.model.LoginReturn;

/**
 * One ad platform's reporting; LogReportUtils forwards the game's calls to it.
 */
public abstract class LogReportAdapter {
    /**
     * The platform's id, which LogReportUtils adds as ad_id to every backend report.
     */
    public abstract String getAd_ID();

    public abstract void initLogReport(Context context);

    public abstract void onCreateReport(Context context);

    public abstract void onResumeReport(Activity activity);

    /**
     * The only hook with a body; an adapter that doesn't need permission results can leave it
     * unimplemented.
     */
    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void onRegisterReport(Activity activity, String... args);

    public abstract void onLoginReport(LoginReturn loginReturn);

    public abstract void onGetOrderReport(PayParams payParams);

    public abstract void onPayReport(PayParams payParams, String ordernumber, boolean paystate);

    public abstract void onRegisterErrorReport(int stateCode, String ret, String... extList);
}
