/*
 * Builds the phone-number login page that LoginDialog places in its container: the user requests
 * an SMS code for the typed number, then submits that code with the shared login button. A tap on
 * the code button posts get_login_phone_code; when onNext receives the result, it stores it and
 * starts the button's countdown. A tap on the login button checks the agreement box and the stored
 * result before posting check_login_phone_code. The login response is kept in BaseInfo.loginReturn
 * and handed to LoginControl, while the error callbacks go to log reporting or to the
 * authentication notice dialog.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.SDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {
    private View mView;
    //    手机号码输入
    private EditText mET_PhoneNumInput;
    //    验证码输入
    private EditText mET_VerificationCodeInput;
    private CheckBox fendatro_cb_accept_agreement;
    private AgreementTextView fendatro_atv_agreement;
    //    获得验证码
    private CountDownTimerButton mBtn_GetVerificationCode;
    // 登录
    private Button mBtn_LoginByPhoneNum;
    private Activity mActivity;
    /**
     * Set only inside the code-request onNext. doPhoneLogin uses it solely as a gate, so login is
     * refused until a code request has returned during this view's lifetime.
     */
    private GetVerificationCodeResult mGetVerificationCodeResult;

    public LoginByPhoneNunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), null);
    }

    /**
     * The context is cast to Activity, so it must be one; dialogs and progress indicators below
     * are shown on it. The login button belongs to the host and is handed in. initView makes this
     * view its click listener, replacing any listener an earlier page set on the same button.
     */
    public LoginByPhoneNunView(Context context, Button mBtn_LoginByPhoneNum) {
        super(context);
        mActivity = (Activity) context;
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        this.mBtn_LoginByPhoneNum = mBtn_LoginByPhoneNum;
        initView();
    }

    private void initView() {
        mET_PhoneNumInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
        mET_VerificationCodeInput = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
        fendatro_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        // 协议勾选框默认状态由配置决定
        if (!CommonUtils.getBooleanFromMetaData(SDK.getInstance().application, "FENDATRO_AGREEMENT_CHECK",true)) {
            fendatro_cb_accept_agreement.setChecked(false);
        }
        fendatro_atv_agreement = (AgreementTextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));
        fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                clickAgreement(BaseInfo.only_agreement, "用戶协议");
            }

            @Override
            public void onPrivacyClick() {
                clickAgreement(BaseInfo.only_privacy, "隐私协议");
            }
        });
    }

    /**
     * An empty tag means that document is not configured, so no dialog opens. The tag also serves
     * as the WebViewDialog's fragment tag, and the title travels in the arguments bundle under the
     * key title.
     */
    private void clickAgreement(String tag, String title) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        WebViewDialog webViewDialog = new WebViewDialog();
        webViewDialog.setArguments(bundle);
        webViewDialog.Type(2);
        webViewDialog.show(mActivity.getFragmentManager(), tag);
    }


    @Override
    public void onClick(View view) {
        // Both buttons route here and are told apart by identity, since the login button comes
        // from the host dialog rather than this view's layout.
        if (view == mBtn_GetVerificationCode) {
            LogReportUtils.getDefault().onReportInterval("80");
            getVerificationCode();
        } else if (view == mBtn_LoginByPhoneNum) {
            if (fendatro_cb_accept_agreement.isChecked()) {
                doPhoneLogin();
            } else {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            }
        }
    }

    private void getVerificationCode() {
        // The number is sent exactly as typed, with no local format or empty check. A progress
        // dialog is shown on mActivity while the request runs.
        HttpUtils
                .getInstance().postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity, true, "验证码发送中").build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult b) {
                        mGetVerificationCodeResult = b;
                        // The countdown starts only here inside onNext, not on the click itself.
                        mBtn_GetVerificationCode.startTimer();
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }
                });
    }

    private void doPhoneLogin() {
        // A null result means no code request has reached onNext yet, so the login request is not
        // sent.
        if (mGetVerificationCodeResult == null) {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
            return;
        }
        LogReportUtils.getDefault().onReportInterval("90");
        // The phone number is not sent again. This request identifies itself only through
        // BaseInfo.tempPhpsessid and the typed code.
        HttpUtils
                .getInstance().postBASE_URL()
                .addDo("check_login_phone_code")
                .addParams("phpsessid", BaseInfo.tempPhpsessid)
                .addParams("code", mET_VerificationCodeInput.getText().toString())
                .isShowprogressDia(mActivity, true, "登陆中...").build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn b) {
                        BaseInfo.loginReturn = b;
                        // BaseInfo.gContext is cast to Activity, so it must hold one when the
                        // response arrives. b.getInfo() must be non-null, because both this call
                        // and the register report below dereference it.
                        LoginControl.getInstance().startFloatAndSaveAccount((Activity) BaseInfo.gContext,
                                b, b.getInfo().getP(), true
                                , "1", true
                                , "LOGIN_BY_PHONE_CODE");
                        LogReportUtils.getDefault().onRegisterSuccReport( mActivity,b.getInfo().getUname());

                    }

                    @Override
                    public void onErrorData(int code, String msg, String json, String op) {
                        LogReportUtils.getDefault().onLoginErrorReport(msg, json, op);
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn b) {
                        // This callback also dereferences b, so the error payload must arrive as a
                        // parsed LoginReturn.
                        AuthenticationNoticeDialogn.openFCM(mActivity, b, b.getInfo());
                    }
                });

    }
}
