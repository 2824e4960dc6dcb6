/*
 * Shows a non-cancellable dialog after registration with the new account and password, a
 * three-second countdown on its button and an automatic dismissal. startDialog packs the
 * credentials into the fragment arguments, and initView reads them back and fills the views.
 * initView then starts the timer and, when storage access needs no request, saves a screenshot of
 * the dialog once its layout is done. Closing by button or by timer leads to onDestroy, which
 * stops the timer and reports the login and retention events.
 */
package com.teldetro.gamesdk.internal.user;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.base.AbsDialogFragmentViewController;
import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.teldetro.gamesdk.utils.ScreenshotUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.NofSDK;

public class RegisterSuccessDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String USER_NAME = "username";
	private static final String UID = "uid";
	public static final String DIALOG_TAG = "twRegisterSuccessDialog";

	private TextView mTextViewTips;
	private TextView mTextViewAccount;
	private TextView mTextViewPassword;
	private Button mButtonOk;

	private CountDownTimer mCountDownTimer;

	private String mUserName;
	private String mUid;

	/**
	 * Ticks once a second for 3000 ms, and each tick rewrites the button label with the whole
	 * seconds left. For example, 2400 ms left shows 2s because integer division truncates. When it
	 * finishes, the dialog dismisses itself.
	 */
	private void initCountDown() {
		mCountDownTimer = new CountDownTimer(3000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				int tick = (int) (millisUntilFinished / 1000);
				mButtonOk.setText("进入游戏（" + tick + "s）");
			}

			@Override
			public void onFinish() {
				dismiss();
			}
		};
		mCountDownTimer.start();
	}

	/**
	 * The arguments bundle carries the values to initView. commitAllowingStateLoss lets the call
	 * go through even after the activity has saved its state, but then the transaction may be lost
	 * if the activity is restored.
	 */
	public static void startDialog(Activity activity, String account, String password, String username, String uid) {
		Bundle bundle = new Bundle();
		bundle.putString(ACCOUNT, account);
		bundle.putString(PASSWORD, password);
		bundle.putString(USER_NAME, username);
		bundle.putString(UID, uid);
		RegisterSuccessDialog registerSuccessDialog = new RegisterSuccessDialog();
		registerSuccessDialog.setArguments(bundle);
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		transaction.add(registerSuccessDialog, DIALOG_TAG);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public String getLayoutId() {
		return "nof_dialog_register_success";
	}

	@Override
	public void initView(View view) {
		mTextViewTips = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_tips"));
		mTextViewAccount = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_account"));
		mTextViewPassword = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_password"));
		mButtonOk = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_ok"));
		// Together with setCancelable(false), this leaves the button and the timer as the only
		// ways to close the dialog.
		mButtonOk.setOnClickListener(this);
		// 不可取消
		setCancelable(false);

		String account = getArguments().getString(ACCOUNT);
		String password = getArguments().getString(PASSWORD);
		// Username and uid are kept in fields because onDestroy uses them as the fallback for
		// reporting.
		mUserName = getArguments().getString(USER_NAME);
		mUid = getArguments().getString(UID);
		mTextViewAccount.setText(Html.fromHtml("账号：" + "<font color='#C30707'>" + account + "</font>"));
		mTextViewPassword.setText(Html.fromHtml("密码：" + "<font color='#C30707'>" + password + "</font>"));

		initCountDown();
		
		// When storage permission still needs requesting, no screenshot is taken and the tip line
		// is hidden. INVISIBLE keeps its space in the layout.
		if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
			// Waiting for a global layout means the views already hold the credentials and have
			// been measured before the capture. The listener removes itself after its first run,
			// so only one image is saved. This holds even when the capture throws, because the
			// removal comes after the catch.
			mTextViewTips.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// 截图
							try {
								ScreenshotUtils.copytocustompicturelib(getActivity());
								ToastUtils.toastShow(getActivity(), "截图已存至相册");
							} catch (Exception e) {
								e.printStackTrace();
							}
							mTextViewTips.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
		} else {
			mTextViewTips.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mButtonOk) {
			dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here stops a pending onFinish from calling dismiss on a destroyed fragment.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// 注册成功登陆的打点
		if (NofSDK.getInstance().getUser() != null) {
			LogReportUtils.getDefault().onLoginResult(NofSDK.getInstance().getUser().getUsername(), ""+NofSDK.getInstance().getUser().getUserID());
			LogReportUtils.getDefault().onRetainedReport(NofSDK.getInstance().getUser().getUsername(), ""+NofSDK.getInstance().getUser().getUserID());
		}else {
			LogReportUtils.getDefault().onLoginResult(mUserName,mUid);
			LogReportUtils.getDefault().onRetainedReport(mUserName,mUid);
		}
	}

	@Override
	protected AbsViewModel provide() {
		return null;
	}
}
