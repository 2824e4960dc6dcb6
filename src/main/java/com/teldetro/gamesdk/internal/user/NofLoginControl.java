/*
 * Drives the login flow. Each entry point first tears down the floating view. It then resumes a
 * saved account through an auto-login popup, or shows a login dialog kept under the fragment tag
 * "logindialog". Both auto-login and account login end in startFloatViewService. That method
 * copies authentication state from the global session, closes the login dialog, shows a welcome
 * toast and passes a JSON login payload to the plugin result listener. The popup and the activity
 * it was built for are cached on the shared instance, so repeated calls from one activity reuse a
 * single popup. NofBaseInfo.gSessionObj must already hold the logged-in user before
 * startFloatViewService runs, because the payload is read from it.
 */
package com.teldetro.gamesdk.internal.user;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.base.dialog.ShCommomDialog;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.dialog.NofAuthenticationNoticeDialog;
import com.teldetro.gamesdk.dialog.NofLoginDialog_qudao;
import com.teldetro.gamesdk.dialog.NofLoginDialog_tencent;
import com.teldetro.gamesdk.dialog.callback.TwSwiAccountCallBack;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.manager.ChannelControlManager;
import com.teldetro.gamesdk.net.model.DialogDataTipsBean;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.popwindows.SwiAccountLoadingPop;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.CommonFunctionUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShHttpUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.connect.NofConnectSDK;
import com.teldetro.sdk.plugin.SDKPlugin;

import org.json.JSONObject;

public class NofLoginControl {

	/**
	 * Created on the first getInstance call and kept for the life of the process, so the popup
	 * fields below survive between login attempts.
	 */
	private static NofLoginControl mLoginControl;

	private SwiAccountLoadingPop mSwiAccountLoadingPop;

	/**
	 * The activity the cached popup was built with, compared by reference in initAutoLogin; a call
	 * from any other activity replaces the popup.
	 */
	private Activity mSwiAccountLoadingActivity;

	public static NofLoginControl getInstance() {
		if (mLoginControl == null) {
			mLoginControl = new NofLoginControl();
		}
		return mLoginControl;
	}

	/**
	 * Returns the dialog already attached under "logindialog" if there is one, so a second call
	 * does not stack another. Otherwise it builds XGameLoginDialog when the connect SDK reports a
	 * third-party login, and LoginDialog if not.
	 */
	private BaseDialogFragment ObtainTwLoginDialog(FragmentManager manager, Activity activity) {
		BaseDialogFragment baseDialogFragment = (BaseDialogFragment) manager.findFragmentByTag("logindialog");
		if (baseDialogFragment == null) {
			
			if(NofConnectSDK.getInstance().isHasThirdLogin()){
			    
			    baseDialogFragment = new XGameLoginDialog();
			}else{
	            
	            baseDialogFragment = new LoginDialog();
			}
			// When the manifest meta-data flag NOF_LOGIN_UNCANCELABLE reads true, the dialog
			// cannot be dismissed with back or an outside touch.
			baseDialogFragment.setCancelable(!ShHttpUtils.getBooleanFromMateData(activity, "NOF_LOGIN_UNCANCELABLE"));
		}

		return baseDialogFragment;

	}

