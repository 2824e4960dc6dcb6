/*
 * Builds a focusable popup list for choosing a year or a month in the pay-record filter, and
 * setDateType fills the adapter. A tap posts only the tapped index as an EventInt on the default
 * EventBus and closes the popup. Receivers must know which list was shown to interpret that index.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.adapter.CommonAdapter;
import com.teldetro.gamesdk.adapter.ViewHolder;
import com.teldetro.gamesdk.event.EventInt;
import com.teldetro.gamesdk.utils.ShUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 充值记录的年 / 月下拉列表。选中一项后以 EventInt 发出其位置：年份从今年往前数（0 为今年），月份 0 为 1 月。
 */
public class SelectPayRecordPop extends PopupWindow {

    /** 可查询的年数 */
    private static final int YEAR_COUNT = 3;

    private final CommonAdapter<String> mAdapter;

    public SelectPayRecordPop(Activity activity, int width, int height) {
        // The final true makes the popup focusable, so it takes touch and back-key input while
        // open.
        super(LayoutInflater.from(activity).inflate(ShUtils.addRInfo("layout", "nof_pop_select_payrecord"), null), width, height, true);
        setOutsideTouchable(true);
        // A background drawable lets outside touches dismiss the popup, and colour 0 keeps it
        // fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        ListView listView = (ListView) getContentView().findViewById(ShUtils.addRInfo("id", "tanwan_lv_select"));
        mAdapter = new CommonAdapter<String>(activity, ShUtils.addRInfo("layout", "nof_item_select_payrecord")) {
            @Override
            public void convert(ViewHolder holder, String item, int position, View convertView) {
                holder.setText(ShUtils.addRInfo("id", "tanwan_tv_select_item"), item);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is sent, not the label. In the year list, position 1 is the
                // year before the current one; in the month list, position 1 is February.
                EventBus.getDefault().post(new EventInt(position));
                dismiss();
            }
        });
    }

    /**
     * @param dateType NofSelectPayRecordDialog.YEAR 为年份列表，其余为月份列表
     */
    public void setDateType(String dateType) {
        List<String> items = new ArrayList<>();
        if (NofSelectPayRecordDialog.YEAR.equals(dateType)) {
            // The year list counts back YEAR_COUNT times from the current year, so for year Y the
            // items are Y, Y-1 and Y-2.
            int year = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 0; i < YEAR_COUNT; i++) {
                items.add((year - i) + "年");
            }
        } else {
            for (int month = 1; month <= 12; month++) {
                // Months are padded to two digits, so 3 becomes "03月" and 11 stays "11月".
                items.add((month < 10 ? "0" + month : "" + month) + "月");
            }
        }
        // The adapter receives a freshly built list on every call.
        mAdapter.setDatas(items);
    }
}
