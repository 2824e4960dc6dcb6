/*
 * Builds the account center dialog, whose buttons open the change-password, phone-binding,
 * real-name and account-upgrade flows, log the user out through an unlogin request, and open the
 * privacy and service agreement pages. Which buttons show depends on global session state in
 * NofBaseInfo and on the InitBeforeBean JSON cached through NofUtils. Most clicks first send an
 * interval report code through LogReportUtils. The dialog subscribes to the default EventBus from
 * initView until onDestroyView: an AccountUpgradeEvent closes it and asks the user to log in
 * again, and an AccountChangeEvent simply closes it.
 */
package com.teldetro.gamesdk.dialog;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.dialog.callback.LogOutListern;
import com.teldetro.gamesdk.event.AccountChangeEvent;
import com.teldetro.gamesdk.event.AccountUpgradeEvent;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.manager.ChannelControlManager;
import com.teldetro.gamesdk.net.http.CallBackAdapter;
import com.teldetro.gamesdk.net.http.Callback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.CheckBindPhonesBean;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.plugin.SDKPlugin;
import de.greenrobot.event.EventBus;

public class NofAccountDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tanwan_tv_top_title;
    private TextView tanwan_change_psd;
    private TextView tanwan_tv_binding_phone;

    private TextView tanwan_tv_registration;//实名认证
    private TextView tanwan_tv_unsubscribe;//注销
    private TextView tanwan_tv_account_upgrade;//账号升级

    private ImageView tanwan_iv_close_dia;
    private TextView tanwan_tv_agreement_privacy;
    private TextView tanwan_tv_agreement_service;
    /**
     * Optional; set through setLogOutListern and called only after a successful unlogin request.
     */
    private LogOutListern logOutListern;

    @Override
    public String getLayoutId() {
        return "nof_dialog_account";
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        tanwan_tv_agreement_privacy = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_agreement_privacy"));
        tanwan_tv_agreement_service = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_agreement_service"));

        tanwan_tv_agreement_privacy.setOnClickListener(this);
        tanwan_tv_agreement_service.setOnClickListener(this);

        // The cached JSON defaults to an empty string when nothing is stored; the null checks
        // below let a null bean or missing nested data skip this step.
        String converturl = (String) NofUtils.get(getActivity(), "initbeforebean数据", "");
        InitBeforeBean initBeforeBean = (InitBeforeBean) JsonUtils.fromJson(converturl, InitBeforeBean.class);
        if (null != initBeforeBean && null != initBeforeBean.getData() && null != initBeforeBean.getData().getUserOnceDetail()) {
            // The links are made visible only when winSwitch is 1; nothing here hides them
            // otherwise.
            if (initBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
                tanwan_tv_agreement_privacy.setVisibility(View.VISIBLE);
                tanwan_tv_agreement_service.setVisibility(View.VISIBLE);
            }
        }

        tanwan_tv_top_title = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_top_title"));
        // gChannelId must be non-null here, since equals is called on it directly.
        if (!NofBaseInfo.gChannelId.equals("1")
                && !NofBaseInfo.gChannelId.equals("68")
                && !ChannelControlManager.isTanwan()) {
            // setBackground exists only from API 16, so older versions fall back to a transparent
            // color; either way, the color set next replaces it.
            if (Build.VERSION.SDK_INT > 15) {
                tanwan_tv_top_title.setBackground(null);
            } else {
                tanwan_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            tanwan_tv_top_title.setBackgroundColor(-13399572);
        }

        // Hidden gesture: taps on the title less than 600 ms apart are counted, and the sixth tap
        // in such a run triggers a simulation report.
        tanwan_tv_top_title.setOnClickListener(new View.OnClickListener() {
            public long startClickTime = 0;
            int clickCount = 0;
            @Override
            public void onClick(View view) {
                long endClickTime = System.currentTimeMillis();

                // Trace: a tap at 0 ms sets the start time and a count of 1; taps at 300, 600,
                // 900, 1200 and 1500 ms each fall within 600 ms of the previous one and bring the
                // count to 6, which fires the report; a seventh tap raises the count to 7 without
                // reporting.
                if (startClickTime <= 0) {
                    startClickTime = System.currentTimeMillis();
                    ++clickCount;
                } else if (endClickTime - startClickTime < (3 * 200)) {
                    startClickTime = System.currentTimeMillis();
                    ++clickCount;
                    if (clickCount == 6) {//完成自定义6次点击
                        Log.i("nof", "simulationReport");
                        LogReportUtils.getDefault().simulationReport();
                    }
                } else {
                    startClickTime = 0;
                    clickCount = 0;
                }
            }
        });

        //修改密码
        tanwan_change_psd = view.findViewById(ShUtils.addRInfo("id", "tanwan_change_psd"));
        tanwan_change_psd.setOnClickListener(this);

        tanwan_tv_binding_phone = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_binding_phone"));//绑定手机
        tanwan_tv_binding_phone.setOnClickListener(this);

        tanwan_tv_registration = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_registration"));
        tanwan_tv_registration.setOnClickListener(this);

        tanwan_tv_unsubscribe = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_unsubscribe"));
        tanwan_tv_unsubscribe.setOnClickListener(this);

        tanwan_iv_close_dia = view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        tanwan_iv_close_dia.setOnClickListener(this);

        tanwan_tv_account_upgrade = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_account_upgrade"));
        tanwan_tv_account_upgrade.setOnClickListener(this);
        // Only 1 shows the upgrade button; onEvent applies the same rule again when an upgrade
        // finishes.
        if (NofBaseInfo.isHaveAccountUpgrade == 1) {
            tanwan_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            tanwan_tv_account_upgrade.setVisibility(View.GONE);
        }

        hideRealNameButton();
        hideBindPhoneButton();

        addViewInflateFinishReport(view, new String[]{"200"});
    }

    //隐藏实名注册按钮
    private void hideRealNameButton() {
        // With a null session or an empty fcm, the button keeps its current visibility; fcm "1"
        // hides it and any other value shows it.
        if (NofBaseInfo.gSessionObj != null && !TextUtils.isEmpty(NofBaseInfo.gSessionObj.getFcm())) {
            if (NofBaseInfo.gSessionObj.getFcm().equals("1")) {
                tanwan_tv_registration.setVisibility(View.GONE);
            } else {
                tanwan_tv_registration.setVisibility(View.VISIBLE);
            }
        }
    }

    //隐藏绑定手机按钮
    private void hideBindPhoneButton() {
        // bindPhone of 1 hides the button and any other value shows it; with no session, the
        // button is left unchanged.
        if (NofBaseInfo.gSessionObj != null) {
            if (NofBaseInfo.gSessionObj.getBindPhone() == 1) {
                tanwan_tv_binding_phone.setVisibility(View.GONE);
            } else {
                tanwan_tv_binding_phone.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (tanwan_change_psd == v) {
            // Each branch sends its own interval report code before acting: 260 for password, 300
            // for binding, 340 for real-name, 370 for unlogin and 210 for upgrade.
            LogReportUtils.getDefault().onIntervalReport("260");
            new NofChangePsdDialog().show(getFragmentManager(), "twUserCenterDialog");
        } else if (tanwan_iv_close_dia == v) {
            dismiss();
        } else if (v == tanwan_tv_binding_phone) {
            LogReportUtils.getDefault().onIntervalReport("300");
            new NofBindingPhoneDialog().show(getFragmentManager(), "twBindingPhoneDialog");
        } else if (v == tanwan_tv_registration) {
            LogReportUtils.getDefault().onIntervalReport("340");

            NofAuthenticationDialog auth = new NofAuthenticationDialog();
            auth.setReportAction("350");
            // On success the button state is read again from the session, so it hides once the
            // session's fcm is "1"; failure and cancel leave the dialog as it is.
            auth.setRealNameRegisterCallBack(new NofAuthenticationDialog.RealNameRegisterCallBack() {
                @Override
                public void realNameRegisterSuccessfully() {//实名注册成功
                    hideRealNameButton();
                }

                @Override
                public void realNameRegisterFailed() {//实名注册失败

                }

                @Override
                public void realNameRegisterCancel() {

                }
            });
            auth.show(getFragmentManager(), "twAuthenticationDialog");
        } else if (v == tanwan_tv_unsubscribe) {
            LogReportUtils.getDefault().onIntervalReport("370");

            LoadingDialog.showDialogForLoading(getActivity(), "正在注销", true);
            // The loading dialog shown just above is cancelled on both the error path and the
            // success path.
            NofHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onError(int errorCode, String errorMessage) {
                    super.onError(errorCode, errorMessage);
                    LoadingDialog.cancelDialogForLoading();
                }

                @Override
                protected void onNext(LoginReturn loginReturn) {
                    LoadingDialog.cancelDialogForLoading();
                    // On success the plugin's result listener gets onLogout first, then the
                    // optional logOutListern is called, then auto-login is switched off in stored
                    // settings, and finally the dialog closes.
                    SDKPlugin.getInstance().getPluginResultListener().onLogout();
                    if (logOutListern != null) {
                        logOutListern.logOut();
                    }
                    NofUtils.put(mContext, "isautologin", false);

                    dismiss();
                }
            });
        } else if (v == tanwan_tv_account_upgrade) {
            LogReportUtils.getDefault().onIntervalReport("210");

            //检测账号是否支持升级
            chackAccountUpgrade();
        } else if (v == tanwan_tv_agreement_privacy) {//隐私协议
            String converturl = (String) NofUtils.get(getActivity(), "initbeforebean数据", "");
            InitBeforeBean initBeforeBean = (InitBeforeBean) JsonUtils.fromJson(converturl, InitBeforeBean.class);
            if (null != initBeforeBean && null != initBeforeBean.getData() && null != initBeforeBean.getData().getUserOnceDetail()) {
                InitBeforeBean.DataDTO.UserOnceDetailDTO detail = initBeforeBean.getData().getUserOnceDetail();
                // The privacy link takes the URL at index 1 of the keyword list, while the service
                // link below uses index 0.
                Intent intent = new Intent(getActivity(), NofCommonWebActivity.class).putExtra("url", ((InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword) detail.getKeyword().get(1)).getUrl());
                getActivity().startActivity(intent);
            }
        } else if (v == tanwan_tv_agreement_service) {//用户服务
            String converturl = (String) NofUtils.get(getActivity(), "initbeforebean数据", "");
            InitBeforeBean initBeforeBean = (InitBeforeBean) JsonUtils.fromJson(converturl, InitBeforeBean.class);
            if (null != initBeforeBean && null != initBeforeBean.getData() && null != initBeforeBean.getData().getUserOnceDetail()) {
                InitBeforeBean.DataDTO.UserOnceDetailDTO detail = initBeforeBean.getData().getUserOnceDetail();
                Intent intent = new Intent(getActivity(), NofCommonWebActivity.class).putExtra("url", ((InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword) detail.getKeyword().get(0)).getUrl());
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * 检测账号是否支持升级
     */
    private void chackAccountUpgrade() {  //是否有待升级的账号
        // Upgrade eligibility is decided entirely by the bind-phone check below.
        isBingPhone();//检测手机号是否绑定
    }

    //验证手机号是否已绑定
    private void isBingPhone() {
        LoadingDialog.showDialogForLoading(mContext, "正在加载", false);
        // Needs a non-null gSessionObj, since its session id and uid are read while the request is
        // built.
        NofHttpUtils.getInstance().postBASE_URL()
                .addDo("checkBindPhones")
                .addParams("phpsessid", NofBaseInfo.gSessionObj.getSessionid())
                .addParams("uid", NofBaseInfo.gSessionObj.getUid())
                .build().execute(new Callback<CheckBindPhonesBean>(CheckBindPhonesBean.class) {
            @Override
            protected void onError(int code, String errorMessage) {
                LoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(getActivity(), errorMessage);
            }

            @Override
            protected void onNext(CheckBindPhonesBean checkBindPhonesBean) {
                LoadingDialog.cancelDialogForLoading();
                // Code 1 opens the upgrade dialog, -16 opens the upgrade hint dialog with enter
                // type 101, and any other code shows the server message as a toast.
                if (checkBindPhonesBean.getCode() == 1) {
                    new NofAccountUpgradeDialog().show(getFragmentManager(), "twAccountUpgradeDialog");
                } else if (checkBindPhonesBean.getCode() == -16) {
                    NofAccountUpgradeHintDialog hint = new NofAccountUpgradeHintDialog();
                    hint.setEnterType(101);
                    hint.show(getFragmentManager(), "twAccountUpgradeHintDialog");
                } else {
                    ToastUtils.toastShow(getActivity(), checkBindPhonesBean.getMsg());
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so events stop reaching this dialog once its
        // view is torn down.
        EventBus.getDefault().unregister(this);
    }

    /**
     * As a plain onEvent handler, this runs on the posting thread; it refreshes the upgrade
     * button, closes this dialog and shows the prompt to log in again with the new credentials.
     */
    public void onEvent(AccountUpgradeEvent event) {
        if (NofBaseInfo.isHaveAccountUpgrade == 1) {
            tanwan_tv_account_upgrade.setVisibility(View.VISIBLE);
        } else {
            tanwan_tv_account_upgrade.setVisibility(View.GONE);
        }
        dismiss();

        NofLogoutAfterUpdataAccountDialog logoutAfterUpdataAccountDialog = new NofLogoutAfterUpdataAccountDialog();
        logoutAfterUpdataAccountDialog.setBackLoginNotifyText("账号升级成功!\n为了账号的安全,请使用新账密重新登录!");
        logoutAfterUpdataAccountDialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }

    /**
     * Any account change closes the dialog on the main thread and does nothing else.
     */
    public void onEventMainThread(AccountChangeEvent event) {
        this.dismiss();
    }

    public void setLogOutListern(LogOutListern listern) {
        logOutListern = listern;
    }
}