	/**
	 * Makes the same auto-login decision as login, but the fallback dialog is always
	 * NofLoginDialog_qudao rather than the one ObtainTwLoginDialog would pick.
	 */
	public void qudao_login(Activity activity, String channelId) {
		NofFloatView.getInstance().onDestroyFloatView();
		BaseDialogFragment baseDialogFragment;
		LogUtil.i((boolean) NofUtils.get(activity, "isautologin", false) + "----" + ShUtils.getStringKeyForValue(activity, "nof_account"));
		// Auto-login needs all three: the isautologin flag set, a non-empty saved account and a
		// non-empty saved password. If any one is missing, the user gets the manual dialog
		// instead.
		if ((boolean) NofUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(ShUtils.getStringKeyForValue(activity, "nof_account"))
				&& !TextUtils.isEmpty(ShUtils.getStringKeyForValue(activity, "nof_password"))) {
			initAutoLogin(activity, channelId);
		} else {
			FragmentManager fragmentManager = activity.getFragmentManager();
			baseDialogFragment =  (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
			if (baseDialogFragment == null) {
				baseDialogFragment = new NofLoginDialog_qudao();
				baseDialogFragment.setCancelable(!ShHttpUtils.getBooleanFromMateData(activity, "NOF_LOGIN_UNCANCELABLE"));
			}
			showLoginDialog(fragmentManager, baseDialogFragment);
		}		
		
	}

	/**
	 * Tencent variant: the same branch as qudao_login, with NofLoginDialog_tencent as the fallback
	 * dialog and no log line.
	 */
	public void twTencentLogin(final Activity activity, String channelId) {

		NofFloatView.getInstance().onDestroyFloatView();
		BaseDialogFragment baseDialogFragment;

		if ((boolean) NofUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(ShUtils.getStringKeyForValue(activity, "nof_account"))
				&& !TextUtils.isEmpty(ShUtils.getStringKeyForValue(activity, "nof_password"))) {

			initAutoLogin(activity, channelId);
		} else {
			FragmentManager fragmentManager = activity.getFragmentManager();
			baseDialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag("logindialog");
			if (baseDialogFragment == null) {
				baseDialogFragment = new NofLoginDialog_tencent();
				baseDialogFragment.setCancelable(!ShHttpUtils.getBooleanFromMateData(activity, "NOF_LOGIN_UNCANCELABLE"));
			}
			showLoginDialog(fragmentManager, baseDialogFragment);
		}
	}

	/**
	 * Shows the auto-login popup and wires its two outcomes. Switching account restarts login with
	 * auto-login turned off, and a timeout logs in with the stored credentials. A finishing or
	 * null activity makes this a no-op.
	 */
	private void initAutoLogin(final Activity activity, final String channelId) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (mSwiAccountLoadingPop == null || mSwiAccountLoadingActivity != activity) {
			mSwiAccountLoadingPop = new SwiAccountLoadingPop(activity);
			mSwiAccountLoadingActivity = activity;
		}
		// Returning while the popup is already up keeps a repeated call from registering callbacks
		// again or showing a second popup.
		if (mSwiAccountLoadingPop.isShowing()) {
			return;
		}
		mSwiAccountLoadingPop.setTwSwiAccountCallBack(new TwSwiAccountCallBack() {
			@Override
			public void swiAccount() {
				NofFloatView.getInstance().onDestroyFloatView();
				// Clearing the flag before calling login makes login fail its auto-login check and
				// show the manual dialog; without it, login would route straight back to this
				// popup.
				NofUtils.put(activity.getApplication(), "isautologin", false);
				login(activity, channelId);
			}

			@Override
			public void timeOutLogin() {
				final String uname = ShUtils.getStringKeyForValue(activity, "nof_account");
				final String psd = ShUtils.getStringKeyForValue(activity, "nof_password");
				final String pwd = psd;
				
				pwd.length();
				// The stored account and password are sent as saved. On success the bean goes into
				// the global session first, because startFloatViewService reads the username and
				// session id from it.
				AccessRepository.provide().loginByAccount(uname, psd, new Contract.LoginCallback() {
					@Override
					public void onLoginSuccess(LoginInfoBean bean) {
						NofBaseInfo.gSessionObj.setInfoBean(activity, bean);
						startFloatViewService(activity, uname, pwd, true, channelId, bean.getData().getCancelResetLogin(), bean.getData().getCancelResetMsg(), bean.getData().isFcm());
					}

					@Override
					public void onLoginFail(int errorCode, String msg, String oldUid, String oldToken) {
						// On failure the loading dialog is closed and the server's message is
						// shown, leaving the user on the current screen.
						LoadingDialog.cancelDialogForLoading();
						ToastUtils.toastShow(activity, msg);
					}

				});
			}

		});
		mSwiAccountLoadingPop.setOutsideTouchable(false);
		mSwiAccountLoadingPop.showPop();

	}

