/*
 * Tells the user they are being logged out after an account change, with a countdown on the
 * return-to-login label. initView starts a Timer that runs every 1000 ms from time zero and posts
 * each label update to the view's thread. Once the posted decrements take cnt below zero, the
 * timer stops and the logout steps run. Tapping the label runs the same steps at once: the
 * optional LogOutListern, then the plugin's onLogout, then dismiss. setBackLoginNotifyText only
 * takes effect if it is called before the view is built, but the listener is read at logout time.
 */
package com.teldetro.gamesdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.dialog.callback.LogOutListern;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.plugin.SDKPlugin;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更换账号登陆后提示
 */
public class NofLogoutAfterUpdataAccountDialog extends BaseDialogFragment {

    private TextView tanwan_tv_back_login;
    private String backLoginNotifyText;

    private TextView tanwan_tv_back_login_notify;

    /**
     * One Timer per dialog; a cancelled java.util.Timer can never be scheduled again.
     */
    private Timer timer = new Timer();

    /**
     * Seconds left on the countdown; it is changed by posted runnables and read on the timer
     * thread.
     */
    private int cnt = 3;
    private LogOutListern logOutListern;

    @Override
    public String getLayoutId() {
        return "nof_dialog_logout_afterupdataaccount";
    }

    @Override
    public void initView(View contentView) {
        tanwan_tv_back_login = (TextView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_back_login"));
        tanwan_tv_back_login_notify = (TextView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_back_login_notify"));
        tanwan_tv_back_login.setText("返回登录" + "(" + cnt + "s)");
        //    开始 倒数 1s
        try {
            // Fires immediately and then once a second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the label change and the
                    // decrement go through post to the UI thread.
                    tanwan_tv_back_login.post(new Runnable() {
                        @Override
                        public void run() {
                            tanwan_tv_back_login.setText("返回登录" + "(" + cnt + "s)");
                            cnt--;
                        }
                    });

                    // This check runs on the timer thread before the latest posted decrement has
                    // necessarily run, so the end can come one tick after cnt reaches zero.
                    if (cnt < 0) {
                        // Resets the count and stops further ticks before the logout is posted, so
                        // the logout runs only once from this path.
                        cnt = 3;
                        timer.cancel();
                       tanwan_tv_back_login.post(new Runnable() {
                           @Override
                           public void run() {
                               if (logOutListern != null) {
                                   logOutListern.logOut();
                               }
                               SDKPlugin.getInstance().getPluginResultListener().onLogout();
                               dismissAllowingStateLoss();
                           }
                       });

                    }
                }
            }, 0, 1000);
        } catch (Exception ex) {
            // If scheduling throws, the dialog closes without logging out.
            ex.printStackTrace();
            dismissAllowingStateLoss();
        }

        // Neither the back key nor an outside touch can close the dialog, so it ends only through
        // the countdown or the label tap.
        setCancelable(false);
        // Without custom text, the layout's own notice stays.
        if (!TextUtils.isEmpty(backLoginNotifyText)) {
            tanwan_tv_back_login_notify.setText(backLoginNotifyText);
        }
        tanwan_tv_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (logOutListern != null) {
                    logOutListern.logOut();
                }
                SDKPlugin.getInstance().getPluginResultListener().onLogout();
                dismissAllowingStateLoss();
                // Stops the countdown so that it cannot trigger a second logout after the tap.
                if (timer != null){
                    timer.cancel();
                }
            }
        });

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (timer != null) {
                timer.cancel();
                // Set to null so that the click handler's null check skips a timer that is already
                // cancelled.
                timer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setBackLoginNotifyText(String backLoginNotifyText) {
        this.backLoginNotifyText = backLoginNotifyText;
    }


    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth;
        float screenHeght;
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                screenWidth = dm.widthPixels;
                // Both branches use the longer screen side; for example, 1920x1080 gives a window
                // of 864 by 672 pixels (45% and 35% of 1920).
                screenHeght = dm.widthPixels;
                getDialog().getWindow().setLayout((int) (screenWidth * 0.45), (int) (screenHeght * 0.35));
            } else {
                screenWidth = dm.heightPixels;
                screenHeght = dm.heightPixels;
                getDialog().getWindow().setLayout((int) (screenWidth * 0.45), (int) (screenHeght * 0.35));
            }
        }
    }
}
