/*
 * Shows a list of strings in a styled dialog and can highlight one row. setData appends to a
 * single backing list that is shared with a ListDialogAdapter created on the first call. Later
 * calls only append, so callers refresh through notifyDataSetChanged. setSelectPosition uses the
 * adapter directly and so needs setData to have run first.
 */
package com.welvotia.platform.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvotia.platform.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog {

    private ListView listView;
    private Context mContext;
    private ListDialogAdapter adapter;
    private List<String> datas = null;
    /**
     * Starts at -1, before any selection has been set.
     */
    private int selectPosition = -1;

    public ListDialog(Context context) {
        super(context, context.getResources().getIdentifier("gowan_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setContentView(context.getResources().getIdentifier("gowan_dialog_list", "layout", context.getPackageName()));

        listView = (ListView) findViewById(context.getResources().getIdentifier("listview", "id", getContext().getPackageName()));
    }

    /**
     * A null argument still creates the empty list and the adapter. Repeated or duplicate data is
     * appended, never replaced.
     */
    public void setData(List<String> data) {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (data != null) {
            datas.addAll(data);
        }

        if (adapter == null) {
            adapter = new ListDialogAdapter(mContext, datas);
            listView.setAdapter(adapter);
        }

    }

    /**
     * Does nothing before the first setData call, since no adapter exists yet.
     */
    public void notifyDataSetChanged(){
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        adapter.setSelectPosition(selectPosition);
        adapter.notifyDataSetChanged();
    }


}
