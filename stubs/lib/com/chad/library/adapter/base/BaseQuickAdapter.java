/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served for the support
 * library line): only what BluetoothDeviceAdapter calls.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter with one row layout: each row is inflated from layoutResId and filled
 * by {@link #convert(BaseViewHolder, Object)}.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final int mLayoutResId;
    /** The rows shown; subclasses may replace the list, then call notifyDataSetChanged. */
    protected List<T> mData;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        // The subclass treats a null list as empty.
        return mData == null ? 0 : mData.size();
    }

    /** Fills one row's views from its item. */
    protected abstract void convert(BaseViewHolder helper, T item);
}
