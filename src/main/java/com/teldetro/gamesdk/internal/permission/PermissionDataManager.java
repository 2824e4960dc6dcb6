/*
 * Drives startup consent to the user agreement and the runtime permission prompts from an
 * InitBeforeBean config. The constructor turns each configured permission entry into a
 * PermissionTips, restores saved results from NofUtils storage, and resets the device and storage
 * states once the saved refusal time is over seven days old. initShowAgreementDialog shows the
 * agreement dialog when the saved acceptance does not match the current update date, and calls
 * PermissionListener once that step is settled. preparePermissionDialog starts checkPermission,
 * which prompts for the first pending entry. Every grant or refusal calls checkPermission again,
 * so the chain walks the list until nothing is pending; onActivityResult re-enters the same scan.
 */
package com.teldetro.gamesdk.internal.permission;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.teldetro.gamesdk.base.dialog.ShCommomDialog;
import com.teldetro.gamesdk.internal.permission.dialog.ShAgreementDialog;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.permissions.Permission;
import com.teldetro.gamesdk.permissions.Permissions;
import com.teldetro.gamesdk.permissions.PermissionsObserver;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.connect.NofConnectSDK;

import java.util.ArrayList;
import java.util.List;

public class PermissionDataManager {

    public static final String LOG = "log";
    public static final String FIRST = "first";
    public static final int SUCCESS_PERMISSION = 200;
    public static final int SUCCESS_AGREEMENT = 201;
    /**
     * 604,800,000 ms, which is seven days; the product still fits in an int, whose limit is
     * 2,147,483,647.
     */
    public final int PERMISSION_INTERVAL_TIME = 1000 * 60 * 60 * 24 * 7;
    private final InitBeforeBean mInitBeforeBean;
    private String mAgreementUpdateDate = "";
    private long mTimeBetween;
    private PermissionListener mPermissionListener;
    private List<PermissionTips> mPermissionTips;

    public PermissionDataManager(InitBeforeBean initBeforeBean) {
        this.mInitBeforeBean = initBeforeBean;
        initPermissionData();
    }

    //权限及弹窗  结束后  马上打开的页面
    public interface PermissionListener {
        void onPermissionManagerSuccess();
    }


    private void initPermissionData() {
        try {
            // With no saved timestamp, the default 0 makes the elapsed time the whole epoch span,
            // so both states reset on each start until a refusal is recorded. For example, a
            // refusal saved eight days ago exceeds 604,800,000 ms and resets both states to -100,
            // so those permissions become pending again.
            Object time = NofUtils.get(NofConnectSDK.getInstance().getActivity(), NofUtils.PERMISSION_INTERVAL_TIME, 0l);
            if (time != null) {
                mTimeBetween = System.currentTimeMillis() - (long) time;
                if (mTimeBetween > PERMISSION_INTERVAL_TIME) {
                    //重置存储权限状态
                    NofUtils.put(NofConnectSDK.getInstance().getActivity(), NofUtils.PERMISSION_STORAGE_STATE, -100);
                    //重置设备信息权限状态
                    NofUtils.put(NofConnectSDK.getInstance().getActivity(), NofUtils.PERMISSION_DEVICE_STATE, -100);
                }
            }

            // Created before parsing, so an absent config leaves an empty list; an exception part
            // way through keeps the entries added so far, because the catch below only logs.
            mPermissionTips = new ArrayList<>();
            if (mInitBeforeBean != null && mInitBeforeBean.getData() != null) {
                List<InitBeforeBean.DataDTO.Permissions> permissionsList = mInitBeforeBean.getData().getPermissions();
                for (int i = 0; i < permissionsList.size(); i++) {
                    InitBeforeBean.DataDTO.Permissions permissions = permissionsList.get(i);
                    PermissionTips permissionTips = new PermissionTips();
                    permissionTips.title = permissions.getDialog().getTitle();
                    permissionTips.content = permissions.getDialog().getText();
                    permissionTips.isShowDialog = permissions.getDialog().getWinSwitch();
                    // The first permission of each entry is the key for the asked-before flag, the
                    // grant check and the rationale check, so each entry needs at least one
                    // permission.
                    permissionTips.permissions = permissions.getPermission().toArray(new String[0]);
                    if (permissions.getPermission().contains("android.permission.READ_PHONE_STATE")) {
                        permissionTips.spKey = NofUtils.PERMISSION_DEVICE_STATE;
                        Object deviceState = NofUtils.get(NofConnectSDK.getInstance().getActivity(), NofUtils.PERMISSION_DEVICE_STATE, -100);
                        if (deviceState != null) {
                            permissionTips.result = (int) deviceState;
                        }
                    }
                    // This is checked after READ_PHONE_STATE, so an entry listing both permissions
                    // ends up with the storage key and saved state.
                    if (permissions.getPermission().contains("android.permission.READ_EXTERNAL_STORAGE")) {
                        permissionTips.spKey = NofUtils.PERMISSION_STORAGE_STATE;
                        Object storageState = NofUtils.get(NofConnectSDK.getInstance().getActivity(), NofUtils.PERMISSION_STORAGE_STATE, -100);
                        if (storageState != null) {
                            permissionTips.result = (int) storageState;
                        }
                    }
                    // showPermissionDialog stores "request" under the permission name, so a
                    // non-empty saved value here means the permission was asked for before.
                    if (!TextUtils.isEmpty((String) NofUtils.get(NofConnectSDK.getInstance().getActivity(), permissionTips.permissions[0], ""))) {
                        permissionTips.isFirstRequest = false;
                    }
                    // The entry-level winSwitch decides whether to request at all; the dialog's
                    // own switch, kept in isShowDialog, decides whether to explain first.
                    permissionTips.winSwitch = permissions.getWinSwitch();
                    mPermissionTips.add(permissionTips);
                }
            }
        } catch (Exception e) {
            LogUtil.e("init_before权限信息错误 -> " + e.toString());
            e.printStackTrace();
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 200 and 20500 restart the permission scan; other codes are ignored.
        if (requestCode == SUCCESS_PERMISSION || requestCode == 20500) {
            checkPermission();
        }
    }

    /**
     * 判断用户协议版本，未同意当前版本则弹出协议弹窗
     */
    public void initShowAgreementDialog() {
        String agreement = (String) NofUtils.get(NofConnectSDK.getInstance().getActivity(), "agreement", "");
        if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null) {
            // agreementAccept saves "agreement_" plus the update date, so a match means this
            // update was already accepted and the dialog is skipped.
            mAgreementUpdateDate = "agreement_" + mInitBeforeBean.getData().getUserOnceDetail().getUpdateDate();
        }
        if (!mAgreementUpdateDate.equals(agreement)) {
            showAgreementDialog();
        } else {
            prepareStartActivity();
        }
    }

