/*
 * Shows the history announcement tab. onCreateView inflates its layout once per fragment instance,
 * detaches it from any previous parent, and calls initView, which puts a string-typed
 * CommonAdapter on the list. convert binds nothing, so each row keeps the item layout as it was
 * inflated.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.teldetro.gamesdk.adapter.CommonAdapter;
import com.teldetro.gamesdk.adapter.ViewHolder;
import com.teldetro.gamesdk.utils.ShUtils;

public class NofHistoryAnnouncementFragment extends Fragment{
    /**
     * Cached root view, reused across onCreateView calls so the layout is inflated only once.
     */
    private View mConvertView;
    private Context mContext;
    private ListView tanwan_lv_history_announcement;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext =activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mConvertView == null) {
            mConvertView = inflater.inflate(ShUtils.addRInfo("layout", "nof_fragment_history_announce"), null);
        }
        // Detached from an old container, because adding a view that still has a parent throws.
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        if (null != parent) {
            parent.removeView(mConvertView);
        }
        initView();
        return mConvertView;

    }

    private void initView() {
        tanwan_lv_history_announcement = (ListView) mConvertView.findViewById(ShUtils.addRInfo("id", "tanwan_lv_history_announcement"));
        // The adapter is local and rebuilt on each initView, so no other method can reach it.
        CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext,ShUtils.addRInfo("layout","nof_item_history_announcement")) {
            @Override
            public void convert(ViewHolder holder, String item, int position, View mConvertView) {

            }
        };
        tanwan_lv_history_announcement.setAdapter(commonAdapter);
    }
}
