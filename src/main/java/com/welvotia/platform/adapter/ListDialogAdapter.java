package com.welvotia.platform.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ListDialog 的列表：每行一条文字，选中的一行高亮。
 */
public class ListDialogAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> data;
    private int selectPosition = -1;

    public ListDialogAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.data = data;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        textView.setText(data.get(position));
        if (position == selectPosition) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0xFFFF8A00);
        } else {
            textView.setTextColor(0xFF333333);
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        return textView;
    }
}