    private void showAgreementDialog() {
        // With winSwitch other than 1, or with missing data, no dialog is shown and nothing is
        // saved, so this check repeats on each call.
        if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null && mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
            // A visible fragment with the same tag means the dialog is already up; returning
            // avoids stacking a second one.
            Fragment fragmentByTag = NofConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("TwAgreementDialog");
            if (fragmentByTag != null && fragmentByTag.isVisible()) {
                return;
            }
            ShAgreementDialog agreementDialog = new ShAgreementDialog();
            agreementDialog.setInitBeforeBean(mInitBeforeBean);
            agreementDialog.setOnButtonClickListener(new ShAgreementDialog.OnButtonClickListener() {
                @Override
                public void onAgreementAccept() {
                    agreementAccept(mInitBeforeBean.getData().getUserOnceDetail().getUpdateDate());
                }

                @Override
                public void onAgreementRefused() {
                    // Refusal closes every activity in the task and then ends the process.
                    NofConnectSDK.getInstance().getActivity().finishAffinity();
                    System.exit(0);
                }
            });
            // The dialog is not cancelable, so back presses and outside touches cannot skip the
            // choice.
            agreementDialog.setCancelable(false);
            agreementDialog.show(NofConnectSDK.getInstance().getActivity().getFragmentManager(), "TwAgreementDialog");
        } else {
            prepareStartActivity();
        }
    }

    private void agreementAccept(String agreement) {
        NofUtils.put(NofConnectSDK.getInstance().getActivity(), "agreement", "agreement_" + agreement);
        prepareStartActivity();
    }

    public void preparePermissionDialog() {
        // Below API 23 no scan happens, since runtime permission prompts exist only from that
        // level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
    }

    private void checkPermission() {
        PermissionTips currentPermissions = null;
        // Declared outside the loop so that after break it still holds the chosen entry's index,
        // which the prompt and refusal paths use to update that entry.
        int i = -1;
        for (i = 0; i < mPermissionTips.size(); i++) {
            LogUtil.e("查看权限" + "  =  " + mPermissionTips.get(i).title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mPermissionTips.get(i).winSwitch == 1) {
                // Only entries still pending (-100) and not yet granted qualify; the first match
                // in list order wins.
                if (ActivityCompat.checkSelfPermission(NofConnectSDK.getInstance().getActivity(), mPermissionTips.get(i).permissions[0]) != PackageManager.PERMISSION_GRANTED && mPermissionTips.get(i).result == -100) {
                    currentPermissions = mPermissionTips.get(i);
                    break;
                }
            }
        }
        if (currentPermissions != null) {
            LogUtil.e("当前申请的权限是 = " + currentPermissions.title + "   result = " + currentPermissions.result);
            // If the permission was asked for before and no rationale is due, the system will not
            // prompt again, so the entry is marked refused without any dialog.
            if (!currentPermissions.isFirstRequest && !ActivityCompat.shouldShowRequestPermissionRationale(NofConnectSDK.getInstance().getActivity(), currentPermissions.permissions[0])) {
                onRefusedPermission(i);
            } else {
                showPermissionTipsDialog(currentPermissions, i);
            }
        }
    }

    private void showPermissionDialog(PermissionTips permissionTips, int index) {
        // Marks the entry as asked, both in memory and in storage, before requesting, so that
        // checkPermission can recognise a later denial with no rationale.
        mPermissionTips.get(index).isFirstRequest = false;
        NofUtils.put(NofConnectSDK.getInstance().getActivity(), permissionTips.permissions[0], "request");
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        PopupWindow contentView = new PopupWindow(-1, -2);
        View popContentView = LayoutInflater.from(NofConnectSDK.getInstance().getActivity()).inflate(ShUtils.addRInfo(NofConnectSDK.getInstance().getActivity(), "layout", "nof_dialog_popupwindow_permission_tips"), null);
        contentView.setContentView(popContentView);
        contentView.setTouchable(true);
        contentView.setFocusable(true);
        contentView.setOutsideTouchable(true);
        contentView.setClippingEnabled(true);
        contentView.setBackgroundDrawable(new ColorDrawable());
        TextView tvPermissionTips = contentView.getContentView().findViewById(ShUtils.addRInfo(NofConnectSDK.getInstance().getActivity(), "id", "tanwan_tv_permission_tips"));
        tvPermissionTips.setText(permissionTips.content);
        // The popup shows the tip text at the top of the screen while the request runs, and it is
        // dismissed on either outcome.
        contentView.showAtLocation(NofConnectSDK.getInstance().getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        new Permissions(NofConnectSDK.getInstance().getActivity()).ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {
            }

            @Override
            public void onComplete(String msg) {
            }

            @Override
            public void onGranted() {
                // Setting 1 takes this entry out of the pending set, so the rescan moves on to the
                // next pending entry.
                mPermissionTips.get(index).result = 1;
                LogUtil.e(mPermissionTips.get(index).title + "  权限允许");
                contentView.dismiss();
                if (permissionTips.permissions[0].contains("READ_PHONE_STATE")) {
                    Util.setUUID("");
                }
                checkPermission();
            }

            @Override
            public void onDenied() {
                contentView.dismiss();
                onRefusedPermission(index);
            }
        }, permissionTips.permissions);
    }

    private void onRefusedPermission(int index) {
        // Saves -1 under the entry's spKey together with the current time, which lets the
        // constructor's seven-day check reset it later.
        mPermissionTips.get(index).result = -1;
        NofUtils.put(NofConnectSDK.getInstance().getActivity(), mPermissionTips.get(index).spKey, -1);
        NofUtils.put(NofConnectSDK.getInstance().getActivity(), NofUtils.PERMISSION_INTERVAL_TIME, System.currentTimeMillis());
        LogUtil.e(mPermissionTips.get(index).title + "  权限已拒绝");
        // The rescan skips this entry now that its result is -1, so refusals advance the chain
        // just as grants do.
        checkPermission();
    }

    private void showPermissionTipsDialog(PermissionTips permissionTips, int index) {
        // A value of 1 shows an explain dialog first and 0 requests directly; any other value
        // shows nothing and ends the chain at this entry.
        if (permissionTips.isShowDialog == 1) {
            ShCommomDialog commomDialog = new ShCommomDialog();
            // Agree dismisses the dialog and requests the permission; refuse records the refusal
            // and moves on to the next entry.
            commomDialog.setTitle(permissionTips.title).setContent(permissionTips.content).setDiaCancelable(false).setRightBtnText("同意").setLeftBtnText("拒绝").setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commomDialog.dismiss();
                    showPermissionDialog(permissionTips, index);
                }
            }).setLiftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commomDialog.dismiss(false);
                    onRefusedPermission(index);
                }
            }).show(NofConnectSDK.getInstance().getActivity().getFragmentManager(), mPermissionTips.get(index).permissions[0]);
        } else if (permissionTips.isShowDialog == 0) {
            showPermissionDialog(permissionTips, index);
        }
    }

    /**
     * Called only from the agreement path; no permission outcome calls it.
     */
    private void prepareStartActivity() {
        if (mPermissionListener != null) {
            mPermissionListener.onPermissionManagerSuccess();
        }
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.mPermissionListener = permissionListener;
    }

    /**
     * Per-entry state for the prompt chain; result and isFirstRequest change as the user responds.
     */
    class PermissionTips {
        public int isShowDialog = 1; //是否显示弹框
        public String title; //弹窗标题
        public int winSwitch; //是否申请权限 1是
        public String content; //弹窗内容
        public String content2; //弹框内容
        public String[] permissions; //申请的权限
        public boolean isFirstRequest = true; //是否是首次申请
        public int result = -100; //默认-100 代表待申请 -1代表申请失败 1代表申请成功
        public String spKey; // 存储到sp中的key
    }

}
