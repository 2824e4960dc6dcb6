/*
 * Keeps one inflated row and caches the child views by id, so findViewById runs once per id per
 * row. The holder is stored as the row view's tag, and get() finds it there when the list recycles
 * the view, updating only its position. Setters return the holder so calls can be chained, as in
 * holder.setText(a, x).setVisible(b, false).
 */
package com.teldetro.gamesdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * 通用列表行
 * One row of a CommonAdapter: its inflated view and the child views found in it, kept by id.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mContext = context;
        mPosition = position;
        // Passing parent with false takes layout params from the list without adding the row to
        // it; the list adds it itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates a new one.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A view without a tag, or tagged with something else, gets a fresh holder rather than a
        // failing cast.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id missing from the row stores null, which reads back as null, so the lookup
            // repeats on each call; callers must pass ids that exist in mLayoutId.
            mViews.put(viewId, view);
        }
        // The cast is unchecked here, so a wrong target type only fails with a ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Loads the picture at url into the image view; an empty url leaves it as it is.
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        // With an empty url, a recycled row keeps the picture of whatever row used the view
        // before.
        if (!TextUtils.isEmpty(url)) {
            ImageView view = getView(viewId);
            // Glide ties the load to mContext, and loading into the same view replaces its earlier
            // request, so a recycled row does not get the previous row's late picture.
            Glide.with(mContext).load(url).into(view);
        }
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
