/*
 * Drives the demo game through the SDK's login dialog with the helpers of SdkTestBase. It checks
 * the first page, taps the registration button and waits for the dialog to close. It then compares
 * the text of the content view's first child with the user the SDK reports.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.login.RegisterQuickView;

import org.junit.Test;

/**
 * The demo game's run: `mvn -B test -Dtest=DemoGameTest` prints the page the login dialog opens on
 * and what the game shows after a one-key registration.
 */
public class DemoGameTest extends SdkTestBase {
    @Test
    public void startOpensLoginDialogAndReportsTheLogin() throws Exception {
        openDialog();
        System.out.println("login dialog opened on: " + page().getClass().getSimpleName());
        assertTrue(page() instanceof RegisterQuickView);

        Button register = find("fendatro_btn_login_account");
        // The expected label is literal, so a text change in the layout fails the test here.
        assertEquals("注册", register.getText().toString());
        register.performClick();
        // The checks below read the game's screen only after dialog() returns null.
        until(() -> dialog() == null);
        TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("game shows: " + shown.getText());
        assertEquals("已登录: " + SDK.getInstance().getUser().getUsername(), shown.getText().toString());
    }
}
