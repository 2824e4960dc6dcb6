/*
 * Lets the user sign in with a phone number and a verification code. A click on the get-code
 * button posts get_login_phone_code with the typed number and keeps the returned CommentHttpResult
 * in mResult. A click on the login button first passes an optional agreement checkbox and an
 * optional VerificationCodeManager check. It then posts check_login_phone_code with that result's
 * session id and the typed code, so a code request must succeed before login can go ahead. On
 * success NofLoginControl starts the float view service with the returned account.
 */
package com.teldetro.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.internal.user.VerificationCodeManager;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.http.CallBackAdapter;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.CommentHttpResult;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.service.BaseService;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.CountDownTimerButton;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.connect.NofConnectSDK;

@Deprecated
public class NofLoginByPhoneNunView extends FrameLayout implements View.OnClickListener{
	private Activity mActivity;
	private final View mView;
	
	private EditText mET_PhoneNumInput;
	private EditText mET_VerificationCodeInput;
	
	private CountDownTimerButton mBtn_GetVerificationCode;
	private Button mBtn_LoginByPhoneNum;
	
	/**
	 * Holds the result of the last successful code request. It is null until one arrives, and each
	 * later request replaces it; its session id ties the login request to that code.
	 */
	private CommentHttpResult mResult;

	/**
	 * The context is cast to Activity, so this view can only be built from an Activity. Inflating
	 * with this as the root attaches the layout and returns this view, so mView is the view
	 * itself.
	 */
	public NofLoginByPhoneNunView(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		this.mView = inflate(context, ShUtils.addRInfo("layout", "nof_login_phonenum"), this);
		initView();
	}
	
	public NofLoginByPhoneNunView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.mActivity = (Activity) context;
		this.mView = inflate(context, ShUtils.addRInfo("layout", "nof_login_phonenum"), this);
		initView();
	}
	
	/**
	 * Without a stored code result it only shows a prompt and sends nothing. Otherwise it reports
	 * interval event "90", shows a loading dialog and posts the stored session id with the code
	 * field's text as typed, so an empty field is sent as an empty string.
	 */
	private void doPhoneLogin() {
		if(mResult != null){
			LogReportUtils.getDefault().onIntervalReport("90");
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
				// The adapter's own handling runs first, then the same details go to the login
				// error report with 1 as the first argument.
				@Override
				public void onErrorData(int errorCode, String logStr, String firstCallBackUrl, String secondCallBackUrl)
				{
					super.onErrorData(errorCode, logStr, firstCallBackUrl, secondCallBackUrl);
					
					LogReportUtils.getDefault().onLoginErrorReport(1,errorCode,logStr,firstCallBackUrl,secondCallBackUrl);
				}
				// The returned name and password go to NofLoginControl through the global context
				// rather than mActivity. A registration report follows only when getReg() is
				// exactly 1.
				@Override
				protected void onNext(LoginReturn lr)
				{
					NofLoginControl.getInstance().startFloatViewService((Activity)NofBaseInfo.gContext,
							lr.getUname(),
							lr.getPwd(),
							true,
							"1",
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
	 * The phone field is sent as typed, with no check here. The button countdown starts only in
	 * onNext, so a failed request leaves the button usable and mResult unchanged.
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

	/**
	 * Login runs only from verifySuccessfully; a failed check does nothing and leaves the user on
	 * this form.
	 */
	private void initVerification(){
		new VerificationCodeManager(mActivity,new VerificationCodeManager.VerifyAfterListern() {
            @Override
            public void verificationFailed() {
            }
            @Override
            public void verifySuccessfully() {
            	doPhoneLogin();
            }
        }).initLoad();
	}
	

	
	private void initView() {
		
		ilAcceptAgreement = mView.findViewById(ShUtils.addRInfo("id", "ilAcceptAgreement"));
		
		this.mET_PhoneNumInput = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_phonenum_input"));
		this.mET_VerificationCodeInput = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_verificationcode_input"));
		
		this.mBtn_GetVerificationCode =(CountDownTimerButton) mView.findViewById(ShUtils.addRInfo("id", "tanwan_btn_getverificationcode"));
		this.mBtn_LoginByPhoneNum = (Button) mView.findViewById(ShUtils.addRInfo("id", "tanwan_btn_login_phonenum"));
		
		this.mBtn_GetVerificationCode.setOnClickListener(this);
		this.mBtn_LoginByPhoneNum.setOnClickListener(this);
		
		// The checkbox and its text are looked up and the row is shown only when isCheck() is true
		// and the layout has the agreement row. Otherwise the checkbox field stays null and
		// onClick skips the agreement test.
		if (NofConnectSDK.getInstance().isCheck() && ilAcceptAgreement!=null){
			tanwan_cb_accept_agreement =(CheckBox) mView.findViewById(ShUtils.addRInfo("id", "tanwan_cb_accept_agreement"));
			tanwan_tv_accept_agreement =(TextView) mView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_accept_agreement"));
			if (tanwan_tv_accept_agreement!=null){
				tanwan_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tanwan_tv_accept_agreement.getPaint().setAntiAlias(true);
				tanwan_tv_accept_agreement.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						getContext().startActivity(new Intent(getContext(), NofCommonWebActivity.class).putExtra("url", BaseService.XIEYIHTML));			
					}
				});
			}
			ilAcceptAgreement.setVisibility(View.VISIBLE);
		}
	}
	
	private TextView tanwan_tv_accept_agreement;
	private CheckBox tanwan_cb_accept_agreement;
	private View ilAcceptAgreement;
	
	
	@Override
	public void onClick(View v) {
		if(v == mBtn_GetVerificationCode){
			LogReportUtils.getDefault().onIntervalReport("80");
			getVerificationCode();
		}else if(v== mBtn_LoginByPhoneNum){
			if(tanwan_cb_accept_agreement != null && !tanwan_cb_accept_agreement.isChecked()){
				ToastUtils.toastShow(mActivity, "请先同意用户协议");
				return;
			}
			// When the SDK asks for extra verification, login waits for the success callback in
			// initVerification instead of running at once.
			if(NofConnectSDK.getInstance().isNeedVerification()){
				initVerification();
			}else{
				doPhoneLogin();
			}
		}
	}
}
