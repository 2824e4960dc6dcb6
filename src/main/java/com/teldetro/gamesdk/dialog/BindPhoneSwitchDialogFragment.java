/*
 * Shows a non-cancelable prompt asking the user to bind a phone number; its button opens the
 * phone-binding dialog, and this prompt closes itself once that dialog reports back. The caller
 * sets bindPhoneSwitch before the view is built, and a value of 2 hides the close icon so the
 * prompt cannot be closed by hand. It listens on the default EventBus from initView until
 * onDestroy, and a LogoutEvent also closes it. On channels outside a fixed set, the title and
 * button get a fixed background color.
 */
package com.teldetro.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.event.LogoutEvent;
import com.teldetro.gamesdk.manager.ChannelControlManager;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import de.greenrobot.event.EventBus;

public class BindPhoneSwitchDialogFragment extends BaseDialogFragment {

    private TextView tanwan_tv_dialog_title;
    private TextView tanwan_tv_dialog_bind_phone;
    private ImageView tanwan_iv_close_dia;

    /**
     * Read only in initView, so setBindPhoneSwitch must run before the dialog is shown; the
     * default 0 keeps the close icon visible.
     */
    private int bindPhoneSwitch;

    @Override
    public String getLayoutId() {
        return "nof_dialog_bind_phone_switch";
    }

    @Override
    public void initView(View view) {
        // With cancel turned off, back presses and outside taps do nothing, so the ways out are
        // the close icon, a finished binding or a logout event.
        setCancelable(false);
        EventBus.getDefault().register(this);

        tanwan_tv_dialog_bind_phone = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_dialog_bind_phone"));
        tanwan_tv_dialog_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBindingPhoneDialog();
            }
        });

        tanwan_iv_close_dia = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_close_dia"));
        tanwan_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Only 2 hides the icon; any other value leaves it as the layout has it.
        if (bindPhoneSwitch == 2) {
            tanwan_iv_close_dia.setVisibility(View.GONE);
        }

        tanwan_tv_dialog_title = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_dialog_title"));

        // The isEmpty check comes first so a null channel id skips recoloring instead of reaching
        // equals; channels "1" and "68" and isTanwan() keep the layout's colors.
        if (!TextUtils.isEmpty(NofBaseInfo.gChannelId)
                && !NofBaseInfo.gChannelId.equals("1")
                && !NofBaseInfo.gChannelId.equals("68")
                && !ChannelControlManager.isTanwan()) {
            if (tanwan_tv_dialog_title != null) {
                tanwan_tv_dialog_title.setBackgroundColor(-13399572);
            }
            if (tanwan_tv_dialog_bind_phone != null) {
                tanwan_tv_dialog_bind_phone.setBackgroundColor(-13399572);
            }
        }

        addViewInflateFinishReport(view, new String[]{"140"});
    }

    //初始化绑定手机
    private void initBindingPhoneDialog() {
        NofBindingPhoneDialog dialog = new NofBindingPhoneDialog();
        // Any callback from the binding dialog, whatever its type or code, closes this prompt.
        dialog.setBindPhoneListern(new NofBindingPhoneDialog.BindPhoneListern() {
            @Override
            public void bindPhone(int bindPhoneType, String smsCode) {
                dismissAllowingStateLoss();
            }
        });
        dialog.setCancelable(false);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            // Added through the activity's fragment manager under the tag twBindingPhoneDialog;
            // commitAllowingStateLoss avoids an exception if the activity state has already been
            // saved.
            getActivity().getFragmentManager().beginTransaction().add(dialog , "twBindingPhoneDialog").commitAllowingStateLoss();
        }
    }

    public void setBindPhoneSwitch(int bindPhoneSwitch) {
        this.bindPhoneSwitch = bindPhoneSwitch;
    }

    /**
     * Called by EventBus on the main thread for each LogoutEvent posted while this dialog is
     * registered.
     */
    public void onEventMainThread(LogoutEvent event) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
