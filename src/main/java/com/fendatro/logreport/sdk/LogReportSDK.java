/*
 * Connects the host SDK's lifecycle and event callbacks to Baidu action tracking. initLogReport
 * reads the Baidu action set id and secret key from string resources and starts BaiduAction, and
 * onCreateReport then sets the privacy status and reports the phone-state permission. Register and
 * pay events first send a signed POST asking the server whether to report. Only an accepted answer
 * logs the Baidu action and then calls reportToFendatro, which posts a confirmation back.
 * initLogReport has to run before any event, because until then bdAppId is 0 and every request
 * sends "0" as media_app_id.
 */
package com.fendatro.logreport.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;
import com.fendatro.PayParams;
import com.fendatro.logreport.LogReportAdapter;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.http.MediaCallback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

import org.json.JSONObject;

public class LogReportSDK extends LogReportAdapter {
    private String REGISTER ="register";
    private String PURCHASE ="purchase";
    /**
     * Returned by getAd_ID and sent as ad_id in every confirmation posted by reportToFendatro.
     */
    private String ad_id="8";
    /**
     * Keeps the default 0 until initLogReport parses the resource string.
     */
    long bdAppId;
    String sbdAppId;
    String bdAppKey;

    @Override
    public String getAd_ID() {
        return ad_id;
    }

    @Override
    public void initLogReport(Context context) {
        // Both values come from string resources looked up by name through RUtils, so the host app
        // must define these resource names.
        sbdAppId = context.getString(RUtils.addRInfo(context, "string", "FENDATRO_BD_USER_ACTION_SET_ID"));
        bdAppKey = context.getString(RUtils.addRInfo(context, "string", "FENDATRO_BD_APP_SECRET_KEY"));

        // Long.parseLong throws if the resource is not a plain number, and that happens before
        // BaiduAction.init, so Baidu is left uninitialised.
        bdAppId = Long.parseLong(sbdAppId);

        Log.i("bdAppId is "+bdAppId);

        //是否打印日志
        BaiduAction.setPrintLog(true);
        // 不允许读取系统剪切板
        BaiduAction.enableClip(false);
        BaiduAction.init(context, bdAppId, bdAppKey);

        BaiduAction.setActivateInterval(context, 7);
        Log.i("baidu init success");
    }

    @Override
    public void onCreateReport(Context context) {
        // Sets the privacy status before any permission result is reported.
        BaiduAction.setPrivacyStatus(1);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 低于6.0，不存在需要用户动态授权权限的问题，直接按已授权上报
            BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            // If the permission is not yet granted, nothing is reported here; the result reaches
            // Baidu only when the host forwards the user's answer to
            // onRequestPermissionResultReport.
            int status = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            // 检查是否已经获取到权限
            if (status == PackageManager.PERMISSION_GRANTED) {
                Log.i("baidu already has permission, invoke BaiduAction.onRequestPermissionResultReport");
                // 已有权限时立即上报授权结果
                BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
            }
        }
    }

    @Override
    public void onResumeReport(Activity activity) {
        Log.i("baidu onResumeReport");
    }

    @Override
    public void onRequestPermissionResultReport(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("baidu onRequestPermissionResultReport");
        // The adapter's own handling runs first, and then the same arguments go to Baidu
        // unchanged.
        super.onRequestPermissionResultReport(requestCode, permissions, grantResults);
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRegisterReport(Activity activity, String... args) {
        Log.i("baidu onRegisterReport");
        // This server call decides whether the registration counts. The onError below is empty, so
        // a failed request drops the event with no Baidu action and no confirmation.
        HttpUtils.getInstance().post()
                .url(BaseService.getSDK_UP_REGISTER_DATA_BD())
                .addParams("media_app_id", ""+bdAppId)
                .useCommMd5keyToSign()
                .build()
                .execute(new MediaCallback<BDRegisterBean>(BDRegisterBean.class) {
                    @Override
                    protected void onError(int errcode, String msg, String data) {
                    }

                    @Override
                    protected void onNext(BDRegisterBean bdRegisterBean) {
                        try {
                            Log.i(bdRegisterBean.getMsg());
                            // Only ret equal to 1 allows reporting; ret 0, for example, just logs
                            // the fail message and sends nothing to Baidu or back to the server.
                            boolean allowReport = (bdRegisterBean.getRet() == 1);
                            if (allowReport) {
                                Log.i("baidu onRegisterReport allow report");
                                BaiduAction.logAction("REGISTER");
                                Log.i("baidu onRegisterReport success");
                                // Registration has no order, so the confirmation is sent with a
                                // null order_id.
                                LogReportSDK.this.reportToFendatro(REGISTER, null);
                                Log.i("baidu reportToFendatro already done");
                            }else {
                                Log.i("baidu onRegisterReport fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        Log.i("baidu onLoginReport");
    }

    @Override
    public void onGetOrderReport(PayParams payParams) {//交易订单
        Log.i("baidu onGetOrderReport");
    }

    @Override
    public void onPayReport(PayParams payParams,String ordernumber, boolean paystate) {//交易付款
        Log.i("baidu onPayReport");
        // Asks the server about this order, identified by payParams' order id; the answer decides
        // whether and with what amount the purchase is logged.
        HttpUtils.getInstance().post()
                .url(BaseService.getSDK_UP_PAY_DATA_BD())
                .addParams("media_app_id", ""+bdAppId)
                .addParams("order_id", payParams.getOrderID())
                .useCommMd5keyToSign()
                .build()
                .execute(new Callback<BDPayBean>(BDPayBean.class) {
                    @Override
                    protected void onError(int errcode, String msg, String data) {
                    }

                    @Override
                    protected void onNext(BDPayBean bdPayBean) {
                        try {
                            Log.i("baidu onPayReport allow report");
                            // A missing info object throws here, and the catch below then skips
                            // both the Baidu purchase and reportToFendatro.
                            int money = bdPayBean.getInfo().getMoney();
                            // The amount comes from the server response, not from payParams; if
                            // info money is 600, Baidu receives {"purchase_money":600}.
                            JSONObject properties=new JSONObject();
                            properties.put("purchase_money", money);
                            BaiduAction.logAction("PURCHASE", properties);//交易付款
                            Log.i("baidu onPayReport success");

                            // Reached only if the Baidu call above threw nothing, and it sends the
                            // same order id the server check used.
                            LogReportSDK.this.reportToFendatro(PURCHASE, payParams.getOrderID());
                            Log.i("baidu reportToFendatro already done");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRegisterErrorReport(int stateCode, String ret, String... extList) {
        Log.i("baidu onRegisterErrorReport");
    }

    /**
     * Posts a signed confirmation carrying ad_id, the lowercase action type from the fields and
     * media_app_id. The outcome is only logged, with no retry, so a failed confirmation is lost.
     */
    private void reportToFendatro(String action_type, String order_id) {
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_BDREPORT_SUC())
                .addParams("ad_id", ad_id)
                .addParams("action_type", action_type)
                .addParams("order_id", order_id)
                .addParams("media_app_id", ""+bdAppId)
                .useCommMd5keyToSign()
                .build()
                .execute(new Callback<BDReportBean>(BDReportBean.class) {
                    @Override
                    protected void onError(int errcode, String msg, String data) {
                        Log.i("bd reportToFendatro error");
                    }

                    @Override
                    protected void onNext(BDReportBean bdReportBean) {
                        Log.i("bd reportToFendatro success");
                    }
                });
    }
}
