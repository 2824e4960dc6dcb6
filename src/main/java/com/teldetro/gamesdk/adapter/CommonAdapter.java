/*
 * Keeps the rows in mDatas. Each getView() goes through ViewHolder.get, which reuses the holder of
 * a recycled row or inflates mLayoutId, and convert() then fills that row. Row ids are just
 * positions, so a row's id changes when rows before it are added or removed.
 */
package com.teldetro.gamesdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器
 * A list adapter over one row layout; subclasses fill each row in convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();
    private final int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    /**
     * Replaces the rows shown; null shows none.
     */
    public void setDatas(List<T> datas) {
        // The list is kept, not copied, so later changes to it show only after another setDatas or
        // notifyDataSetChanged.
        mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        // Runs for recycled rows too, so convert must set every view it uses; otherwise a row
        // keeps the text or state of the row that used the view before.
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
