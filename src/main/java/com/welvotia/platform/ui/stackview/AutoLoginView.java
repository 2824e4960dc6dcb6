/*
 * Shows the auto-login screen for the session in GowanService.mSession and, 2 seconds after
 * construction, sends its stoken, sessionId and timestamp through ApiClient.phoneAutoLogin. If
 * dealLoginOrRegisterResult reports failure, or the user taps the change-account link (tag 1),
 * switchAccount clears the session and fires tag 29 through the listener. isSwitched, set by
 * switchAccount and cancelTask, stops the delayed request once the user has moved on.
 */
package com.welvotia.platform.ui.stackview;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.GowanService;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.ui.ResUtils;

public class AutoLoginView extends BaseStackView {

    private View.OnClickListener listener;
    private boolean isSwitched;
    private AsyncTask<Integer, Void, String> autoLoginTask;
    private Activity mContext;

    public AutoLoginView(final Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_auto");
        this.listener = listener;
        mContext = context;
        initView(context, listener);

        // The 2000 ms delay gives the user time to switch accounts first; if isSwitched is set by
        // then, autoLogin sends nothing.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin(context);
            }
        }, 2000);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        TextView username = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_auto_username"));
        ImageView view = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_auto_usericon"));
        if (null != GowanService.mSession){
            if (TextUtils.isEmpty(GowanService.mSession.phone)){
                username.setText(GowanService.mSession.userName);
            }else {
                String phone = GowanService.mSession.phone;
                // Only 11-digit numbers are masked, e.g. "13812345678" becomes "138" + "****" +
                // "5678"; any other length shows the username alone.
                if (phone!=null && phone.length()==11){
                    String first = phone.substring(0,3);
                    String second = phone.substring(7);
                    String phone2 = first+"****"+second;
                    username.setText(GowanService.mSession.userName+"("+phone2+")");
                }else {
                    username.setText(GowanService.mSession.userName);
                }

            }
        }

        ImageView imageView = (ImageView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_loading_img"));
        // The cast requires the layout's image to be an AnimationDrawable; starting it runs the
        // loading animation while the request is pending.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        TextView changeAccount = (TextView) contentView.findViewById(ResUtils.getResId(context, "id", "gowan_login_auto_change_account"));
        changeAccount.setTag(Integer.valueOf(1));
        changeAccount.setOnClickListener(listener);
    }


    /*
      自动登录
      @param context
     */
    public void autoLogin(final Activity context) {
        if (!isSwitched) {
            // Reads GowanService.mSession without a null check, so a session must exist whenever
            // this runs unswitched.
            ApiClient.getInstance(mContext).phoneAutoLogin(GowanService.mSession.stoken, "" + GowanService.mSession.sessionId,
                    "" + GowanService.mSession.timestamp, new ApiClient.ResultInfoCallBack() {
                        @Override
                        public void onFinish(ResultInfo result) {
                            // 6 is the mode code for this login path; a false result routes the
                            // user to account switching.
                            boolean isfs = dealLoginOrRegisterResult(6, mContext, result, GowanService.mSession.userName, GowanService.mSession.password, listener);
                            if (!isfs) {
                                LoggerUtil.d("onPostExecute");
                                switchAccount(mContext);
                            }
                        }
                    });
        }
    }


    public void switchAccount(final Activity context) {
        FLoggerUtil.d("切换帐号");
        // The flag is set first so a still-pending delayed autoLogin sends nothing, then the
        // session is cleared before autoLoadUser runs.
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
        GowanService.isLogin = false;
        GowanService.mSession = null;
        //清空session
        GowanService.autoLoadUser(context);
        // A throwaway view tagged 29 and clicked in code lets the listener handle the switch
        // exactly like a real tap.
        View view = new View(context);
        view.setTag(Integer.valueOf(29));
        view.setOnClickListener(listener);
        view.performClick();
    }

    public void cancelTask() {
        // Unlike switchAccount, this only stops pending work and leaves the session and login
        // state as they are.
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

}