	/**
	 * Finishes a successful login on the given activity: it syncs authentication state, closes the
	 * login UI, greets the user, reports the result to the plugin listener and, when fcm is false,
	 * opens the authentication dialog.
	 */
	public void startFloatViewService(Activity activity, String account, String psd, boolean isSave, String channelId, int cancelResetLogin, String cancelResetMsg ,boolean fcm) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Activity.isDestroyed is only called when SDK_INT is above 17, since older platforms lack
		// that method.
		if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed()) {
			return;
		}
		
		if(NofBaseInfo.gSessionObj != null){
		    String fcmStr = NofBaseInfo.gSessionObj.getFcm();
		    // An empty fcm string maps to code 0; otherwise the string is parsed as an int, so "2"
		    // gives 2. A non-numeric value throws NumberFormatException out of this method.
		    NofConnectSDK.getInstance().getAuthenticationBean().setCode(TextUtils.isEmpty(fcmStr) ? 0 : Integer.parseInt(fcmStr));
		    NofConnectSDK.getInstance().getAuthenticationBean().setAge(NofBaseInfo.gSessionObj.getAge());
		}
		
		
		final String AgentId = CommonFunctionUtils.getAgentId(activity);
		final String SiteId = CommonFunctionUtils.getSiteId(activity);
		
		NofAuthenticationNoticeDialog.checkAuthenticationAfterLogin(activity);

		LogUtil.i("mAgentId = " + AgentId);
		LogUtil.i("mSiteId = " + SiteId);
		final String uuid = Util.getDeviceParams(activity);
		// The loading spinner and any tagged login dialog are closed; dismissAllowingStateLoss
		// lets this run even after the activity has saved its state.
		LoadingDialog.cancelDialogForLoading();

		BaseDialogFragment dialogFragment = (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag("logindialog");
		if (dialogFragment != null) {
			dialogFragment.dismissAllowingStateLoss();
		}

		
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(psd) && (channelId.equals("1") || channelId.equals("68") || ChannelControlManager.getChannleConfigured() == 1)) {
			LogUtil.e("save account");
			LoginInfoUtils.addLoginInfoToSDCard(activity, account, psd, isSave);
		}

		LayoutInflater inflate = LayoutInflater.from(activity);
		// The welcome toast reuses the swiaccountloading layout as a custom view pinned to the top
		// edge. Resources are looked up by type and name through ShUtils.addRInfo.
		View view = inflate.inflate(ShUtils.addRInfo(activity, "layout", "nof_dialog_swiaccountloading"), null);
		TextView tv = (TextView) view.findViewById(ShUtils.addRInfo(activity, "id", "tanwan_tv_loading_text"));
		tv.setText("亲爱的" + account + ",欢迎回来");

		Toast toast = new Toast(activity);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();

		// The payload comes from the global session, not from the account argument, so the session
		// must be filled before this call.
		String loginParam = getTanwanLoginParam(NofBaseInfo.gSessionObj.getUname(), NofBaseInfo.gSessionObj.getSessionid(), uuid, AgentId, SiteId);
        SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess(loginParam, channelId);
		
		// The authentication dialog is shown only after the success callback has already fired, so
		// the game sees the login before this prompt.
		if (!fcm) {
			AuthenticationDialog authenticationDialog = AuthenticationDialog.newInstance("");
			authenticationDialog.show(activity.getFragmentManager(), "authenticationDialog");
		}

	}

	/**
	 * Logs in with the given credentials. Only when isInput is true does a success finish the
	 * login: it flags a registration, stores the session and shows RegisterSuccessDialog. With
	 * isInput false a successful reply changes nothing. The context must be an Activity, because
	 * it is cast to one.
	 */
	public void startAutoLogin(final Context context, final String account, final String pass, final boolean isInput, final String channelId) {

		String sessionId = "" + NofUtils.get(NofBaseInfo.gContext, "sessionid", "");
		
		try {
			AccessRepository.provide().loginByAccount(account, pass, new Contract.LoginCallback() {

				@Override
				public void onLoginSuccess(LoginInfoBean bean) {
					if (isInput) {
						NofAuthenticationNoticeDialog.isRegister = true;
						NofBaseInfo.gSessionObj.setInfoBean(context, bean);
						startFloatViewService((Activity) context, account, pass, true, channelId, bean.getData().getCancelResetLogin(), bean.getData().getCancelResetMsg(),
								bean.getData().isFcm());
						RegisterSuccessDialog.startDialog((Activity) context, account, pass, bean.getData().getUname(), "" + bean.getData().getUid());
					}
				}

				@Override
				public void onLoginFail(int errorCode, String msg, String oldUid, String oldToken) {
					ToastUtils.toastShow(NofBaseInfo.gContext, msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the JSON string handed to the plugin listener, with a fixed platflag of "1".
	 * JSONObject.put with a null value removes the key, so a null uuid or site id simply leaves
	 * that field out.
	 */
	private String getTanwanLoginParam(String openid, String sessionid, String uuid, String agentId, String siteid) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("openid", openid);
			jsonObject.put("sessionid", sessionid);
			jsonObject.put("uuid", uuid);
			jsonObject.put("agent_id", agentId);
			jsonObject.put("site_id", siteid);
			jsonObject.put("platflag", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public void prepareStartFloatViewService(Activity activity, String account, String psd, boolean isSave, String channelId, LoginReturn loginReturn) {

	}

	public void showDeviceAuthDialog(Activity activity, String account, String psd, boolean isSave, String channelId, int cancelResetLogin, String cancelResetMsg) {

	}
	
	/**
	 * Adds the dialog only if it is not already added, visible or being removed, so a tagged
	 * dialog already on screen is left alone.
	 */
	private void showLoginDialog(FragmentManager manager, BaseDialogFragment dialog) {
		if (dialog != null && !dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
			// From API 24, commitNowAllowingStateLoss applies the add at once. Before that,
			// executePendingTransactions forces the queued commit through, so a later
			// findFragmentByTag("logindialog") finds it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				manager.beginTransaction().add(dialog, "logindialog").commitNowAllowingStateLoss();
			} else {
				manager.beginTransaction().add(dialog, "logindialog").commitAllowingStateLoss();
				manager.executePendingTransactions();
			}
		}
	}
	

	/**
	 * Default entry point: it makes the same auto-login decision as the channel variants, and the
	 * fallback dialog comes from ObtainTwLoginDialog.
	 */
	public void login(Activity activity, String channelId) {
		LogUtil.e("twlogincontrol  login");

		NofFloatView.getInstance().onDestroyFloatView();
		FragmentManager fragmentManager;
		BaseDialogFragment baseDialogFragment;
		if ((boolean) NofUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(ShUtils.getStringKeyForValue(activity, "nof_account"))
				&& !TextUtils.isEmpty(ShUtils.getStringKeyForValue(activity, "nof_password"))) {

			initAutoLogin(activity, channelId);
		} else {
			fragmentManager = activity.getFragmentManager();
			baseDialogFragment = ObtainTwLoginDialog(fragmentManager, activity);
			showLoginDialog(fragmentManager, baseDialogFragment);

			String initLoginData = (String) NofUtils.get(activity, "INITLOGINDATA", "");
			
			try {
                if (!TextUtils.isEmpty(initLoginData)) {
		            InitBean bean = JsonUtils.fromJson(initLoginData, InitBean.class);
		            if (bean != null) {
		                bean.getData().getUiConfig().getRegHidden();
		                bean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus();
		            }
                }  
            } catch (Exception e) {
                e.printStackTrace();
            }
				
		}
	}
	
	/**
	 * Shows a one-button notice with the bean's message. The single button is set up through the
	 * left-button setters and only closes the dialog.
	 */
	public void showDataTipsDialog(Activity activity, DialogDataTipsBean bean) {
	    final ShCommomDialog shCommomDialog = new ShCommomDialog();
	    shCommomDialog.setShowOneBtn(true);
	    shCommomDialog.setDisplayType(1);
	    shCommomDialog.setContentTextSize(12);
	    shCommomDialog.setContent(bean.getMsge());
	    shCommomDialog.setLeftBtnText(bean.getButton().getUser_back());
	    shCommomDialog.setLiftClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shCommomDialog.dismiss();
                
            }
        });
	    shCommomDialog.show(activity.getFragmentManager(), "loginCommonDialog");
	}

}
