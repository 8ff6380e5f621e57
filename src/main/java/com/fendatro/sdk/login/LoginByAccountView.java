/*
 * The account page of the login dialog. It fills both fields from the last saved account and
 * registers itself as the click listener of a button that the dialog owns. A click sends the
 * current field texts to the static login, which posts a login request behind a progress dialog
 * and, on a successful answer, hands it to LoginControl to save the account and announce the
 * login. FastLoginView reuses the same static method.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Account and password login, prefilled with the last saved account. Takes over the dialog's
 * shared button.
 */
public class LoginByAccountView extends FrameLayout implements View.OnClickListener {
    private final Activity mActivity;
    private final EditText mET_Account;
    private final EditText mET_Password;

    /**
     * The context must be an Activity, as it is cast here. Building this view replaces any
     * listener already on mBtn_Login, so the page built last owns the shared button.
     */
    public LoginByAccountView(Context context, Button mBtn_Login) {
        super(context);
        mActivity = (Activity) context;
        View view = inflate(context, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        mET_Account = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_account"));
        mET_Password = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_password"));
        LoginInfo last = LoginInfoUtils.getLastLoginInfo(context, LoginInfoUtils.getLoginInfoFromCache());
        mET_Account.setText(last.getU());
        mET_Password.setText(last.getP());
        mBtn_Login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        login(mActivity, mET_Account.getText().toString(), mET_Password.getText().toString());
    }

    /**
     * Logs in at the backend; errors show the backend's message.
     */
    static void login(final Activity activity, String account, final String password) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", account)
                .addParams("password", password)
                .isShowprogressDia(activity, true, "登陆中...").build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn b) {
                        // The loginType "0" and LOGIN_BY_ACCOUNT mark this path, whereas
                        // RegisterQuickView passes "2"; LoginControl only uses loginReturn and
                        // password.
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, b, password, true,
                                "0", true, "LOGIN_BY_ACCOUNT");
                    }
                });
    }
}
