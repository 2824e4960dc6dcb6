/*
 * Shows the first login choice screen and fills its inner area with either a saved-account login
 * view or a quick-register view. initView binds the buttons, registers for LoginEvent and then
 * calls filterCurrentPackageAccount. That method asks the server which locally saved account names
 * belong to this game, merges in the package's own saved accounts, removes duplicates and hands
 * over to showLoginView. Only one child view is kept in mBaseChildView at a time, because each
 * show method clears it before adding. Choosing SMS login swaps this dialog for
 * NofLoginMobileBaseDialog, and a LoginEvent with code 1 closes it.
 */
package com.teldetro.gamesdk.dialog;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.NofVersion;
import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.login.NofLoginByAccountView_tencent;
import com.teldetro.gamesdk.login.NofRegisterQuickView_tencent;
import com.teldetro.gamesdk.net.http.CommomCallBack;
import com.teldetro.gamesdk.net.http.NofHttpRequest;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered on the default EventBus from initView until onDestroy or dismiss, so only a live
 * dialog reacts to LoginEvent.
 */
public class NofLoginDialog_tencent extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Container whose single child is swapped between the account login view and the quick
     * register view.
     */
    private LinearLayout mBaseChildView; // 验证码 / 一键登陆 界面 父布局

    private ImageView mOneKeyEnter; // 一键进入游戏
    private ImageView mSendVerificationCode; // 短信验证码登录
    private ImageView mBtnQQLogin;
    private ImageView mBtnWXLogin;
    private TextView tanwan_tv_versioncode;
    private ImageView tanwan_iv_title;
    private NofLoginMobileBaseDialog mLoginMobileBaseDialog;


    private ImageView mQuickRegister;
    /**
     * Accounts shown by the account login view; it starts empty, so showLoginView falls back to
     * registration if nothing is ever added.
     */
    private List<LoginInfo> mCurrentGameLoginInfoList = new ArrayList<LoginInfo>();

    /**
     * Sends the names of all accounts saved on the device to "searchUserByGame". It keeps only the
     * names the server returns and adds the package's own saved accounts. Then it picks which view
     * to show. Both callbacks end in showLoginView() unless the dialog has been closed.
     */
    private void filterCurrentPackageAccount() {
        final List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());// 获取账号密码
        try {
            JSONArray userList = new JSONArray();
            for (int i = 0; i < loginInfoList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uname", loginInfoList.get(i).getU());
                // Only the user names are checked, so every password field sent to the server is
                // an empty string.
                jsonObject.put("pwd", "");
                userList.put(jsonObject);
            }
            String sUserList = userList.toString();
            // Cancelable loading dialog; both callbacks close it first.
            LoadingDialog.showDialogForLoading(getActivity(), "检查账号...", true);
            NofHttpUtils.getInstance().postBASE_URL().addDo("searchUserByGame")
                    .addParams("userList", sUserList).build().execute(new CommomCallBack() {
                @Override
                public void onFailure(int code, String message) {
                    LoadingDialog.cancelDialogForLoading();
                    // The response can arrive after the fragment has been detached; without this
                    // return, getActivity().getApplication() would throw.
                    if (getActivity() == null) {
                        return;
                    }
                    List<LoginInfo> packageLoginInfoList = LoginInfoUtils.getPackageLoginInfoFormSDCard(getActivity().getApplication());// 获取账号密码
                    mCurrentGameLoginInfoList.addAll(packageLoginInfoList);
                    // The fallback path merges package accounts into whatever the list already
                    // holds and then removes repeated entries.
                    mCurrentGameLoginInfoList = LoginInfoUtils.removeRepartLoginInfoNew(mCurrentGameLoginInfoList);
                    showLoginView();
                }

                @Override
                public void onSucceed(String result, String hintStr, NofHttpRequest request) {
                    try {
                        LoadingDialog.cancelDialogForLoading();
                        JSONObject jsonObject = new JSONObject(result);
                        int ret = jsonObject.optInt("ret");
                        // When ret is not 1 or data is empty, the list keeps its earlier contents,
                        // and only the package accounts below are added.
                        if (ret == 1) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<LoginInfo> currentGameLoginInfoList = new ArrayList<LoginInfo>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    LoginInfo loginInfo = new LoginInfo();
                                    String uname = jsonArray.getJSONObject(i).optString("uname");
                                    loginInfo.setU(uname);
                                    // Copies the password from the device's saved list when the
                                    // names match; a name the server returns that is not saved
                                    // locally gets no password set.
                                    for (int j = 0; j < loginInfoList.size(); j++) {
                                        if (loginInfo.getU().equals(loginInfoList.get(j).getU())) {
                                            loginInfo.setP(loginInfoList.get(j).getP());
                                            break;
                                        }
                                    }

                                    currentGameLoginInfoList.add(loginInfo);
                                }
                                // Replaces the list rather than adding to it, so local accounts
                                // the server left out are dropped.
                                mCurrentGameLoginInfoList = currentGameLoginInfoList;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    List<LoginInfo> packageLoginInfoList = LoginInfoUtils.getPackageLoginInfoFormSDCard(getActivity().getApplication());// 获取账号密码
                    mCurrentGameLoginInfoList.addAll(packageLoginInfoList);
                    mCurrentGameLoginInfoList = LoginInfoUtils.removeRepartLoginInfoNew(mCurrentGameLoginInfoList);
                    showLoginView();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getLayoutId() {
        return "nof_login_child_tencent";
    }

    @Override
    public void initView(View contentView) {
        if (getDialog() != null) {
            try {
                // Touching outside the dialog does not close it.
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Registration is undone in both onDestroy and dismiss.
        EventBus.getDefault().register(this);


        tanwan_tv_versioncode = (TextView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_versioncode"));
        // For example, a version code of 12 shows as "v12".
        tanwan_tv_versioncode.setText("v" + NofVersion.getVersionCode());
        mBaseChildView = (LinearLayout) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_linearlayout_logincontrol"));


        mOneKeyEnter = (ImageView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_img_onekeyenter"));
        mSendVerificationCode = (ImageView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_img_verificationcode"));
        mBtnQQLogin = (ImageView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_img_qqlogin"));
        mBtnWXLogin = (ImageView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_img_wxlogin"));
        tanwan_iv_title = (ImageView) contentView.findViewById(ShUtils.addRInfo("id", "tanwan_iv_title"));

        mOneKeyEnter.setOnClickListener(this);
        mSendVerificationCode.setOnClickListener(this);
        mBtnQQLogin.setOnClickListener(this);
        mBtnWXLogin.setOnClickListener(this);

        // Called last because the callbacks fill mBaseChildView, which must already be bound.
        filterCurrentPackageAccount();
    }

    @Override
    public void onClick(View view) {
        if (view == mOneKeyEnter) {//一键登录
            // One-key entry opens the saved-account view, using whatever list is current at the
            // moment of the tap.
            showAccountLoginView(); //更多账号登录
        } else if (view == mSendVerificationCode) {//短信登录
            mLoginMobileBaseDialog = new NofLoginMobileBaseDialog();
            // Opens the phone login dialog under tag "2" and then closes this one;
            // dismissAllowingStateLoss does not throw if the activity state is already saved.
            mLoginMobileBaseDialog.show(getFragmentManager(),"2");
            dismissAllowingStateLoss();
        } else if (view==mQuickRegister){
            showRegisterQuickView();
        } else if (view == mBtnQQLogin) {
            // QQ and WeChat buttons only write a log line.
            Log.i("nof", "qq login");
        } else if (view == mBtnWXLogin) {
            Log.i("nof", "wx login");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); //注销事件
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this); //注销事件
    }


    /**
     * EventBus calls this on the main thread for each posted LoginEvent; code 1 means login
     * succeeded, so the dialog closes, and other codes are ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss(); // 登陆成功后注销
        }
    }


    // 更多账号登录
    public void showAccountLoginView() {
        //removeAllViews方法，删除所有在当前ViewGroup里的子View
        mBaseChildView.removeAllViews();
        // The view gets this dialog and the filtered account list as it stands when the view is
        // built.
        NofLoginByAccountView_tencent accountLoginView = new NofLoginByAccountView_tencent(mContext, NofLoginDialog_tencent.this, mCurrentGameLoginInfoList);
        mBaseChildView.addView(accountLoginView, getChildViewParams());
    }

    public void showRegisterQuickView(){
        mBaseChildView.removeAllViews();
        NofRegisterQuickView_tencent nofRegisterQuickView=new NofRegisterQuickView_tencent(mContext,this);
        mBaseChildView.addView(nofRegisterQuickView,getChildViewParams());
    }

    private void showLoginView() {
        Log.i("nof","login showview oncreat");
        // Any saved account leads to the account view; an empty or null list leads to quick
        // registration.
        if (mCurrentGameLoginInfoList != null && mCurrentGameLoginInfoList.size() > 0) {
            showAccountLoginView();
        } else {
            showRegisterQuickView();
        }
    }

    /**
     * Full width, height wrapping the child's content.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        return params;
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to the nearest pixel; for example, 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }




}
