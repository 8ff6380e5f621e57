/*
 * A sample host activity that drives the SDK's whole lifecycle. It registers for EventBus,
 * initialises the SDK, forwards lifecycle and permission callbacks to LogReportUtils and starts
 * login; its label changes when a LoginEvent with code 1 arrives.
 */
package com.fendatro.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;

import de.greenrobot.event.EventBus;

/**
 * The demo game: starts the SDK, opens its login dialog and shows who logged in.
 */
public class DemoActivity extends Activity {
    private TextView mTV_User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTV_User = new TextView(this);
        mTV_User.setText("未登录");
        setContentView(mTV_User);
        // Registers before login starts, so the LoginEvent posted on success reaches this
        // activity.
        EventBus.getDefault().register(this);
        // Must come before onCreateReport, because LogReportUtils creates its adapter inside
        // SDK.init; called earlier, the report would use a null adapter.
        SDK.getInstance().init(this);
        LogReportUtils.getDefault().onCreateReport(this);
        SDK.getInstance().login(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogReportUtils.getDefault().onResumeReport(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogReportUtils.getDefault().onRequestPermissionResultReport(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers events to methods named onEventMainThread on the main thread, so the
     * TextView can be changed here. getUser is not null at code 1, because LoginControl sets the
     * user before it posts the event.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            String user = SDK.getInstance().getUser().getUsername();
            mTV_User.setText("已登录: " + user);
            Log.i("demo logged in as " + user);
        }
    }
}
