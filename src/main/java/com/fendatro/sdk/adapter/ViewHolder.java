/*
 * Wraps one inflated list row and stores itself as the row's tag, which lets get() recover it when
 * the list recycles that row.
 */
package com.fendatro.sdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private final View mConvertView;

    public ViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false: the list adds the row itself, and the parent only supplies the
        // layout params.
        mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new row.
     */
    public static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        return convertView == null ? new ViewHolder(parent, layoutId) : (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }
}
