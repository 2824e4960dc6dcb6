/*
 * Shows the account and password created by quick registration, with an "enter game" button that
 * counts down from three and closes the dialog on its own, plus a link that hands over to the
 * phone-binding dialog. startDialog stores the activity in a static field and adds the fragment
 * with its arguments; initView reads them and starts a one-second Timer. After the first layout,
 * it saves a screenshot to the gallery when the storage-permission check returns false. Each shown
 * exit cancels the timer, and onDismiss then runs the post-login authentication check on the
 * stored activity and reports login and retention with the SDK user or the passed username and
 * uid.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.teldetro.gamesdk.utils.ScreenshotUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.connect.NofConnectSDK;

import java.util.Timer;
import java.util.TimerTask;

public class NofRegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tanwan_tv_top_title;
    /**
     * Static and shared by all instances: set by startDialog, then read and cleared in onDismiss.
     */
    private static Activity mActivity;
    private TextView tanwan_account_hint;
    private TextView tanwan_psd_hint;
    private TextView tanwan_tv_regqucik_notify;
    private TextView tanwan_bindphone_afterregsuc;
    private Button tanwan_btn_entergame_afterregsuc;
    private String account;
    private String psd;
    private static final String ACCOUNTTAG = "account";
    private static final String PSDTAG = "psd";
    public static final String DIALOG_TAG = "twRegisterSuccessDialog";
    private ImageView tanwan_iv_close_dia;
    private static final String USERNAME = "username";

    private static final String UID = "uid";

    private String username;
    private String uid;

    public NofRegisterQuickDialog() {
    }

    /**
     * The transaction is committed with commitAllowingStateLoss, so the dialog can be added even
     * after the activity has saved its state, though the addition is not part of that saved state.
     */
    public static void startDialog(Activity activity, String account, String psd, String username, String uid) {
        mActivity = activity;
        Bundle args = new Bundle();
        args.putString(ACCOUNTTAG, account);
        args.putString(PSDTAG, psd);
        args.putString(USERNAME, username);
        args.putString(UID, uid);
        NofRegisterQuickDialog nofRegisterQuickDialog = new NofRegisterQuickDialog();
        nofRegisterQuickDialog.setArguments(args);
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.add(nofRegisterQuickDialog, DIALOG_TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "nof_dialog_register_quick";
    }

    @Override
    public void initView(View view) {

        account = getArguments().getString(ACCOUNTTAG);
        psd = getArguments().getString(PSDTAG);
        username = getArguments().getString(USERNAME);
        uid = getArguments().getString(UID);

        tanwan_tv_regqucik_notify = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_regqucik_notify"));
        tanwan_bindphone_afterregsuc = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_bindphone_afterregsuc"));
        TextPaint paint = tanwan_bindphone_afterregsuc.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tanwan_bindphone_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before switching, so the timer cannot dismiss the dialog or
                // update its button during the handover.
                if (timer != null) {
                    timer.cancel();
                }
                NofBindingPhoneDialog nofBindingPhoneDialog = new NofBindingPhoneDialog();
                nofBindingPhoneDialog.show(getFragmentManager(), "twBindingPhoneDialog");
                dismissAllowingStateLoss();
            }
        });
        tanwan_btn_entergame_afterregsuc = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_entergame_afterregsuc"));
        tanwan_btn_entergame_afterregsuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                dismissAllowingStateLoss();
            }
        });
        // Ticks at once and then every second on the Timer's own thread; the label update and
        // decrement are posted to the UI thread, while the cnt check runs on the timer thread.
        // Typically the labels read 3, 2, 1, 0 over the first three seconds, and the tick at about
        // four seconds sees cnt at -1, resets it to 3 and dismisses.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tanwan_btn_entergame_afterregsuc.post(new Runnable() {
                    @Override
                    public void run() {
                        tanwan_btn_entergame_afterregsuc.setText("进入游戏" + "(" + cnt + ")");
                        cnt--;
                    }
                });
                if (cnt < 0) {
                    cnt = 3;
                    dismissAllowingStateLoss();
                }

            }
        }, 0, 1000);
        tanwan_account_hint = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_account_hint"));
        tanwan_account_hint.setText(account);
        tanwan_psd_hint = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_psd_hint"));
        tanwan_psd_hint.setText(psd);
        tanwan_iv_close_dia = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        tanwan_iv_close_dia.setOnClickListener(this);

        // Runs after the first layout, when the credentials are on screen, and then removes itself
        // so later layouts do not save more copies; a failed save is only printed.
        tanwan_iv_close_dia.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
                    try {
                        ScreenshotUtils.copytocustompicturelib(getActivity());
                        ToastUtils.toastShow(getActivity(), "截图已存至相册");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tanwan_iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        tanwan_tv_top_title = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_top_title"));

        // Outside the isShengHong case the title's background drawable is removed and the same
        // flat colour is set on the title and the enter-game button.
        if (!NofConnectSDK.isShengHong()) {
            tanwan_tv_top_title.setBackground(null);
            tanwan_tv_top_title.setBackgroundColor(0xff3389ec);
            tanwan_btn_entergame_afterregsuc.setBackgroundColor(0xff3389ec);
        }


        // The inverse of the screenshot condition: when the check returns true, no screenshot is
        // taken and the notice is hidden with INVISIBLE, which keeps its space in the layout.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
            tanwan_tv_regqucik_notify.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the close icon is registered with this listener, so any call here closes the dialog;
     * onDismiss does the cleanup.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * One Timer per dialog instance, created at construction and cancelled on every exit path
     * shown here.
     */
    private final Timer timer = new Timer();

    /**
     * Seconds shown on the enter-game button; reset to 3 when the countdown runs out.
     */
    private int cnt = 3;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timer != null) {
            timer.cancel();
        }

        // isRegister is cleared before the check runs, and mActivity is nulled right after so the
        // static field stops holding the activity.
        NofAuthenticationNoticeDialog.isRegister = false;
        NofAuthenticationNoticeDialog.checkAuthenticationAfterLogin(mActivity);
        mActivity = null;
        // Prefers the SDK's current user and falls back to the username and uid from the
        // arguments; the numeric user id becomes a string by concatenation.
        if (NofSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onLoginResult(NofSDK.getInstance().getUser().getUsername(), NofSDK.getInstance().getUser().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(NofSDK.getInstance().getUser().getUsername(), NofSDK.getInstance().getUser().getUserID() + "");
        } else {
            LogReportUtils.getDefault().onLoginResult(username, uid);
            LogReportUtils.getDefault().onRetainedReport(username, uid);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sizes the window from the shorter screen side, 80% of it for width and 70% for
            // height. Example: 1920x1080 landscape gives 864 x 756 pixels.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (displayMetrics.heightPixels * 0.8), (int) (displayMetrics.heightPixels * 0.70));
            } else {
                getDialog().getWindow().setLayout((int) (displayMetrics.widthPixels * 0.8), (int) (displayMetrics.widthPixels * 0.70));
            }

        }

        // Runs outside the null check above, so getDialog() must be non-null by onStart.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
