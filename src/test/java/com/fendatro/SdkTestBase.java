/*
 * Shared Robolectric setup for the SDK tests. Before each test it makes sure one Backend serves on
 * the port of the SDK's configured base URL, resets the backend's switches and request log, and
 * clears EventBus's default instance. It then runs the subclass hook and builds DemoActivity,
 * whose start opens the login dialog. The helpers poll conditions while pumping the main looper,
 * find views by id name, change manifest metadata, and read the newest backend request.
 */
package com.fendatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fendatro.demo.DemoActivity;
import com.fendatro.sdk.login.LoginDialog;
import com.fendatro.sdk.utils.CommonUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import de.greenrobot.event.EventBus;

/**
 * Starts the backend stand-in once, at the address the manifest gives the SDK, and the demo game,
 * whose start opens the login dialog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static so that one server and port serve every test in the JVM; accounts, orders and codes
     * persist across tests, and only the fields reset below are per test.
     */
    protected static Backend backend;
    protected DemoActivity activity;

    @Before
    public void startGame() throws Exception {
        if (backend == null) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            backend = new Backend(CommonUtils.getStringFromMetaData(app, "FENDATRO_APP_KEY"),
                    app.getString(app.getResources().getIdentifier("FENDATRO_BD_USER_ACTION_SET_ID", "string", app.getPackageName())));
            // The port comes from FENDATRO_BASE_URL, so the SDK's requests reach this server.
            backend.start(Uri.parse(CommonUtils.getStringFromMetaData(app, "FENDATRO_BASE_URL")).getPort());
        }
        backend.requests.clear();
        backend.bdAppId = "12345";
        backend.canNormalLogin = backend.canMobileLogin = backend.canNormalReg = 1;
        backend.agreementUrl = backend.privacyUrl = "";
        // Clears EventBus's static default instance, so that subscribers registered by an earlier
        // test's activity get no events from this test.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        SDK.getInstance().application = RuntimeEnvironment.getApplication();
        before();
        // Robolectric's setup() runs the activity through create, start and resume, so the game's
        // start, including the login dialog, has begun when a test body runs.
        activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
    }

    /** Runs before the game starts. */
    protected void before() {
    }

    /**
     * Edits the metadata in Robolectric's live package info, so only code that reads it afterwards
     * sees the change; tests reopen the dialog for that reason.
     */
    protected static void setting(String name, boolean value) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean(name, value);
    }

    /**
     * Polls up to 500 times, about 10 ms apart, idling the main looper each time, then idles once
     * more and asserts; until(() -> true) therefore just drains the looper once.
     */
    protected static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    protected LoginDialog dialog() {
        // Null once the dialog has been dismissed and removed.
        return (LoginDialog) activity.getFragmentManager().findFragmentByTag("LoginDialog");
    }

    protected LoginDialog openDialog() throws InterruptedException {
        // Waits for the view as well, because find() searches the dialog's view.
        until(() -> dialog() != null && dialog().getView() != null);
        return dialog();
    }

    /** Closes the dialog and opens it anew, as the game's login call does. */
    protected void reopen() throws InterruptedException {
        dialog().dismiss();
        until(() -> dialog() == null);
        // The game's login call opens the dialog again.
        SDK.getInstance().login(activity);
        openDialog();
    }

    protected <T extends View> T find(String id) {
        return find(dialog().getView(), id);
    }

    protected <T extends View> T find(View root, String id) {
        // Generic, so the cast happens at the caller's assignment, and a wrong view type fails
        // there.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    protected View page() {
        return ((ViewGroup) find("fendatro_linearlayout_logincontrol")).getChildAt(0);
    }

    /** The last request the backend got with this do (or at this path). */
    protected static Map<String, String> lastRequest(String doOrPath) {
        // Searches from the end, so the newest matching request is returned.
        for (int i = backend.requests.size() - 1; i >= 0; i--) {
            Map<String, String> request = backend.requests.get(i);
            if (doOrPath.equals(request.get("do")) || doOrPath.equals(request.get("path"))) {
                return request;
            }
        }
        return null;
    }
}
