/*
 * Channel login dialog that shows the account login view at once and swaps in the phone or quick
 * register view when its buttons are tapped. Unlike NofLoginDialog it reads no cached config and
 * makes no network call, so its child views are built straight away from mContext alone. It is
 * registered with EventBus in initView; a LoginEvent either closes it or replaces the content with
 * the phone view. Unregistering happens in both dismiss and onDestroy.
 */
package com.teldetro.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.NofVersion;
import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.login.NofLoginByAccountView_qudao;
import com.teldetro.gamesdk.login.NofLoginByPhoneNunView_qudao;
import com.teldetro.gamesdk.login.NofRegisterQuickView_qudao;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import de.greenrobot.event.EventBus;

/**
 *  @decripe 类说明：渠道登录对话框
 *
 */
public class NofLoginDialog_qudao extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Holds the single current child view; onClick and the event handler clear it before adding a
     * new one.
     */
    private LinearLayout mBaseChildView;

    private TextView mPhoneLogin;

    private TextView mAccountLogin;

    private TextView mQuickRegister;

    /**
     * Label set on the phone button whenever the phone or account view is shown.
     */
    private final String  CDEOLOGIN ="手机登录";

    private ImageView tanwan_iv_title;
    private TextView tanwan_tv_versioncode;

    @Override
    public String getLayoutId(){
        return "nof_login_child_qudao";
    }

    @Override
    public void initView(View view) {

        if(getDialog()!=null){
            try {
                // 让用户不可以通过点击外部关闭此对话框
                getDialog().setCanceledOnTouchOutside(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Paired with the unregister calls in dismiss and onDestroy.
        EventBus.getDefault().register(this);

        tanwan_tv_versioncode =(TextView)view.findViewById(ShUtils.addRInfo("id","tanwan_tv_versioncode"));
        // No null check, so the layout must contain this view or initView throws.
        tanwan_tv_versioncode.setText("v"+ NofVersion.getVersionCode());

        mBaseChildView = (LinearLayout)view.findViewById(ShUtils.addRInfo("id", "tanwan_linearlayout_logincontrol"));
        mPhoneLogin = (TextView)view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_phonelogin"));
        mAccountLogin  = (TextView)view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_alreadyaccount"));
        mQuickRegister = (TextView)view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_registeraccount"));

        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);

        // Account view is the fixed default; nothing here selects another starting view.
        showAccountLoginView();

    }

    @Override
    public void onClick(View v) {
        // Clearing first keeps exactly one child; a click from any other view leaves the container
        // empty.
        mBaseChildView.removeAllViews();
        if (v == mPhoneLogin) {
            setPhoneLoginType();
        } else if (v == mAccountLogin) {
            showAccountLoginView();
        } else if (v == mQuickRegister) {
            showRegisterQuickView();
        }
    }


    private void showRegisterQuickView(){
        NofRegisterQuickView_qudao oQuickView = new NofRegisterQuickView_qudao(mContext);
        oQuickView.setLayoutParams(getChildViewParams());
        mBaseChildView.addView(oQuickView);
    }


    private void setPhoneLoginType(){
        mPhoneLogin.setText(CDEOLOGIN);
        NofLoginByPhoneNunView_qudao oPhoneNunView = new NofLoginByPhoneNunView_qudao(mContext);
        oPhoneNunView.setLayoutParams(getChildViewParams());
        mBaseChildView.addView(oPhoneNunView);
    }

    private LinearLayout.LayoutParams  getChildViewParams(){
        LinearLayout.LayoutParams   oParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        return oParams;
    }

    private void showAccountLoginView() {
        mPhoneLogin.setText(CDEOLOGIN);
        // The channel account view is built from the context only, with no cached account list.
        NofLoginByAccountView_qudao oAccountView= new NofLoginByAccountView_qudao(mContext);
        oAccountView.setLayoutParams(getChildViewParams());
        mBaseChildView.addView(oAccountView);

    }

    private void showPhoneLoginView(){
        mPhoneLogin.setText(CDEOLOGIN);
        NofLoginByPhoneNunView_qudao oPhoneNunView  =new NofLoginByPhoneNunView_qudao(mContext);
        oPhoneNunView.setLayoutParams(getChildViewParams());
        mBaseChildView.addView(oPhoneNunView);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters after the base dismiss so LoginEvent is no longer delivered to a closed
        // dialog.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rounds to nearest pixel; e.g. 10dp at density 2.0 gives 20 + 0.5, truncated to 20px.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }



    /**
     * Same contract as NofLoginDialog: code 1 closes the dialog, code 2 shows the SIM/SMS hint and
     * replaces the content with the channel phone view, and other codes are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode()==1){
            dismiss();
        }else if(event.getCode()==2){
            ToastUtils.toastShow(mContext,"请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            NofLoginByPhoneNunView_qudao oPhoneNunView = new NofLoginByPhoneNunView_qudao(mContext);
            LinearLayout.LayoutParams  oParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            oPhoneNunView.setLayoutParams(oParams);
            mBaseChildView.addView(oPhoneNunView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
