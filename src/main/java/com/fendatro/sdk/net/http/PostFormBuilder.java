/*
 * Builds a POST request by collecting form parameters, turning them into a body string and handing
 * everything to PostFormRequest through a ParamsBus. The parameter map is filled lazily: the first
 * mutator that finds params null calls initParams, which loads a set of common device, app and
 * signing fields before any caller entries go in. The URL setters first pull out any request_id
 * already in the URL, then append a fresh one when absent. build() is the final step: it
 * serialises the map either as key=value pairs or, when encryption is on, as JSON that is
 * AES-encrypted into a single special_info field.
 */
package com.fendatro.sdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.Okhttp.HttpActionParams;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.GetSingInfoUtils;
import com.fendatro.sdk.utils.HardWareUtils;
import com.fendatro.sdk.utils.MobileInfoUtil;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFormBuilder extends HttpRequestBuilder {
    /**
     * Body string produced by build(); it is plain form text or the special_info payload,
     * depending on isEncrypt.
     */
    private String mParameters;

    private List<FileInput> files = new ArrayList<>();
    private String msg = "加载中...";
    /**
     * Unix time in seconds captured by initParams; useCommMd5keyToSign reuses it so both
     * signatures rest on the same timestamp sent as "time".
     */
    long time = 0;
    private ParamsBus paramsBus;


    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

    }


    public PostFormBuilder() {

    }


    /**
     * Unlike url(String), the constructors add only a request_id and no trace_id.
     */
    public PostFormBuilder(String url) {
        //添加分离出url，requestId
        separateRequestId(url);
        url = addRequestId(url);
        this.url = url;
    }

    public PostFormBuilder(String url, boolean enableEncrypt) {
        //添加分离出url，requestId
        separateRequestId(url);
        url = addRequestId(url);
        this.url = url;
        this.isEncrypt = enableEncrypt;
    }


    public PostFormBuilder enableEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
        return this;
    }


    @Override
    public PostFormBuilder url(String url) {
        //添加分离出url，requestId
        separateRequestId(url);
        // Order matters: separateRequestId keeps a request_id already in the URL, and addRequestId
        // only generates one when none is present.
        url = addRequestId(url);
        url = addTraceId(url);
        this.url = url;
        return this;
    }

    @Override
    public PostFormBuilder addMapParams(Map<String, String> params) {
        if (this.params == null){
            initParams();
        }
        this.params.putAll(params);
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Replaces the whole map, so initParams never runs for it and build() sends only these entries
     * without the common fields.
     */
    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }


    @Override
    public HttpRequestBuilder addDo(String doWhat) {

        if (params == null) {
            initParams();
        }
        if (!TextUtils.isEmpty(doWhat))
            params.put("do", doWhat);
        return this;
    }


    /**
     * Keys go into an IdentityHashMap, which compares keys by reference. Two equal-text keys that
     * are distinct String objects can therefore both remain. Literal keys are interned, so a
     * second put with the same literal replaces the earlier value.
     */
    private void initParams() {
        Context context = BaseInfo.gContext;
        if (context == null) {
            context = SDK.getInstance().application;
        }
        String appId = BaseInfo.gAppId;

        time = System.currentTimeMillis() / 1000;


        // Signature is MD5 of the app key followed by the seconds timestamp. For example, key "k"
        // at time 1700000000 hashes "k1700000000".
        String signature = MD5.getMD5String(BaseInfo.gAppKey + time);

        params = new IdentityHashMap<>();
        params.put("time", "" + time);
        params.put("sign", signature);


        params.put("os", "android");

        // Separate from "time": this is the full millisecond clock, read again rather than derived
        // from time.
        params.put("millisecond", String.valueOf(System.currentTimeMillis()));

        params.put("appid", appId);

        params.put("agent_id", CommonUtils.getAgentId(context));
        params.put("site_id", CommonUtils.getSiteId(context));

        params.put("pack_agent_id", CommonUtils.getPackageAgentId(context));
        params.put("pack_site_id", CommonUtils.getPackageSiteId(context));

        params.put("version", "1.7.3");
        params.put("sdk_version", "1.7.3");


        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        //Android版本
        params.put("system_version", SystemUtil.getSystemVersion());
        //网络类型
        params.put("mnos", SystemUtil.getNetworkType(context) + "");

        params.put("mtype", BaseInfo.gChannelId);

        params.put("uuid", CommonUtils.getDeviceParams(context));

        params.put("oaid", BaseInfo.gOAId);

        String media = SDK.getInstance().getSDKParams().getString("media");
        // A blank media value is sent as an empty string rather than being left out.
        params.put("media", TextUtils.isEmpty(media) ? "" : media);

        params.put("app_version", CommonUtils.getVersion(context));

        params.put("ipv4", BaseInfo.ipv4);
        params.put("ipv6", BaseInfo.ipv6);

        params.put("sdk_version_code", CommonUtils.getSdkVersionInt());
        params.put("game_version_code", CommonUtils.getVersionInt(context));
        params.put("phpsessid", BaseInfo.tempPhpsessid);

        boolean isTransferIfLogin = CommonUtils.getBooleanFromMetaData(context, "FENDATRO_LOGIN_TRANSFER_PACKAGE");
        params.put("transfer_type", isTransferIfLogin ? "1" : "0");

        params.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));

        params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));

        params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));

        params.put("cpu", HardWareUtils.getCPU());

        params.put("memory", MobileInfoUtil.getRamTotalMemory());
        params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));

        params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
        params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrequency());
        params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
        params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
        params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
        params.put("resolution", MobileInfoUtil.getScreenResolution(context));

        params.put("p_name", SDK.getInstance().application.getPackageName());
        params.put("s_info", BaseInfo.gDes);


        if (!TextUtils.isEmpty(BaseInfo.media_site_id)){
            params.put("media_site_id", BaseInfo.media_site_id);
        }else{
            params.put("media_site_id", "");
        }


        // Anything other than the exact stored value "first", including a missing entry, sends
        // is_no_auth=1.
        String is_first = (String) SPUtils.get(context,"FIRST","");

        if (!TextUtils.isEmpty(is_first)&&is_first.equals("first")){
            params.put("is_no_auth","0");
        }else{
            params.put("is_no_auth","1");
        }




        // User id and name are added only when a user is present; otherwise the keys are absent,
        // not empty.
        if (SDK.getInstance().getUser() != null){
            params.put("user_id", SDK.getInstance().getUser().getUserID() + "");
            params.put("user_name", SDK.getInstance().getUser().getUsername());
        }

    }

    @Override
    public HttpRequestBuilder addParams(Map<String, String> map) {

        if (params == null) {
            initParams();
        }
        // Unlike addParams(key, value), entries here are copied as-is, including empty or null
        // values.
        params.putAll(map);
        return this;
    }

    public HttpRequestBuilder overWrite(String key, String value){
        if (params == null) {
            initParams();
        }
        // The remove step matters only for the identity map: it drops an entry whose key is the
        // same String object as the one given.
        params.remove(key);
        params.put(key, value);
        return this;
    }

    public PostFormBuilder useCommMd5keyToSign() {
        if (params == null) {
            initParams();
        }
        // Replaces "sign" with one based on a different key string but the same time value
        // captured by initParams.
        String signature = MD5.getMD5String("YOUR_COMMON_MD5_SIGN_KEY" + time);
        params.put("sign", signature);

        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String value) {
        if (params == null) {
            initParams();
        }

        // Pairs with an empty or null key or value are skipped silently, so a common field cannot
        // be blanked this way.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            params.put(key, value);
        return this;
    }

    public PostFormBuilder connectType(String connectType) {
        this.connectType = connectType;return this;
    }

    public PostFormBuilder isCrashCallback(Activity activity, boolean isCrashCallback) {
        this.mActivity = activity;
        this.isCrashCallback = isCrashCallback;return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {

        // Ensures the common fields exist even when no parameter method was called before build().
        if (params == null) {
            initParams();
        }

        if (isEncrypt) {
            mParameters = appendParamsToJson(params);
        } else {
            mParameters = appendParams(url, params);
        }


        paramsBus = new ParamsBus();
        paramsBus.setUrl(url);
        paramsBus.setmActivity(mActivity);
        paramsBus.setTag(tag);
        paramsBus.setRequestId(requestId);
        paramsBus.setParams(params);
        paramsBus.setHeaders(headers);
        paramsBus.setConnectType(connectType);
        paramsBus.setIsCrashCallback(isCrashCallback);
        paramsBus.setShowprogressDia(isShowprogressDia);
        paramsBus.setDiaMsg(msg);
        // The plain JSON text is swapped for one form field holding the AES output; AESencrypt is
        // given the same paramsBus that is sent with the request.
        if (isEncrypt) {
            mParameters = "special_info=" + AESUtil.AESencrypt(mParameters, paramsBus);
        }
        paramsBus.setmParameters(mParameters);

        // Always a POST, whether or not the body is encrypted.
        return new PostFormRequest(paramsBus, files).setMethod(HttpActionParams.PostMethod).build();
    }

    private String appendParamsToJson(Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();

        // A JSONException on one key is printed and that key is skipped; the rest are still
        // serialised.
        for (String key : params.keySet()) {
            String val = params.get(key);
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }


    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            // Values are joined without encoding, in the map's own iteration order. For example,
            // {a=1, b=2} gives "a=1&b=2&", which the trim below turns into "a=1&b=2".
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        // drop the trailing "&"
        if (sb.length() > 0) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        this.msg = msg;
        return this;
    }

    /**
     * The new id is MD5 of the app key, the current milliseconds and a random number below 65535.
     * It is computed even when the URL already has one. In that case the URL comes back unchanged
     * and requestId keeps the value taken by separateRequestId.
     */
    public String addRequestId(String url) {
        if (!TextUtils.isEmpty(url)) {
            long time = System.currentTimeMillis();
            StringBuilder stringBuilder = new StringBuilder(url);
            String request_id = MD5.getMD5String(BaseInfo.gAppKey + time + new Random().nextInt(65535));
            if (!url.contains("request_id")) {
                // Picks the separator based on whether a query string already exists. For example,
                // "/api/pay" becomes "/api/pay?request_id=<md5>", and "/api/pay?x=1" becomes
                // "/api/pay?x=1&request_id=<md5>".
                if (url.contains("?")) {
                    stringBuilder.append("&").append("request_id=").append(request_id);
                } else {
                    stringBuilder.append("?").append("request_id=").append(request_id);
                }
                this.requestId = request_id;
            }
            url = stringBuilder.toString();
        }
        return url;
    }

    public String addTraceId(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder stringBuilder = new StringBuilder(url);
            // Any URL that already contains "trace_id" is left unchanged; otherwise the id from
            // BaseService is added with the same "?" or "&" rule as the request_id.
            if (!url.contains("trace_id")) {
                if (url.contains("?")) {
                    stringBuilder.append("&").append("trace_id=" + BaseService.getTrace_id());
                } else {
                    stringBuilder.append("?").append("trace_id=" + BaseService.getTrace_id());
                }
            }
            url = stringBuilder.toString();
        }
        return url;
    }

    /**
     * Requires a non-null url. It reads the text after "request_id=" up to the next "&". For
     * example, "a?request_id=abc&x=1" yields "abc".
     */
    private void separateRequestId(String url) {
        if (url.contains("request_id")) {
            String requestId_Split = "request_id=";
            String requestId = url.split(requestId_Split)[1].split("&")[0];
            this.requestId = requestId;
        }

    }
}
