/*
 * Lists the current user's recharge orders for one calendar month, at most 50 per request. The
 * current month is loaded when the view is created. Tapping the date label opens
 * NofSelectPayRecordDialog, whose choice arrives through EventBus as an EventDoubleInt and goes
 * through the same loadMonth path. loadMonth turns a year and a month from 1 to 12 into a
 * first-to-last-day date range for the view model, which answers through
 * onLoadRechargeRecordSuccess or onLoadRechargeRecordFail.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.gamesdk.adapter.CommonAdapter;
import com.teldetro.gamesdk.adapter.ViewHolder;
import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.dialog.NofSelectPayRecordDialog;
import com.teldetro.gamesdk.event.EventDoubleInt;
import com.teldetro.gamesdk.internal.usercenter.model.RechargeRecordViewModel;
import com.teldetro.gamesdk.net.model.PayRecordBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * 充值记录：按月查询，月份由 NofSelectPayRecordDialog 选出（EventDoubleInt）。
 */
public class RechargeRecordFragment extends AbsFragmentController<RechargeRecordViewModel> implements View.OnClickListener {

    /**
     * Paging is fixed: each month always asks for the first page of 50 rows, so orders beyond 50
     * in a month are not requested.
     */
    private static final String PAGE_START = "0";
    private static final String PAGE_LENGTH = "50";
    /** 不按订单状态过滤 */
    private static final String STATUS_ALL = "";

    private TextView mTextViewSelectDate;
    private TextView mTextViewEmpty;
    private ListView mListView;
    private CommonAdapter<String[]> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_recharge_record"), container, false);
        mTextViewSelectDate = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_select_date"));
        mTextViewEmpty = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_empty"));
        mListView = (ListView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_lv_recharge_record"));
        mTextViewSelectDate.setOnClickListener(this);
        mAdapter = new CommonAdapter<String[]>(getActivity(), ShUtils.addRInfo(getActivity(), "layout", "nof_item_recharge_record")) {
            @Override
            public void convert(ViewHolder holder, String[] item, int position, View convertView) {
                holder.setText(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_order_id"), item[0]);
                holder.setText(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_money"), item[1]);
                holder.setText(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_time"), item[2]);
                holder.setText(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_status"), item[3]);
            }
        };
        mListView.setAdapter(mAdapter);
        // The guard keeps the fragment from being registered twice if the view is created again
        // while it is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to give loadMonth the 1 to 12 month it
        // expects.
        loadMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so month choices stop arriving once the
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected RechargeRecordViewModel provide() {
        return new RechargeRecordViewModel(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewSelectDate) {
            new NofSelectPayRecordDialog().show(getActivity().getFragmentManager(), "twSelectPayRecordDialog");
        }
    }

    /**
     * 选择年月后查询该月记录。
     */
    public void onEventMainThread(EventDoubleInt yearAndMoon) {
        loadMonth(yearAndMoon.getYear(), yearAndMoon.getMoon());
    }

    /**
     * The month argument runs from 1 to 12; the label, the start date and the end date all come
     * from it.
     */
    private void loadMonth(int year, int month) {
        mTextViewSelectDate.setText(String.format(Locale.CHINA, "%d年%02d月", year, month));
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, month and day set next decide
        // the month length.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Month 2 sets the zero-based field to 1; in a leap year getActualMaximum gives 29, so the
        // range is "-02-01" to "-02-29", and in other years it ends on day 28.
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String startTime = String.format(Locale.CHINA, "%d-%02d-01", year, month);
        String endTime = String.format(Locale.CHINA, "%d-%02d-%02d", year, month, lastDay);
        viewModel.loadRechargeRecord(startTime, endTime, PAGE_START, PAGE_LENGTH, STATUS_ALL);
    }

    public void onLoadRechargeRecordSuccess(PayRecordBean payRecordBean) {
        List<String[]> rows = new ArrayList<>();
        if (payRecordBean.getData() != null && payRecordBean.getData().getList() != null) {
            // Each order becomes one String[] of four display texts; the money gets the 元 suffix.
            for (var item : payRecordBean.getData().getList()) {
                rows.add(new String[]{String.valueOf(item.getOrderId()), item.getMoney() + "元",
                        String.valueOf(item.getTime()), String.valueOf(item.getStatus())});
            }
        }
        mAdapter.setDatas(rows);
        // An empty or missing list shows the empty-state text and clears the old rows.
        mTextViewEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onLoadRechargeRecordFail(int code, String message) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + message);
    }
}
