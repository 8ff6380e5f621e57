/*
 * The single completion point for account login, fast login and quick registration, which keeps
 * the saved account, the SDK user, the report and the event in step.
 */
package com.fendatro.sdk.login;

import android.app.Activity;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.utils.LoginInfoUtils;

import de.greenrobot.event.EventBus;

public class LoginControl {
    private static final LoginControl instance = new LoginControl();

    public static LoginControl getInstance() {
        return instance;
    }

    /**
     * Completes a login: saves the account, sets the SDK's user, reports the login and posts
     * LoginEvent 1. The other arguments describe the login to a float window, which this SDK has
     * not.
     */
    public void startFloatAndSaveAccount(Activity activity, LoginReturn loginReturn, String password,
                                         boolean isSaveAccount, String loginType, boolean isShowFloat,
                                         String loginWay) {
        // info must be present, because each following step reads it.
        LoginReturn.Info info = loginReturn.getInfo();
        // Saves the user name from the response, paired with the password the caller sent.
        LoginInfoUtils.saveLoginInfo(new LoginInfo(info.getUname(), password));
        // The user is set before the event is posted, so a LoginEvent 1 handler that calls
        // getUser() gets this user.
        SDK.getInstance().setUser(new SDK.User(info.getUid(), info.getUname()));
        LogReportUtils.getDefault().onLoginReport(loginReturn);
        EventBus.getDefault().post(new LoginEvent(1));
    }
}
