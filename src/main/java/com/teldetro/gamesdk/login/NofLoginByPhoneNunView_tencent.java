/*
 * Shows the phone-and-code sign-in form inside a NofLoginMobileBaseDialog. Get-code stores the
 * CommentHttpResult in mResult, and login sends its session id with the typed code, so the code
 * request has to succeed first. A successful login starts the float view service and then
 * dismisses the owning dialog. The back text and image instead dismiss the dialog, store
 * isautologin as false and hand over to NofLoginControl.twTencentLogin. The widgets are wired only
 * by the constructor that takes the dialog.
 */
package com.teldetro.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.NofVersion;
import com.teldetro.gamesdk.dialog.NofLoginMobileBaseDialog;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.http.CallBackAdapter;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.CommentHttpResult;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.CountDownTimerButton;
import com.teldetro.gamesdk.widget.LoadingDialog;

public class NofLoginByPhoneNunView_tencent extends FrameLayout implements View.OnClickListener{
	
	private Activity mActivity;
	private final View mView;
	
	private EditText mET_PhoneNumInput;
	private EditText mET_VerificationCodeInput;
	
	private CountDownTimerButton mBtn_GetVerificationCode;
	private Button mBtn_LoginByPhoneNum;
	
	private CommentHttpResult mResult;
	
	private TextView tanwan_tv_backtologintype;

	private ImageView tanwan_img_backtologintype;
	
	private TextView  tanwan_tv_sdkversion;
	
	/**
	 * This is the dialog that hosts this view. It is dismissed after a successful login and when
	 * the user goes back.
	 */
	private NofLoginMobileBaseDialog mLoginDialog;
	
	
	public NofLoginByPhoneNunView_tencent(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.mView = inflate(context, ShUtils.addRInfo("layout", "nof_login_phonenum_tencent"), null);
	}
	
	/**
	 * The context is cast to Activity, so it must be one. Inflating with this as the root makes
	 * mView this view, which is why initView can use findViewById and mView.findViewById
	 * interchangeably.
	 */
	public NofLoginByPhoneNunView_tencent(Context context,NofLoginMobileBaseDialog login_dialog) {
		super(context);
		this.mLoginDialog=login_dialog;
		this.mActivity = (Activity) context;
		this.mView = inflate(context, ShUtils.addRInfo("layout", "nof_login_phonenum_tencent"), this);
		initView();
	}
	
	


	/**
	 * If no code has been obtained, it returns with a prompt. Otherwise it posts the stored
	 * session id and the raw text of the code field.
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
				public void onErrorData(int errorCode, String logStr, String firstCallBackUrl, String secondCallBackUrl)
				{
					super.onErrorData(errorCode, logStr, firstCallBackUrl, secondCallBackUrl);
					
					LogReportUtils.getDefault().onLoginErrorReport(1,errorCode,logStr,firstCallBackUrl,secondCallBackUrl);
				}
				// The dialog is dismissed only on success, after startFloatViewService and the
				// optional registration report; errors leave it open for another try.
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
					mLoginDialog.dismissAllowingStateLoss();
				}
			});
		}else{
			ToastUtils.toastShow(mActivity, "请先获取验证码");
		}
	}

	/**
	 * The button countdown and mResult change only when this request succeeds.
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
		this.tanwan_img_backtologintype = (ImageView) findViewById(ShUtils.addRInfo("id", "tanwan_img_backtologintype"));
		this.tanwan_tv_backtologintype = (TextView) mView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_backtologintype"));
		this.tanwan_tv_sdkversion = (TextView) mView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_sdkversion"));
		// The version code is shown with a leading v; for example, a version code of 12 displays
		// as v12.
		tanwan_tv_sdkversion.setText("v"+NofVersion.getVersionCode());
		
		this.mET_PhoneNumInput = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_phonenum_input"));
		this.mET_VerificationCodeInput = (EditText) mView.findViewById(ShUtils.addRInfo("id", "tanwan_verificationcode_input"));
		
		this.mBtn_GetVerificationCode =(CountDownTimerButton) mView.findViewById(ShUtils.addRInfo("id", "tanwan_btn_getverificationcode"));
		this.mBtn_LoginByPhoneNum = (Button) mView.findViewById(ShUtils.addRInfo("id", "tanwan_btn_login_phonenum"));
		
		this.mBtn_GetVerificationCode.setOnClickListener(this);
		this.mBtn_LoginByPhoneNum.setOnClickListener(this);
		
		
		tanwan_tv_backtologintype.setOnClickListener(this);
		tanwan_img_backtologintype.setOnClickListener(this);
	}

	/**
	 * The back text and image share one branch. It dismisses the dialog first, then stores
	 * isautologin as false through NofUtils.put, and then calls twTencentLogin with "1".
	 */
	@Override
	public void onClick(View v) {
		if(v == mBtn_GetVerificationCode){
			getVerificationCode();
		}else if(v== mBtn_LoginByPhoneNum){
			doPhoneLogin();
		}
		else if(v== tanwan_tv_backtologintype || v== tanwan_img_backtologintype ){
			mLoginDialog.dismissAllowingStateLoss();
			
			NofUtils.put(mActivity, "isautologin", false);
			
			NofLoginControl.getInstance().twTencentLogin(mActivity,"1");
		}
	}
}
