/*
 * Entry singleton for the host game: init stores the application, the manifest settings and the
 * device id in shared statics (BaseInfo, BaseService, TaskMaker) and starts the reporters. login
 * then asks the backend for the open login ways before it shows the dialog. LoginControl stores
 * the logged-in user here once a login completes, and the host reads it with getUser after
 * LoginEvent 1. init must run before login, because login's request uses the base URL and ids that
 * init stores.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.oaid.OaidUtil;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * The game's entry: init once from its first activity, then login.
 */
public class SDK {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SDK instance = new SDK();
    public Application application;
    /**
     * Null until LoginControl sets it after a completed login or registration.
     */
    private User user;

    public static SDK getInstance() {
        return instance;
    }

    /**
     * Reads the host's settings (manifest meta-data FENDATRO_APP_ID, FENDATRO_APP_KEY,
     * FENDATRO_CHANNEL_ID, FENDATRO_BASE_URL) and starts ad reporting and the OAID lookup.
     */
    public void init(Activity activity) {
        // Runs first, because TaskMaker.init and getSDKParams both read this field.
        application = activity.getApplication();
        // Holds the activity itself, not the application, so the activity is kept for as long as
        // this static holds it.
        BaseInfo.gContext = activity;
        BaseInfo.gAppId = CommonUtils.getStringFromMetaData(application, "FENDATRO_APP_ID");
        BaseInfo.gAppKey = CommonUtils.getStringFromMetaData(application, "FENDATRO_APP_KEY");
        BaseInfo.gChannelId = CommonUtils.getStringFromMetaData(application, "FENDATRO_CHANNEL_ID");
        // Every later backend request, including login's, is built on this URL, so it must be set
        // before login runs.
        BaseService.BASE_URL = CommonUtils.getStringFromMetaData(application, "FENDATRO_BASE_URL");
        TaskMaker.getInstance().init(application);
        LogReportUtils.getDefault().init(activity);
        // The lookup finishes asynchronously, so BaseInfo.gOAId stays unset until done is called
        // and requests sent before then go without it.
        new OaidUtil(new OaidUtil.OaidUtilListener() {
            @Override
            public void done(String oaid) {
                BaseInfo.gOAId = oaid;
            }
        }).getOaid(activity);
    }

    /**
     * Asks the backend which login ways are open, then shows the login dialog. The game learns of
     * the login through LoginEvent and getUser().
     */
    public void login(final Activity activity) {
        // Posts action "init"; the dialog opens only from onNext, so no dialog appears unless this
        // request is answered.
        HttpUtils.getInstance().postBASE_URL().addDo("init").build()
                .execute(new Callback<LoginSettings>(LoginSettings.class) {
                    @Override
                    protected void onNext(LoginSettings settings) {
                        // The flags are copied into BaseInfo before the dialog is shown, so the
                        // dialog's pages can read them.
                        BaseInfo.can_normal_login = settings.can_normal_login;
                        BaseInfo.can_mobile_login = settings.can_mobile_login;
                        BaseInfo.can_normal_reg = settings.can_normal_reg;
                        BaseInfo.only_agreement = settings.only_agreement;
                        BaseInfo.only_privacy = settings.only_privacy;
                        BaseInfo.tempPhpsessid = settings.phpsessid;
                        // Uses the platform FragmentManager, because LoginDialog builds on
                        // android.app.DialogFragment.
                        new LoginDialog().show(activity.getFragmentManager(), "LoginDialog");
                    }
                });
    }

    /**
     * Reads application, so it gives the host's meta-data only after init.
     */
    public Bundle getSDKParams() {
        return CommonUtils.getMetaData(application);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class User {
        private final String userID;
        private final String username;

        public User(String userID, String username) {
            this.userID = userID;
            this.username = username;
        }

        public String getUserID() {
            return userID;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * Its fields are read only in login's onNext, where they are copied into BaseInfo.
     */
    private static class LoginSettings {
        int can_normal_login;
        int can_mobile_login;
        int can_normal_reg;
        String only_agreement;
        String only_privacy;
        String phpsessid;
    }
}
