/*
 * Plugin listener that the SDK core calls to carry out UI steps. It turns init, permission, login,
 * pay, delete-account, announcement, update and error callbacks into dialogs, float-view calls and
 * repository requests. Most overrides build a dialog or fragment and show it on the given
 * activity's FragmentManager under a fixed tag, so a later lookup by that tag, as in
 * deleteAccountSuccess, finds it. Server data arrives as beans, and global state is read from
 * NofBaseInfo.gSessionObj and NofBaseInfo.gChannelId. Results go back through SDKPlugin's plugin
 * result listener or the inherited pluginResultListener field.
 */
package com.teldetro.gamesdk.eventlistener;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hardy.boom.Boom;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.base.dialog.ShCommomDialog;
import com.teldetro.gamesdk.base.dialog.ShLoadingDialog;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.dialog.NofActivityDialog;
import com.teldetro.gamesdk.dialog.NofAntiOauthNoticeDialog;
import com.teldetro.gamesdk.dialog.NofNoticeBeforeLoginDialog;
import com.teldetro.gamesdk.dialog.NofTemporaryAgreementDialog;
import com.teldetro.gamesdk.dialog.VersionUpdateDialog;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.internal.pay.NofPayContract;
import com.teldetro.gamesdk.internal.permission.PermissionDataManager;
import com.teldetro.gamesdk.internal.user.AuthenticationDialog;
import com.teldetro.gamesdk.internal.user.NofControlCenter;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.internal.user.view.login.LoginFrameLayout;
import com.teldetro.gamesdk.internal.usercenter.dialog.BindPhoneTipsDialog;
import com.teldetro.gamesdk.internal.usercenter.dialog.NofHomeMenuDialogFragment;
import com.teldetro.gamesdk.net.model.AnnouncementBean;
import com.teldetro.gamesdk.net.model.AntiOauthContent;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.CheckBindPhoneBean;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.model.NofOrder;
import com.teldetro.gamesdk.net.model.NofUser;
import com.teldetro.gamesdk.net.model.VersionUpdateBean;
import com.teldetro.gamesdk.onelogin.OneLoginManager;
import com.teldetro.gamesdk.source.business.BusinessRepository;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.FileManagerUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.connect.NofConnectSDK;
import com.teldetro.sdk.plugin.PluginListener;
import com.teldetro.sdk.plugin.SDKPlugin;

/**
 * 用于接收SDK的初始化状态、登陆状态等事件，并弹出相应的对话框。
 */

public class NofPluginListener extends PluginListener {


    /**
     * The activity argument is not kept; every method receives its own activity.
     */
    public NofPluginListener(Activity activity) {

    }

    @Override
    protected void applyPermission(Activity activity, InitBeforeBean initBeforeBean) {
        // preparePermissionDialog is called right away with no listener attached, unlike
        // initBeforeEvent, which waits for a success callback.
        PermissionDataManager manager = new PermissionDataManager(initBeforeBean);
        manager.preparePermissionDialog();
    }

