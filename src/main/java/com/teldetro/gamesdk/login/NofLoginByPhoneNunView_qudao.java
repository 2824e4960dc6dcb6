/*
 * Offers the same phone-and-code sign-in as a plain form. Get-code posts get_login_phone_code and
 * stores the result in mResult; login posts check_login_phone_code with that result's session id
 * and the typed code, so a code must be requested first. There is no agreement checkbox, no extra
 * verification and no interval or login-error reporting. A successful login passes
 * NofBaseInfo.gChannelId to NofLoginControl.
 */
package com.teldetro.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.http.CallBackAdapter;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.CommentHttpResult;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.CountDownTimerButton;
import com.teldetro.gamesdk.widget.LoadingDialog;

public class NofLoginByPhoneNunView_qudao extends FrameLayout implements View.OnClickListener{
	
	private Activity mActivity;
	private final View mView;
	
	private EditText mET_PhoneNumInput;
	private EditText mET_VerificationCodeInput;
	
	private CountDownTimerButton mBtn_GetVerificationCode;
	private Button mBtn_LoginByPhoneNum;
	
	/**
	 * This field is null until a code request succeeds and is overwritten by each later success.
	 * doPhoneLogin reads its session id.
	 */
	private CommentHttpResult mResult;

	/**
	 * The context must be an Activity because of the cast. With this as the root, mView is this
	 * view.
	 */
	public NofLoginByPhoneNunView_qudao(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		this.mView = inflate(context, ShUtils.addRInfo("layout", "nof_login_phonenum_qudao"), this);
		initView();
	}
	
	public NofLoginByPhoneNunView_qudao(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.mActivity = (Activity) context;
		this.mView = inflate(context, ShUtils.addRInfo("layout", "nof_login_phonenum_qudao"), this);
		initView();
	}
	
	


	/**
	 * If no code has been obtained, only a prompt is shown. Otherwise it shows a loading dialog
	 * and posts the stored session id together with the raw text of the code field.
	 */
	private void doPhoneLogin() {
		
		if(mResult != null){
			LoadingDialog.showDialogForLoading(mActivity,"登陆中...",true);
			NofHttpUtils.getInstance()
			.postBASE_URL()
			.addDo("check_login_phone_code")
			.addParams("phpsessid", mResult.getSessionid())
			.addParams("code", this.mET_VerificationCodeInput.getText().toString())
			.build()
			.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class)
			{
				@Override
				protected void onError(int errorCode, String ErrorMessage)
				{
					ToastUtils.toastShow(mActivity, ErrorMessage);
				}
				@Override
				protected void onNext(LoginReturn lr)
				{
					// The same hand-off as the other phone forms, except that the fifth argument
					// is NofBaseInfo.gChannelId instead of a fixed value. The registration report
					// runs only when getReg() equals 1.
					NofLoginControl.getInstance().startFloatViewService((Activity)NofBaseInfo.gContext,
							lr.getUname(),
							lr.getPwd(),
							true,
							NofBaseInfo.gChannelId,
							lr.getCancel_reset_login(),
							lr.getCancel_reset_msg(),
							true
							);
					if (lr.getReg()==1) LogReportUtils.getDefault().onRegisterReport(lr.getUname(), lr.getUid());
				}
			});
		}else{
			ToastUtils.toastShow(mActivity, "请先获取验证码");
		}
	}

	/**
	 * mResult is set and the countdown started only in onNext; on error only the message is shown.
	 */
	private void getVerificationCode() {
		
			LoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
			
			NofHttpUtils.getInstance()
						.postBASE_URL()
						.addDo("get_login_phone_code")
						.addParams("phone", this.mET_PhoneNumInput.getText().toString())
						.build()
						.execute(new CallBackAdapter<CommentHttpResult>(
								CommentHttpResult.class)
								{
									@Override
									protected void onError(int errorCode,
											String ErrorMessage)
									{
										ToastUtils.toastShow(mActivity, ErrorMessage);
										
									}
									@Override
									protected void onNext(CommentHttpResult result)
									{
										mBtn_GetVerificationCode.startTimer();
										mResult = result;
										ToastUtils.toastShow(mActivity,"发送验证码成功");
									}
								});
	}



	


	

	private void initView() {
		this.mET_PhoneNumInput = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_phonenum_input"));
		this.mET_VerificationCodeInput = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_verificationcode_input"));
		
		this.mBtn_GetVerificationCode =(CountDownTimerButton) mView.findViewById(ShUtils.addRInfo("id", "tanwan_btn_getverificationcode"));
		this.mBtn_LoginByPhoneNum = (Button) mView.findViewById(ShUtils.addRInfo("id", "tanwan_btn_login_phonenum"));
		
		this.mBtn_GetVerificationCode.setOnClickListener(this);
		this.mBtn_LoginByPhoneNum.setOnClickListener(this);

	}

	/**
	 * The handler dispatches by identity of the clicked view; clicks from any other view are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v == mBtn_GetVerificationCode){
			getVerificationCode();
		}else if(v== mBtn_LoginByPhoneNum){
			doPhoneLogin();
		}
	}
}
