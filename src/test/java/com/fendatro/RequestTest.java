/*
 * Exercises the SDK's HTTP layer against the backend. The cases are signing and ids on posts, the
 * common-key sign that /bd/ paths are checked with, encrypted bodies, and how error answers reach
 * Callback versus MediaCallback. They also cover HTTP status texts, an unreachable server and the
 * progress dialog. run() executes a built request and waits until a callback has set result, which
 * each test then compares. Plain calls use a LoginReturn Callback whose onError writes the code
 * and message. Media calls use a BDRegisterBean MediaCallback whose onNext writes ret and msg.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.fendatro.logreport.sdk.BDRegisterBean;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.http.HttpRequestBuilder;
import com.fendatro.sdk.net.http.MediaCallback;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.Map;

public class RequestTest extends SdkTestBase {
    /**
     * Holds a LoginReturn or a "code message" string; run() sets it to null before each request,
     * so until() waits for the new answer.
     */
    private Object result;

    private void run(HttpRequestBuilder builder, boolean media) throws InterruptedException {
        result = null;
        builder.build().execute(media ? new MediaCallback<BDRegisterBean>(BDRegisterBean.class) {
            @Override
            protected void onNext(BDRegisterBean b) {
                result = b.getRet() + " " + b.getMsg();
            }
        } : new Callback<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn b) {
                result = b;
            }

            @Override
            protected void onError(int errcode, String msg, String data) {
                result = errcode + " " + msg;
            }
        });
        // Fails the test with "timed out" if no callback fires within the wait that until()
        // allows.
        until(() -> result != null);
    }

    /**
     * Puts req with password secret on the backend each time, so "secret" logs in and any other
     * password gets the backend's error answer.
     */
    private HttpRequestBuilder login(String password) {
        backend.accounts.put("req", "secret");
        return HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", "req").addParams("password", password);
    }

    @Test
    public void postIsSignedAndCarriesTheIds() throws Exception {
        run(login("secret"), false);
        assertEquals("req", ((LoginReturn) result).getInfo().getUname());
        Map<String, String> sent = lastRequest("login");
        // The backend checks the sign as the MD5 of the app key followed by the time, so the test
        // recomputes it from the time that was sent.
        assertEquals(MD5.getMD5String(BaseInfo.gAppKey + sent.get("time")), sent.get("sign"));
        assertEquals("1001", sent.get("appid"));
        // The query must carry a 32-hex-digit request_id and then the SDK's current trace id.
        assertTrue(sent.get("query").matches("request_id=[0-9a-f]{32}&trace_id=" + BaseService.getTrace_id()));
    }

    @Test
    public void commonKeySignIsAcceptedAndAnOverwrittenOneRefused() throws Exception {
        // useCommMd5keyToSign signs with the common key that the backend applies to /bd/ paths,
        // and 12345 matches the backend's configured app id, so the answer is "allowed".
        run(HttpUtils.getInstance().post().url(BaseService.getSDK_UP_REGISTER_DATA_BD())
                .addParams("media_app_id", "12345").useCommMd5keyToSign(), true);
        assertEquals("1 allowed", result);
        // overWrite replaces the sign after it was computed, so the backend refuses the request,
        // and the ret-0 answer reaches the plain callback's onError.
        run(HttpUtils.getInstance().post().url(BaseService.getURL_BDREPORT_SUC()).useCommMd5keyToSign()
                .overWrite("sign", "forged"), false);
        assertEquals("0 sign error", result);
    }

    @Test
    public void encryptedRequestIsOpenedAndItsAnswerDecrypted() throws Exception {
        // Encryption sends the parameters inside special_info, and the backend answers encrypted,
        // so a readable uname shows the answer was decrypted.
        run(((PostFormBuilder) login("secret")).enableEncrypt(true), false);
        assertEquals("req", ((LoginReturn) result).getInfo().getUname());
        assertEquals("true", lastRequest("login").get("encrypted"));
    }

    @Test
    public void errorAnswerGoesToOnErrorButToMediaCallbackOnNext() throws Exception {
        run(login("wrong"), false);
        // The same ret-0 answer gives the same text through onError on a plain Callback and
        // through onNext on a MediaCallback.
        assertEquals("0 账号或密码错误", result);
        run(login("wrong"), true);
        assertEquals("0 账号或密码错误", result);
    }

    @Test
    public void httpErrorsCarryTheirTextsAndNoServerIsAnError() throws Exception {
        // A local server on a free port that answers each request with the status named in its
        // path, and no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), -1);
            exchange.close();
        });
        server.start();
        String[] texts = {"401 请求未授权", "403 请求被拒绝", "404 请求的地址不存在", "405 请求方式不被允许"};
        for (String text : texts) {
            // The path is the first three characters of the expected text, so "/401" must produce
            // the full 401 text from the list.
            run(HttpUtils.getInstance().post().url("http://127.0.0.1:" + server.getAddress().getPort() + "/" + text.substring(0, 3)), false);
            assertEquals(text, result);
        }
        server.stop(0);
        // After the stop, nothing listens on that port, and the failure is expected to reach
        // onError with code -1.
        run(HttpUtils.getInstance().post().url("http://127.0.0.1:" + server.getAddress().getPort() + "/"), false);
        assertTrue(((String) result).startsWith("-1 "));
    }

    @Test
    public void progressDialogShowsWhileTheRequestRuns() throws Exception {
        result = null;
        login("secret").isShowprogressDia(activity, true, "请稍候").build()
                .execute(new Callback<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn b) {
                        result = b;
                    }
                });
        // Read straight after execute(), so the progress dialog must be shown at once rather than
        // on a later looper turn.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        until(() -> result != null);
        // The dialog must be hidden once the callback has delivered the result.
        assertFalse(progress.isShowing());
    }
}
