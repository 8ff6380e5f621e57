/*
 * The base for the SDK's dialog pages. A subclass names its layout as a string; onCreateView
 * resolves that name through RUtils and passes the inflated view to initView before returning it.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Inflates the layout named by getLayoutId() and hands it to initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the older Activity overload of onAttach; mContext stays null until the fragment
        // attaches.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    /**
     * Reports that a page finished inflating, as the given step.
     */
    protected void onInflateFinishReport(View view, String step) {
        // Only the step reaches the backend, through LogReportUtils' report_interval post.
        LogReportUtils.getDefault().onReportInterval(step);
    }
}
