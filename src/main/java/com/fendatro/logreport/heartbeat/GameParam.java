/*
 * Collects app, channel and device attributes into a string map for the reporter that asks through
 * IGameParam. The first call fills the map from BaseInfo's static fields, from CommonUtils and
 * DeviceUtil, and from the application held by TaskMaker's instance. Later calls return that same
 * map instance without reading anything again, so values such as network type stay as they were at
 * the first call.
 */
package com.fendatro.logreport.heartbeat;

import com.fendatro.reporter.DeviceUtil;
import com.fendatro.reporter.IGameParam;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

import java.util.HashMap;

public class GameParam implements IGameParam {
    /**
     * Null until the first getGameParams call, and after that it holds the cached map for good.
     */
    private HashMap<String, String> gameParams = null;

    @Override
    public HashMap<String, String> getGameParams() {
        // Return the existing instance so callers share one map; any change a caller makes to it
        // is seen by all later callers.
        if (gameParams != null) {
            return gameParams;
        }
        gameParams = new HashMap<String, String>();

        gameParams.put("appid", BaseInfo.gAppId);
        gameParams.put("app_key", BaseInfo.gAppKey);
        // The three version keys get the same fixed literal rather than a value read from the
        // build or from BaseInfo.
        gameParams.put("kdVersion", "1.7.3");
        gameParams.put("sdkversion", "1.7.3");
        gameParams.put("sdkVersionCode", "1.7.3");
        gameParams.put("mtype", BaseInfo.gChannelId);
        // TaskMaker's application has to be available at the first call, because both ids are read
        // through it.
        gameParams.put("agent_id", CommonUtils.getAgentId(TaskMaker.getInstance().getApplication()));
        gameParams.put("placeid", CommonUtils.getSiteId(TaskMaker.getInstance().getApplication()));

        gameParams.put("os", DeviceUtil.getOs());
        // The version name is read once and stored under both "version" and "appVersion".
        String version = DeviceUtil.getAppVersionName();
        gameParams.put("version", version);
        gameParams.put("appVersion", version);
        gameParams.put("appName", DeviceUtil.getAppName(TaskMaker.getInstance().getApplication()));
        gameParams.put("appVersionCode", DeviceUtil.getAppVersionCode());
        gameParams.put("devicebrand", DeviceUtil.getDeviceBrand());
        gameParams.put("model", DeviceUtil.getDeviceModel());

        gameParams.put("systemversion", DeviceUtil.getSystemVersion());
        gameParams.put("mnos", DeviceUtil.getNetworkType());
        gameParams.put("uuid", DeviceUtil.getUUID());

        gameParams.put("memory", DeviceUtil.getMemory());
        gameParams.put("cpu_name", DeviceUtil.getCpuHardWare());
        // CPU count is numeric and is turned into a string, because the map only holds strings.
        gameParams.put("cpu_count", String.valueOf(DeviceUtil.getCpuCount()));
        gameParams.put("cpu_max_frequency", DeviceUtil.getCpuMaxFrequency());
        gameParams.put("disk_size", DeviceUtil.getDiskSize());
        gameParams.put("remain_disk_size", DeviceUtil.getRemainDiskSize());
        gameParams.put("resolution", DeviceUtil.getResolution());
        return gameParams;
    }
}
