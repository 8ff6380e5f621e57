/*
 * Checks device-side parts of the SDK against the demo game that SdkTestBase starts. The tests
 * cover how the OAID is taken from Tattoo or MDIDHelper and carried in reports, and that
 * OaidUtil.clear drops callbacks still pending. They also check that GameParam builds its map once
 * from the device, and that WzAdvertLifeCycle hands ad show results to one observer at a time.
 * before() seeds both OAID sources ahead of the game's start. Every listener and OAID callback
 * appends to the shared delivered list, so one list comparison checks both the order and the
 * receiver.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.logreport.heartbeat.GameParam;
import com.fendatro.oaid.OaidUtil;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.MDIDHelper;
import com.u2020.sdk.env.Tattoo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import lifecycle.WzAdvertLifeCycle;

public class DeviceTest extends SdkTestBase {
    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test.
     */
    private final List<String> delivered = new ArrayList<>();

    @Override
    protected void before() {
        // Set in before() rather than in a test, because SdkTestBase calls before() ahead of
        // building DemoActivity, and the game reads the OAID when it starts.
        Tattoo.oaid = "tattoo-oaid";
        MDIDHelper.oaid = "mdid-oaid";
    }

    @Test
    public void initStoresTheOaidAndRequestsSendIt() throws Exception {
        // Startup is expected to copy the Tattoo value, not the MDIDHelper one, into
        // BaseInfo.gOAId.
        until(() -> "tattoo-oaid".equals(BaseInfo.gOAId));
        LogReportUtils.getDefault().onReportInterval("1");
        // Several report_interval requests may arrive, and lastRequest returns the newest, so the
        // wait lasts until the newest one carries step 1.
        until(() -> lastRequest("report_interval") != null && "1".equals(lastRequest("report_interval").get("step")));
        assertEquals("tattoo-oaid", lastRequest("report_interval").get("oaid"));
    }

    @Test
    public void emptyTattooAnswerFallsBackOnlyThroughGetOaid() throws Exception {
        // With Tattoo answering empty, getOaid is expected to fall back to MDIDHelper, while
        // getOaidFromTattoo passes the empty answer on; the expected list ["mdid-oaid", ""]
        // encodes that order.
        Tattoo.oaid = "";
        new OaidUtil(delivered::add).getOaid(activity);
        until(() -> delivered.size() == 1);
        new OaidUtil(delivered::add).getOaidFromTattoo(activity);
        until(() -> delivered.size() == 2);
        assertEquals(List.of("mdid-oaid", ""), delivered);
    }

    @Test
    public void clearDropsAQueuedAnswerAndOneThatComesLater() throws Exception {
        OaidUtil oaidUtil = new OaidUtil(delivered::add);
        oaidUtil.getOaidFromTattoo(activity);
        // Spins until the main looper has a message queued, so clear() runs while the Tattoo
        // answer is posted but not yet delivered.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        oaidUtil.clear();
        // The condition is already true, so this only drains the looper, running the queued
        // callback that clear() must have dropped.
        until(() -> true);
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions on background threads would not fail the test by themselves, so they are
        // collected and asserted empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Snapshot of the live threads, so the loop below joins only the threads that the second
        // getOaidFromTattoo starts, and its late answer lands before the asserts.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        oaidUtil.getOaidFromTattoo(activity);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(thread)) {
                thread.join();
            }
        }
        // Restores the default handler so that later tests in the same JVM are not affected.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
        assertEquals(List.of(), delivered);
    }

    @Test
    public void gameParamsAreReadOnceFromTheDevice() {
        GameParam gameParam = new GameParam();
        HashMap<String, String> params = gameParam.getGameParams();
        for (String key : params.keySet()) {
            // The key is passed as the assertion message, so a failure names the key whose value
            // is null.
            assertNotNull(key, params.get(key));
        }
        assertEquals("android", params.get("os"));
        assertEquals("1.0", params.get("version"));
        assertEquals(params.get("version"), params.get("appVersion"));
        assertEquals("Fendatro Demo", params.get("appName"));
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), params.get("cpu_count"));
        // Expected to match the size of Robolectric's default display.
        assertEquals("320x470", params.get("resolution"));
        // Getting the same instance back shows that the map is built once and then reused.
        assertSame(params, gameParam.getGameParams());
    }

    @Test
    public void adShowReachesTheFirstListenerOnly() {
        WzAdvertLifeCycle lifeCycle = WzAdvertLifeCycle.provide();
        // provide() hands out one shared instance, so observers added here outlive the test unless
        // they are removed.
        assertSame(lifeCycle, WzAdvertLifeCycle.provide());
        WzAdvertLifeCycle.WzAdvertShowListener first = listener("first");
        WzAdvertLifeCycle.WzAdvertShowListener second = listener("second");
        lifeCycle.addObserver(first);
        lifeCycle.addObserver(second);
        lifeCycle.notifySuccess();
        // The failure also reaches only the first listener, which formats it as its name, the code
        // and the message.
        lifeCycle.notifyFail(3, "no fill");
        lifeCycle.removeObserver(first);
        // Once the first listener is removed, the second one receives the next notification.
        lifeCycle.notifySuccess();
        // Removing the second listener as well leaves the shared lifecycle without observers from
        // this test.
        lifeCycle.removeObserver(second);
        assertEquals(List.of("first shown", "first 3 no fill", "second shown"), delivered);
    }

    /**
     * Returns a listener that records each callback in delivered, prefixed with the given name.
     */
    private WzAdvertLifeCycle.WzAdvertShowListener listener(String name) {
        return new WzAdvertLifeCycle.WzAdvertShowListener() {
            @Override
            public void onShowSuccess() {
                delivered.add(name + " shown");
            }

            @Override
            public void onShowFail(int errCode, String errMsg) {
                delivered.add(name + " " + errCode + " " + errMsg);
            }
        };
    }
}