    /**
     * 删除账号成功回调以及处理
     */
    public void deleteAccountSuccess(final Activity activity, String content, BaseDataV2 data) {
        // The tag matches the one used by showUserCenterDialog and sdkDeleteAccount, so an open
        // user-center menu is closed before the result dialog appears. When no menu is open, the
        // lookup returns null and this step is skipped.
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if (fragment != null) {
            fragment.dismiss();
        }
        final ShCommomDialog dialog = ShCommomDialog.getDefault();
        // The dialog cannot be cancelled, so onDeleteAccountSuccess is reached only through its
        // single button, after the dialog is dismissed.
        dialog.setDiaCancelable(false).
                setContent(content).
                setShowOneBtn(true).setLeftBtnText("确 定").setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SDKPlugin.getInstance().getPluginResultListener().onDeleteAccountSuccess();
            }
        }).show(activity.getFragmentManager(), "deleteSuccess");
    }

    @Override
    protected void destroyFloatView(Activity activity) {
        NofFloatView.getInstance().onDestroyFloatView();
    }

    @Override
    public void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean) {
        PermissionDataManager permissionDataManager = new PermissionDataManager(initBeforeBean);
        // The listener is attached before initShowAgreementDialog runs, so a success reported once
        // the agreement flow starts reaches it.
        permissionDataManager.setPermissionListener(new PermissionDataManager.PermissionListener() {
            @Override
            public void onPermissionManagerSuccess() {
                // pluginResultListener is an inherited field that may be null; the token pre-fetch
                // below still runs in that case.
                if (pluginResultListener != null) {
                    pluginResultListener.onAgreementAndPermissionSuccess();
                }
                //预获取一键登录的token
                OneLoginManager.getInstance().getHelper().preGetToken();
            }
        });
        permissionDataManager.initShowAgreementDialog();
    }

    @Override
    protected void initFloatView(Activity activity) {
        NofFloatView.getInstance().startFloatView(activity);
    }

    @Override
    protected void loginOverdue(final Activity activity) {
        //登录过期，提示后退出登录
        ShCommomDialog.getDefault().setDiaCancelable(false).setContent("登录过期，请重新登录").
                setShowOneBtn(true).
                setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShCommomDialog.getDefault().dismiss();
                        NofConnectSDK.getInstance().sdkLogout(activity);
                    }
                }).show(activity.getFragmentManager(), "loginOverdueDialog");
    }

    @Override
    protected void sdkDeleteAccount(final Activity activity, NofUser twUser, final InitBeforeBean initBeforeBean) {
        // The init response cached under "INITLOGINDATA" is parsed back into an InitBean. An empty
        // string or a parse exception leaves initBean null, which sends control to the else
        // branch.
        String resultStr = (String) NofUtils.get(NofSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        InitBean initBean = null;
        //获取初始化信息
        try {
            if (!TextUtils.isEmpty(resultStr)) {
                initBean = (InitBean) JsonUtils.fromJson(resultStr, InitBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only channel "1" with a cached showBuoy of 0 opens the user-center menu straight at its
        // "delete_account" child; every other case uses the logout details from initBeforeBean.
        if (NofBaseInfo.gChannelId.equals("1") && initBean != null
                && initBean.getData() != null && initBean.getData().getUiConfig() != null
                && initBean.getData().getUiConfig().getShowBuoy() == 0) {
            NofHomeMenuDialogFragment fragment = new NofHomeMenuDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("child_jump", "delete_account");
            fragment.setArguments(bundle);
            fragment.show(activity, "HomeMenuDialogFragment");
        } else {
            // No dialog is shown when the logout details are missing or winSwitch is 0.
            if (initBeforeBean.getData() == null || initBeforeBean.getData().getLogoutDetail() == null)
                return;
            final InitBeforeBean.DataDTO.LogOutDetailDTO logOutDetailDTO = initBeforeBean.getData().getLogoutDetail();
            if (logOutDetailDTO.getWinSwitch() == 0)
                return;
            final ShCommomDialog commomDialog = ShCommomDialog.getDefault();
            commomDialog.setTitle(logOutDetailDTO.getGameTitle());
            commomDialog.setContent(logOutDetailDTO.getGameText());
            // Type 2 gives a cancel button and a confirm button that sends the delete request; any
            // other type shows the text with one button and sends no request.
            if (logOutDetailDTO.getType() == 2) {
                commomDialog.setShowOneBtn(false);
                commomDialog.setLeftBtnText("取消");
                commomDialog.setRightBtnText("确认账号注销");
                commomDialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commomDialog.dismiss();
                        // The loading dialog is cancelled in both the error and the success
                        // callback, so it is closed whichever way the request ends.
                        ShLoadingDialog.showDialogForLoading(activity);
                        // The request uses the uid and session id of the current global session.
                        AccessRepository.provide().deleteAccount(NofBaseInfo.gSessionObj.getUid(), NofBaseInfo.gSessionObj.getSessionid(),
                                new Contract.OnCommonCallback() {
                                    @Override
                                    public void onDataNotAvailable(int errCode, String errMsg) {
                                        ShLoadingDialog.cancelDialogForLoading();
                                        ToastUtils.toastShow(activity, "错误码：" + errCode + "  " + errMsg);
                                    }

                                    @Override
                                    public void onRequestSuccess(BaseDataV2 bean) {
                                        ShLoadingDialog.cancelDialogForLoading();
                                        // The commit text from the same logout details becomes the
                                        // content of the success dialog.
                                        deleteAccountSuccess(activity, logOutDetailDTO.getCommitText(), bean);
                                    }
                                });

                    }
                });
            } else {
                commomDialog.setLeftBtnText("确定");
                commomDialog.setShowOneBtn(true);
            }
            commomDialog.show(activity.getFragmentManager(), "deleteAccount1");
        }
    }

    @Override
    protected void sdkLogin(Activity activity, String key) {
        NofLoginControl.getInstance().login(activity, key);
    }


    @Override
    protected void sdkPay(Activity activity, NofPayParams twPayParams, NofOrder twOrder) {
        // The order id and voucher from the server-created order are copied into the caller's
        // params before NofControlCenter.pay receives them.
        twPayParams.setOrderID(twOrder.getOrderId());
        twPayParams.setVoucher(twOrder.getVoucher());
        NofControlCenter.getInstance().pay(activity, twPayParams);
    }

    @Override
    protected void showAgreement(Activity activity, InitBeforeBean initBeforeBean) {
        // The agreement dialog appears only when userOnceDetail exists and its winSwitch is
        // exactly 1; a null anywhere in that chain logs an error and returns.
        if (initBeforeBean == null || initBeforeBean.getData() == null || initBeforeBean.getData().getUserOnceDetail() == null || initBeforeBean.getData().getUserOnceDetail().getWinSwitch() != 1) {
            LogUtil.e("协议数据为 null 或没开启");
            return;
        }
        NofTemporaryAgreementDialog temporaryAgreementDialog = new NofTemporaryAgreementDialog();
        temporaryAgreementDialog.setData(initBeforeBean.getData());
        temporaryAgreementDialog.setOnButtonClickListener(new NofTemporaryAgreementDialog.OnButtonClickListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {

            }
        });
        // Not cancelable, so the user can leave it only through one of its buttons.
        temporaryAgreementDialog.setCancelable(false);
        temporaryAgreementDialog.show(activity.getFragmentManager(), "TwTemporaryAgreementDialog2");
    }

    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean announcementBean) {
        // bfItem takes priority and afItem is used only when bfItem is null. When both are null
        // the method returns at the check below, so the cancel-reset tip is skipped too; when data
        // itself is null, only the tip part runs.
        if (announcementBean.getData() != null) {
            AnnouncementBean.Data.Item item = null;
            if (announcementBean.getData().getBfItem() != null) {
                item = announcementBean.getData().getBfItem();
            } else if (announcementBean.getData().getAfItem() != null) {
                item = announcementBean.getData().getAfItem();
            }
            if (item == null)
                return;
            if (item.getShow() == 1) {
                // Type 1 opens the notice dialog and type 2 the activity dialog with the item's
                // aspect ratio; other types show nothing. The item URL serves as the fragment tag
                // in both cases.
                if (item.getType() == 1) {
                    NofNoticeBeforeLoginDialog twNoticeBeforeLoginDialog = new NofNoticeBeforeLoginDialog();
                    twNoticeBeforeLoginDialog.show(activity.getFragmentManager(), item.getUrl());
                } else if (item.getType() == 2) {
                    NofActivityDialog twActivityDialog = new NofActivityDialog();
                    Bundle bundle = new Bundle();
                    bundle.putFloat("aspect_ratio", item.getAspectRatio());
                    twActivityDialog.setArguments(bundle);
                    twActivityDialog.setCancelable(false);
                    twActivityDialog.show(activity.getFragmentManager(), item.getUrl());
                }
            }
        }
        // Separately from the announcement, a tip is shown when the session's info bean has
        // cancelResetLogin equal to 1. Any exception along that chain, for example a null info
        // bean, is printed and ignored.
        try {
            if (NofBaseInfo.gSessionObj.getInfoBean().getData() != null) {
                if (NofBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetLogin() == 1) {
                    ShCommomDialog.getDefault().setContent(NofBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetMsg()).
                            setShowOneBtn(true).setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShCommomDialog.getDefault().dismiss();
                        }
                    }).show(activity.getFragmentManager(), "commonTips");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示防沉迷弹窗
     *
     * @param activity
     * @param antiOauthContent
     * @param type
     */
    @Override
    protected void showAntiAddictionTips(Activity activity, AntiOauthContent antiOauthContent, String type) {
        NofAntiOauthNoticeDialog.show(activity, antiOauthContent, type);
    }

    /**
     * 实名认证弹窗
     *
     * @param activity
     * @param isAbroad
     */
    @Override
    protected void showAuthenticationDialog(Activity activity, boolean isAbroad) {
        // An empty string is always passed as the first argument; only isAbroad varies.
        AuthenticationDialog.newInstance("", isAbroad).show(activity.getFragmentManager(), "twAuthenticationDialog");
    }

    /**
     * 手机号绑定提示框
     *
     * @param activity 应用对应的活动
     */
    @Override
    protected void showBindPhoneDialog(final Activity activity) {

        LoadingDialog.showDialogForLoading(activity);
        // The check uses the amount and order id of the last payment recorded in NofPayContract;
        // the amount becomes a string by concatenation.
        BusinessRepository.provide().checkRequestBindPhone(NofPayContract.lastPayMoney + "", NofPayContract.lastPayOrderId,
                new com.teldetro.gamesdk.data.source.business.Contract.GetBindPhoneCallBack() {
                    @Override
                    public void onBindPhoneData(CheckBindPhoneBean checkBindPhoneBean) {
                        // The loading dialog is closed on both outcomes. The bind-phone dialog
                        // appears only when data and tips exist and playero equals "dialog"; an
                        // error shows nothing to the user.
                        LoadingDialog.cancelDialogForLoading();
                        if (checkBindPhoneBean.getData() != null && checkBindPhoneBean.getData().getDataTips() != null
                                && checkBindPhoneBean.getData().getPlayero().equals("dialog")) {
                            //弹窗显示绑定手机号
                            BindPhoneTipsDialog bindPhoneTipsDialog = new BindPhoneTipsDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("check_bind_phone", checkBindPhoneBean.getData().getDataTips());
                            bindPhoneTipsDialog.setArguments(bundle);
                            bindPhoneTipsDialog.show(activity, "BindPhoneTipsDialog");
                        }
                    }

                    @Override
                    public void onDataNotAvailable(int errorCode, String errorMessage) {
                        LoadingDialog.cancelDialogForLoading();
                    }
                });
    }

    /**
     * 错误提示弹窗
     *
     * @param activity
     * @param reason
     */
    @Override
    protected void showErrorDialogTips(final Activity activity, String reason) {
        ShCommomDialog commomDialog = ShCommomDialog.getDefault();
        // If the dialog from getDefault is already added, visible or being removed, it is left as
        // is, so a second error while one is up shows nothing new.
        if (commomDialog.isAdded() || commomDialog.isVisible() || commomDialog.isRemoving()) {
            return;
        }
        // Title clicks drive a hidden gesture. Each click within 600 ms of the previous one adds
        // to clickCount, a toast warns at the 4th, and the 6th deletes the local agent id and site
        // id and dismisses the dialog.
        commomDialog.setContent(reason).setShowOneBtn(true).setDiaCancelable(false).setClickTitleListern(new View.OnClickListener() {
            // The counter and timestamp live in this anonymous listener, so they start from zero
            // each time this method builds the dialog.
            int clickCount = 0;

            long startClickTime = 0;

            @Override
            public void onClick(View view) {
                long endClickTime = System.currentTimeMillis();
                // The first click only records its time and counts 1. Example: clicks at 0, 300,
                // 550, 800, 1100 and 1400 ms are each under 600 ms from the one before, giving
                // counts 1 to 6, so the sixth click deletes.
                if (startClickTime <= 0) {
                    startClickTime = System.currentTimeMillis();
                    clickCount++;
                } else if ((endClickTime - startClickTime) < 600) {
                    startClickTime = System.currentTimeMillis();
                    clickCount = clickCount + 1;
                    if (clickCount == 6) {
                        FileManagerUtils.delLocalAgentId(activity);
                        FileManagerUtils.delLocalSiteId(activity);
                        Toast.makeText(activity, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                        ShCommomDialog.getDefault().dismiss();

                    } else if (clickCount == 4) {
                        Toast.makeText(activity, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A gap of 600 ms or more resets both values without counting this click, so
                    // the next click starts again at 1.
                    clickCount = 0;
                    startClickTime = 0;
                }

            }
        }).show(activity.getFragmentManager(), "onAuthResult");
    }

    /**
     * 悬浮球弹窗
     * @param activity
     */
    @Override
    protected void showFloatView(Activity activity) {
        NofFloatView.getInstance().showPop();
    }

    /**
     * 展示更新
     *
     * @param activity
     * @param versionUpdateBean
     */
    @Override
    public void showUpdate(Activity activity, VersionUpdateBean versionUpdateBean) {
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        // versionUpdateBean.getData() is read five times without a null check, so the bean must
        // carry data. The five values reach VersionUpdateDialog only through these bundle keys.
        bundle.putString("UpdateTip", versionUpdateBean.getData().getUpdateTip());
        bundle.putString("downloadPath", versionUpdateBean.getData().getDownloadPath());
        bundle.putString("versionName", versionUpdateBean.getData().getSdkVersionName());
        bundle.putString("UpdateType", versionUpdateBean.getData().getUpdateType());
        bundle.putString(VersionUpdateDialog.DOWNLOADTYPE, versionUpdateBean.getData().getDownloadType());
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "versionUpdateDialog");
    }

    /**
     * 用户中心弹窗
     *
     * @param activity
     */
    @Override
    protected void showUserCenterDialog(Activity activity) {
        // The tag "HomeMenuDialogFragment" is what deleteAccountSuccess looks up to close this
        // menu.
        new NofHomeMenuDialogFragment().show(activity, "HomeMenuDialogFragment");
    }

    @Override
    public void thirdSDKLoginSuccessHandle(LoginInfoBean loginInfoBean) {
        // The third-party login's user name and password are saved with the flag true, then the
        // session takes the info bean. Both steps use the activity held by NofConnectSDK rather
        // than one passed in.
        LoginInfoUtils.addLoginInfoToSDCard(NofConnectSDK.getInstance().getActivity(),
                loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true);
        NofBaseInfo.gSessionObj.setInfoBean(NofConnectSDK.getInstance().getActivity(), loginInfoBean);
        // A "login" event is recorded with the text built by LoginFrameLayout.describeLogin.
        Boom.create("login")
                .message(LoginFrameLayout.describeLogin(loginInfoBean)).endEvent();

        // The auto-login and password-saving flags are both stored as true.
        NofUtils.put(NofConnectSDK.getInstance().getActivity(), "isautologin", true);
        NofUtils.put(NofConnectSDK.getInstance().getActivity(), "savepsd", true);
        // The float view service starts with the same credentials plus the cancel-reset and fcm
        // values from the login data, with "1" passed as a fixed argument.
        NofLoginControl.getInstance().startFloatViewService(NofConnectSDK.getInstance().getActivity(),
                loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true, "1",
                loginInfoBean.getData().getCancelResetLogin(), loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isFcm());
    }
}
