/*
 * Sets the title first, then loads the page in the WebView. Arguments must be set before the
 * dialog is shown, or getArguments() returns null and initView throws.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * Shows a page: its title comes from the arguments ("title"), its address is the tag it is shown
 * with.
 */
public class WebViewDialog extends BaseDialogFragment {
    private int type;

    public void Type(int type) {
        this.type = type;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_web";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_web_title")))
                .setText(getArguments().getString("title"));
        ((WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_webview"))).loadUrl(getTag());
    }
}
