/*
 * Drives the login dialog that DemoActivity opens when it starts. The tests cover which page comes
 * first, given the backend's init flags and the saved accounts, and how the link labels and the
 * back button move between pages. They also cover close and ban-close, the phone page opened by a
 * LoginEvent, and account, register and quick logins against the backend's accounts. Pages are
 * read through page(), the first child of the dialog's control layout, and views are found by
 * resource id name. After a test changes backend flags, settings or saved logins, it calls
 * reopen(), so the dialog opens again with the change in place.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.login.FastLoginView;
import com.fendatro.sdk.login.LoginByAccountView;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.login.RegisterQuickView;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

public class LoginDialogTest extends SdkTestBase {
    /**
     * Creates a unique account on the backend and saves it locally as a login. nanoTime keeps
     * names apart, because every test shares one backend whose accounts persist.
     */
    private String save(String prefix) {
        String saved = prefix + System.nanoTime();
        backend.accounts.put(saved, "pw-" + saved);
        LoginInfoUtils.saveLoginInfo(new LoginInfo(saved, "pw-" + saved));
        return saved;
    }

    /**
     * The two link views under the form; their labels change with the page, so the tests check
     * labels as well as the page.
     */
    private TextView left() {
        return find("fendatro_tv_registeraccount");
    }

    private TextView right() {
        return find("fendatro_tv_phonelogin");
    }

    private void back() {
        find("fendatro_btn_login_back").performClick();
    }

    @Test
    public void firstPageFollowsLoginSettingsAndSavedAccounts() throws Exception {
        openDialog();
        // With registration switched off, the first page is expected to be the phone login page.
        backend.canNormalReg = 0;
        reopen();
        assertTrue(page() instanceof LoginByPhoneNunView);
        backend.canNormalReg = 1;
        // Registration on but both kinds of login off gives the quick register page.
        backend.canNormalLogin = backend.canMobileLogin = 0;
        reopen();
        assertTrue(page() instanceof RegisterQuickView);
        backend.canNormalLogin = 1;
        // With normal login back on and an account saved, the next opening shows the account page.
        LoginInfoUtils.saveLoginInfo(new LoginInfo("someone", "pw"));
        reopen();
        assertTrue(page() instanceof LoginByAccountView);
        // A second opening with the same saved account is expected to give the quick login page;
        // quickPageSwitchesAccountOrEntersTheGame reaches that page by setting
        // already_show_logindialog directly.
        reopen();
        assertTrue(page() instanceof FastLoginView);
    }

    @Test
    public void linksSwitchByLabelAndBackPopsToTheQuickPage() throws Exception {
        openDialog();
        // With all flags on and nothing saved, the first page carries these two labels.
        assertEquals("已有账号", left().getText().toString());
        assertEquals("手机登录", right().getText().toString());
        right().performClick();
        assertTrue(page() instanceof LoginByPhoneNunView);
        // On the phone page the same right-hand view relabels itself, so it toggles between phone
        // and account login.
        assertEquals("账号登录", right().getText().toString());
        // Back is expected to step from phone to quick register, then to account, then to quick
        // login, and to stay on quick login after that.
        back();
        assertTrue(page() instanceof RegisterQuickView);
        back();
        assertTrue(page() instanceof LoginByAccountView);
        back();
        assertTrue(page() instanceof FastLoginView);
        back();
        assertTrue(page() instanceof FastLoginView);
    }

    @Test
    public void closeDismissesAndReports() throws Exception {
        openDialog();
        find("fendatro_btn_login_close").performClick();
        // Closing should dismiss the dialog and send report_interval with step 40; both are polled
        // together, since the report arrives asynchronously.
        until(() -> dialog() == null && lastRequest("report_interval") != null
                && "40".equals(lastRequest("report_interval").get("step")));
    }

    @Test
    public void banCloseKeepsTheDialogOnBack() throws Exception {
        setting("FENDATRO_LOGIN_BAN_CLOSE", true);
        openDialog();
        // Reopened because the dialog on screen was created at the game's start, before the
        // setting was changed.
        reopen();
        // Both key-down and key-up are sent, because an Android Dialog acts on Back only when the
        // key-up follows a tracked key-down.
        dialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog().getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        until(() -> true);
        assertTrue(dialog().getDialog().isShowing());
    }

    @Test
    public void loginEvent2ShowsThePhonePage() throws Exception {
        openDialog();
        // The toast and the page are asserted without until(), so the event is expected to be
        // handled on the posting thread; the bus is fresh because SdkTestBase resets the default
        // EventBus for each test.
        EventBus.getDefault().post(new LoginEvent(2));
        assertTrue(page() instanceof LoginByPhoneNunView);
        assertEquals("请确认SIM卡能正常使用并且短信权限已经打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountPageIsPrefilledAndLogsIn() throws Exception {
        openDialog();
        // The account is saved after the dialog is already open, so reopen() is needed to see it
        // prefilled.
        String saved = save("acc");
        reopen();
        assertTrue(page() instanceof LoginByAccountView);
        EditText password = find("fendatro_et_password");
        assertEquals(saved, ((EditText) find("fendatro_et_account")).getText().toString());
        password.setText("wrong");
        find("fendatro_btn_login_account").performClick();
        // The backend's wrong-password message is expected as a toast, with the dialog still open.
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(dialog());
        password.setText("pw-" + saved);
        find("fendatro_btn_login_account").performClick();
        until(() -> dialog() == null);
        // A correct password dismisses the dialog and makes the account the SDK's current user.
        assertEquals(saved, SDK.getInstance().getUser().getUsername());
    }

    @Test
    public void registerPageRefusesATakenNameAndRegisters() throws Exception {
        openDialog();
        EditText account = find("fendatro_et_account");
        // The register page is expected to come prefilled with an 8-character generated name.
        assertEquals(8, account.getText().length());
        // Occupying the name on the backend makes its register call answer with the name-taken
        // message.
        backend.accounts.put("taken", "x");
        account.setText("taken");
        Button register = find("fendatro_btn_login_account");
        register.performClick();
        until(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        String name = "reg" + System.nanoTime();
        account.setText(name);
        register.performClick();
        // A successful register closes the dialog and is also expected to send the register action
        // report.
        until(() -> dialog() == null && lastRequest("/bd/report") != null);
        assertEquals("register", lastRequest("/bd/report").get("action_type"));
        // The new name must also become the locally saved last login.
        assertEquals(name, LoginInfoUtils.getLastLoginInfo(activity, LoginInfoUtils.getLoginInfoFromCache()).getU());
    }

    @Test
    public void quickPageSwitchesAccountOrEntersTheGame() throws Exception {
        openDialog();
        String saved = save("fast");
        // Marks the dialog as already shown, which together with the saved account makes the next
        // opening land on the quick login page.
        SPUtils.put(activity, "already_show_logindialog", true);
        reopen();
        assertTrue(page() instanceof FastLoginView);
        assertEquals(saved, ((TextView) find("fendatro_tv_account")).getText().toString());
        find("fendatro_btn_switch_account").performClick();
        assertTrue(page() instanceof LoginByAccountView);
        // Back from the account page returns to the quick login page, where the enter button is
        // tapped.
        back();
        find("fendatro_btn_enter_game").performClick();
        until(() -> dialog() == null);
        assertEquals(saved, SDK.getInstance().getUser().getUsername());
    }

    @Test
    public void historyAnnouncementsOpenWithTheirList() throws Exception {
        // The fragment is added straight to the activity's content rather than into the dialog, so
        // find() is given its own view.
        Fragment fragment = new LoginDialog.HistoryAnnouncementFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = find(fragment.getView(), "fendatro_lv_history_announcement");
        assertTrue(list.getAdapter() instanceof CommonAdapter);
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
