/*
 * The registration page. It prefills both fields with random eight-character strings, and a click
 * on the dialog's shared button posts a register request with the current texts. On success it
 * completes the login through LoginControl exactly as an account login does, then reports the
 * registration to the ad adapter with the name the backend returned.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.utilss.RandomUtil;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * One-key registration: a generated account and password, which the user may change. Takes over
 * the dialog's shared button.
 */
public class RegisterQuickView extends FrameLayout implements View.OnClickListener {
    private final Activity mActivity;
    private final EditText mET_Account;
    private final EditText mET_Password;

    public RegisterQuickView(Context context, Button mBtn_Register) {
        super(context);
        mActivity = (Activity) context;
        View view = inflate(context, RUtils.addRInfo("layout", "fendatro_login_register"), this);
        mET_Account = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_account"));
        mET_Password = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_password"));
        // New values are generated each time the page is built, so rebuilding it discards what the
        // user typed.
        mET_Account.setText(RandomUtil.getCharAndNumr(8));
        mET_Password.setText(RandomUtil.getCharAndNumr(8));
        // Takes over the shared button from whichever page set its listener before.
        mBtn_Register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before the request, so the callback saves the password that was actually sent even
        // if the field is edited meanwhile.
        final String password = mET_Password.getText().toString();
        HttpUtils.getInstance().postBASE_URL()
                .addDo("register")
                .addParams("uname", mET_Account.getText().toString())
                .addParams("password", password)
                .isShowprogressDia(mActivity, true, "注册中...").build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn b) {
                        // The loginType "2" and REGISTER_QUICK mark this path, as against account
                        // login's "0".
                        LoginControl.getInstance().startFloatAndSaveAccount(mActivity, b, password, true,
                                "2", true, "REGISTER_QUICK");
                        // Runs after the login completes, so the register report always follows
                        // the login report.
                        LogReportUtils.getDefault().onRegisterSuccReport(mActivity, b.getInfo().getUname());
                    }
                });
    }
}
