/*
 * Reads the last saved account once, when the view is built, and shows its name. The enter button
 * logs in with that stored name and password through LoginByAccountView.login, so the request and
 * its completion are the same as for a typed login.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Re-entry with the last saved account: "进入游戏" logs in with it, "切换账号" hands over to the
 * DismissListener.
 */
public class FastLoginView extends FrameLayout {
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The context must be an Activity, because the enter button casts it.
     */
    public FastLoginView(final Context context, final DismissListener listener) {
        super(context);
        View view = inflate(context, RUtils.addRInfo("layout", "fendatro_login_fast"), this);
        // Captured once, so the label and the click both use the same record even if the cache
        // changes afterwards.
        final LoginInfo last = LoginInfoUtils.getLastLoginInfo(context, LoginInfoUtils.getLoginInfoFromCache());
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_account"))).setText(last.getU());
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_enter_game")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginByAccountView.login((Activity) context, last.getU(), last.getP());
            }
        });
        view.findViewById(RUtils.addRInfo("id", "fendatro_btn_switch_account")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so it must not be null.
                listener.onDismiss();
            }
        });
    }
}
