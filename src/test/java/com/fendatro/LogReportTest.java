/*
 * Tests the ad-action reporting in LogReportUtils. The tests cover what is logged under the
 * BaiduAction tag at start and on permission results, and how register and pay reports depend on
 * the backend's answers from /bd/register and /bd/pay before a /bd/report request goes out.
 * Assertions read Robolectric's ShadowLog by tag. Any test that repeats a step first clears both
 * the log and the backend's request list, so the earlier run cannot satisfy the later checks.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.LoginReturn;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class LogReportTest extends SdkTestBase {
    /**
     * Returns only the message text of every line logged under the tag, oldest first.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Builds a PayParams that carries only an order id.
     */
    private static PayParams order(String id) {
        PayParams payParams = new PayParams();
        payParams.setOrderID(id);
        return payParams;
    }

    @Test
    public void initReadsTheBaiduStringsAndPermissionIsPassedOnlyWhenGranted() {
        assertTrue(logs("BaiduAction").contains("init 12345 demo_bd_secret_key"));
        String granted = "onRequestPermissionsResult 1024 [android.permission.READ_PHONE_STATE] [0]";
        // The game started without READ_PHONE_STATE granted, so no result for request code 1024
        // may have been passed on yet.
        assertFalse(logs("BaiduAction").contains(granted));
        // After the grant, calling onCreateReport again is expected to pass on a granted result
        // (0, PERMISSION_GRANTED) for request code 1024.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LogReportUtils.getDefault().onCreateReport(activity);
        assertTrue(logs("BaiduAction").contains(granted));
        // A denied result (-1) that reaches the activity should be passed on unchanged, with its
        // own request code and permission.
        activity.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{-1});
        assertTrue(logs("BaiduAction").contains("onRequestPermissionsResult 7 [p] [-1]"));
    }

    @Test
    public void registerReportNeedsTheBackendsApproval() throws Exception {
        LogReportUtils.getDefault().onRegisterSuccReport(activity, "someone");
        until(() -> lastRequest("/bd/report") != null);
        assertEquals("register", lastRequest("/bd/report").get("action_type"));
        assertTrue(logs("BaiduAction").contains("logAction REGISTER"));

        ShadowLog.clear();
        backend.requests.clear();
        // Any id other than the 12345 set in SdkTestBase makes /bd/register answer "not allowed",
        // so the register action must not be logged.
        backend.bdAppId = "99999";
        LogReportUtils.getDefault().onRegisterSuccReport(activity, "someone");
        // Waiting for the failure line, rather than for a request, makes sure the approval answer
        // was handled before the negative assert.
        until(() -> logs("fendatro").contains("baidu onRegisterReport fail"));
        assertFalse(logs("BaiduAction").contains("logAction REGISTER"));
    }

    @Test
    public void payReportSendsTheBackendsAmount() throws Exception {
        // The backend answers /bd/pay for this order with 600, which the expected log line shows
        // passed through as purchase_money.
        backend.orders.put("order-1", 600);
        LogReportUtils.getDefault().onPayReport(order("order-1"), "order-1", true);
        until(() -> lastRequest("/bd/report") != null);
        assertEquals("purchase", lastRequest("/bd/report").get("action_type"));
        assertEquals("order-1", lastRequest("/bd/report").get("order_id"));
        assertTrue(logs("BaiduAction").contains("logAction PURCHASE {\"purchase_money\":600}"));

        ShadowLog.clear();
        backend.requests.clear();
        // The backend answers "no such order" for an id it does not hold.
        LogReportUtils.getDefault().onPayReport(order("unknown"), "unknown", true);
        until(() -> lastRequest("/bd/pay") != null);
        // The refusal leaves nothing to wait for, so the test sleeps and drains the looper before
        // asserting that no report was sent.
        Thread.sleep(300);
        until(() -> true);
        assertFalse(logs("fendatro").contains("baidu onPayReport allow report"));
        assertEquals(null, lastRequest("/bd/report"));
    }

    @Test
    public void gameCallsReachTheLogOnlyHandlers() {
        LogReportUtils.getDefault().onLoginReport(new LoginReturn());
        LogReportUtils.getDefault().onGetOrderReport(order("o"));
        LogReportUtils.getDefault().onRegisterErrorReport(1, "ret");
        // No call above triggers onResumeReport, so its line comes from the game's start; the
        // other three lines come from the three calls just made.
        assertTrue(logs("fendatro").containsAll(List.of("baidu onResumeReport", "baidu onLoginReport",
                "baidu onGetOrderReport", "baidu onRegisterErrorReport")));
    }
}
