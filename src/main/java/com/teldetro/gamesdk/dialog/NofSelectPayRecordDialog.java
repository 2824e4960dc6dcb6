/*
 * Lets the user choose the year and month used for payment records. Tapping the year or month row
 * records which part is being edited and opens a SelectPayRecordPop under that row. The popup's
 * choice comes back as an EventInt through EventBus and is turned into a label and stored in
 * yearAndMoon. The confirm button posts yearAndMoon on EventBus and closes the dialog. The
 * EventBus registration made in initView is undone in onDismiss.
 */
package com.teldetro.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.event.EventDoubleInt;
import com.teldetro.gamesdk.event.EventInt;
import com.teldetro.gamesdk.manager.ChannelControlManager;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 查看充值记录中的选择年月按钮内容
 */
public class NofSelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tanwan_tv_top_title;
    private Button tanwan_btn_getselect_payrecord_date;
    private ImageView tanwan_iv_close_dia;
    private RelativeLayout tanwan_rl_select_year;
    private RelativeLayout tanwan_rl_select_moon;
    private TextView tanwan_tv_select_year;
    private TextView tanwan_tv_select_moon;
    public static final String YEAR = "year";
    /**
     * Unlike YEAR this is an instance field; onClick and onEvent compare dateType against these
     * two values.
     */
    public final String MOON = "moon";
    /**
     * Null until a row is tapped; onEvent uses the value left by the last tap to decide which part
     * of the date a position refers to.
     */
    private String dateType = null;
    /**
     * Created after the first layout, so a row tap relies on layout having completed.
     */
    private SelectPayRecordPop mPayRecordPop;
    /**
     * The date posted on confirm; it starts at the current year and month, so confirming without
     * choosing sends the current month.
     */
    private EventDoubleInt yearAndMoon;

    public NofSelectPayRecordDialog() {
    }


    @Override
    public String getLayoutId() {
        return "nof_dialog_select_payrecord_date";
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDismiss; the two calls must stay paired for each
        // shown dialog.
        EventBus.getDefault().register(this);
        tanwan_iv_close_dia = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        tanwan_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tanwan_rl_select_year = (RelativeLayout) view.findViewById(ShUtils.addRInfo("id", "tanwan_rl_select_year"));
        tanwan_rl_select_moon = (RelativeLayout) view.findViewById(ShUtils.addRInfo("id", "tanwan_rl_select_moon"));
        tanwan_tv_select_year = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_select_year"));
        tanwan_tv_select_year.setTextColor(getResources().getColor(ShUtils.addRInfo("color", "tanwan_dec_text_black_color")));
        tanwan_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");

        tanwan_tv_select_moon = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_select_moon"));
        tanwan_tv_select_moon.setTextColor(getResources().getColor(ShUtils.addRInfo("color", "tanwan_dec_text_black_color")));

        // Calendar.MONTH is zero-based, so 1 is added; the sum is numeric before the suffix is
        // appended, so a MONTH of 2 shows 3月 without padding.
        tanwan_tv_select_moon.setText(Calendar.getInstance().get(Calendar.MONTH) + 1 + "月");
        Log.i("nof", "月 ：" + Calendar.getInstance().get(Calendar.MONTH) + "1");


        tanwan_btn_getselect_payrecord_date = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_getselect_payrecord_date"));
        tanwan_btn_getselect_payrecord_date.setOnClickListener(this);

        tanwan_rl_select_year.setOnClickListener(this);
        tanwan_rl_select_moon.setOnClickListener(this);

        tanwan_tv_top_title = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_top_title"));
        // The blue colouring is skipped for channel ids "1" and "68" and when isTanwan() is true;
        // gChannelId must be non-null here.
        if (!NofBaseInfo.gChannelId.equals("1") && !NofBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isTanwan()) {
            tanwan_tv_top_title.setBackgroundColor(0xff3389ec);
            tanwan_btn_getselect_payrecord_date.setBackgroundColor(0xff3389ec);
        }

        tanwan_rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The row width is only known after layout. It is passed for both size arguments,
                // and the listener removes itself so the popup is built once.
                mPayRecordPop = new SelectPayRecordPop(getActivity(), tanwan_rl_select_year.getWidth(), tanwan_rl_select_year.getWidth());
                tanwan_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Only set when absent, so values already chosen on this instance survive a repeated
        // initView.
        if (yearAndMoon == null) {
            yearAndMoon = new EventDoubleInt();
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR));
            yearAndMoon.setMoon(Calendar.getInstance().get(Calendar.MONTH) + 1);

        }


    }


    @Override
    public void onClick(View v) {
        // Row taps fall through to the shared popup code below; the confirm button returns early
        // and never opens the popup.
        if (v == tanwan_rl_select_year) {
            dateType = YEAR;
        } else if (v == tanwan_rl_select_moon) {
            dateType = MOON;
        } else if (tanwan_btn_getselect_payrecord_date == v) {
            EventBus.getDefault().post(yearAndMoon);
            dismiss();
            return;
        }
        mPayRecordPop.setDateType(dateType);
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR) ? tanwan_rl_select_year : tanwan_rl_select_moon);


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this method by its onEvent name. For the year, the position counts back from
     * the current year: position 0 is this year and 2 is two years earlier. For the month,
     * positions 0 to 11 map to months 1 to 12, zero-padded below 10, so position 8 shows 09月 and 9
     * shows 10月.
     */
    public void onEvent(EventInt event) {
        if (dateType.equals(YEAR)) {
            tanwan_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR) - event.getPosition() + "年");
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR) - event.getPosition());
        } else if (dateType.equals(MOON)) {
            tanwan_tv_select_moon.setText(event.getPosition() >= 9 ? (event.getPosition() + 1) + "月" : "0" + (event.getPosition() + 1) + "月");
            yearAndMoon.setMoon(event.getPosition() + 1);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizes the window from the longer screen side, 45% of it wide and 35% high. Example:
            // 1920x1080 landscape gives 864 x 672 pixels.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (displayMetrics.widthPixels * 0.45), (int) (displayMetrics.widthPixels * 0.35));
            } else {
                getDialog().getWindow().setLayout((int) (displayMetrics.heightPixels * 0.45), (int) (displayMetrics.heightPixels * 0.35));
            }

        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e("nof", tag);
    }
}
