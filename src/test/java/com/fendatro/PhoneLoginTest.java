/*
 * Tests phone-number login on the dialog's phone page. The cases are asking for an SMS code and
 * logging in with it, a refused number, the agreement and missing-code checks, a wrong code, the
 * real-name notice, and the agreement links. before() turns off normal registration, so the phone
 * page opens first. askCode, sentCode and login are called in that order. sentCode reads the code
 * that the backend stored for the session, because no SMS is actually sent.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.login.AgreementTextView;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.utils.LoginInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PhoneLoginTest extends SdkTestBase {
    /**
     * The number last typed by askCode, later compared with the name of the logged-in user.
     */
    private String phone;

    @Override
    protected void before() {
        backend.canNormalReg = 0;
    }

    /**
     * Waits for the dialog, checks that the phone page is shown, types the number and taps the
     * get-code button.
     */
    private void askCode(String number) throws InterruptedException {
        openDialog();
        assertTrue(page() instanceof LoginByPhoneNunView);
        phone = number;
        ((EditText) find("fendatro_phonenum_input")).setText(number);
        find("fendatro_btn_getverificationcode").performClick();
    }

    private void login(String code) {
        ((EditText) find("fendatro_verificationcode_input")).setText(code);
        find("fendatro_btn_login_account").performClick();
    }

    private String sentCode() throws InterruptedException {
        until(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend keys sent codes by session id, taken here from the code request; in the
        // stored pair, index 0 is the phone and index 1 the code.
        return backend.codes.get(lastRequest("get_login_phone_code").get("phpsessid"))[1];
    }

    @Test
    public void codeStartsTheCountdownAndLogsIn() throws Exception {
        askCode("13800000001");
        String code = sentCode();
        // The countdown is expected to keep the get-code button disabled right after a successful
        // send.
        assertFalse(find("fendatro_btn_getverificationcode").isEnabled());
        login(code);
        // Waits both for the dismissal and for the report request that follows the login.
        until(() -> dialog() == null && lastRequest("/bd/report") != null);
        assertEquals(phone, SDK.getInstance().getUser().getUsername());
        assertEquals(phone, LoginInfoUtils.getLastLoginInfo(activity, LoginInfoUtils.getLoginInfoFromCache()).getU());
    }

    @Test
    public void refusedNumberStartsNoCountdown() throws Exception {
        // "123" fails the backend's check for 11 digits starting with 1, so its error toast is
        // awaited and the button must stay enabled.
        askCode("123");
        until(() -> "手机号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(find("fendatro_btn_getverificationcode").isEnabled());
    }

    @Test
    public void loginNeedsTheAgreementAndACode() throws Exception {
        openDialog();
        ((CheckBox) find("fendatro_cb_accept_agreement")).setChecked(false);
        // The toast is asserted at once, without until(), so the agreement check is expected to
        // run before any request.
        login("000000");
        assertEquals("请先阅读并同意用户及隐私协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) find("fendatro_cb_accept_agreement")).setChecked(true);
        login("000000");
        // With the box checked but no code requested yet, a second check refuses the login.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        until(() -> true);
        // Draining the looper first gives any stray request time to show up before asserting that
        // no code check was sent.
        assertNull(lastRequest("check_login_phone_code"));
    }

    @Test
    public void wrongCodeIsReported() throws Exception {
        askCode("13800000002");
        String code = sentCode();
        // Of the two fixed codes, at least one differs from the real code, so this always sends a
        // wrong one.
        login(code.equals("000000") ? "111111" : "000000");
        until(() -> lastRequest("report_login_error") != null);
        assertEquals("验证码错误", lastRequest("report_login_error").get("msg"));
        assertEquals("check_login_phone_code", lastRequest("report_login_error").get("op"));
        // The wrong code is reported to the backend, and the dialog stays open for another try.
        assertTrue(dialog().getDialog().isShowing());
    }

    @Test
    public void accountWithoutRealNameGetsTheNotice() throws Exception {
        // The backend answers a login for this number with ret 0, the notice message and the
        // account info.
        backend.realNameUnchecked.add("13800000003");
        askCode("13800000003");
        login(sentCode());
        // The ProgressDialog shown during the request is itself an AlertDialog, so the wait skips
        // it until the notice appears.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该账号需完成实名认证", shadowOf(notice).getMessage().toString());
    }

    @Test
    public void agreementCheckSettingAndLinks() throws Exception {
        // With the setting off, the agreement box starts unchecked; reopen() applies it to a new
        // dialog.
        setting("FENDATRO_AGREEMENT_CHECK", false);
        openDialog();
        reopen();
        assertFalse(((CheckBox) find("fendatro_cb_accept_agreement")).isChecked());
        clickLink(0);
        until(() -> true);
        // Only the login dialog's fragment is present, so with the empty agreement URL the first
        // link adds nothing.
        assertEquals(1, activity.getFragmentManager().getFragments().size());

        // With a privacy URL set, the second link is expected to open a WebViewDialog tagged with
        // that URL; reopen() puts the new init answer in place.
        backend.privacyUrl = "about:blank#privacy";
        reopen();
        clickLink(1);
        until(() -> activity.getFragmentManager().findFragmentByTag(backend.privacyUrl) != null);
        WebViewDialog web = (WebViewDialog) activity.getFragmentManager().findFragmentByTag(backend.privacyUrl);
        assertEquals("隐私协议", ((TextView) find(web.getView(), "fendatro_tv_web_title")).getText().toString());
    }

    /**
     * Clicks the ClickableSpan at position which in the agreement text; in these tests 0 is the
     * agreement link and 1 the privacy link.
     */
    private void clickLink(int which) {
        AgreementTextView links = find("fendatro_atv_agreement");
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[which].onClick(links);
    }
}
