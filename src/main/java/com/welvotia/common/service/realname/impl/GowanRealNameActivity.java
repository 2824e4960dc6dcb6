/*
 * Collects a real name and ID number, checks that neither is empty, and sends them to
 * realNameApply with mode "1" on a new thread. A reply with code 0 reports success, with code 1,
 * to the static callback set by RealNameRequest, and then closes the screen. Any other code shows
 * the server's message as a toast. Pressing back reports a cancel with code -1 and closes. Because
 * the callback is static, the most recent RealNameRequest call decides who receives the result.
 */
package com.welvotia.common.service.realname.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvotia.common.JHExtend;
import com.welvotia.common.api.ApiClient;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GowanRealNameActivity extends Activity {

	private Button submitBtn;
	private EditText idnumEdit, realnameEdit;
	/**
	 * Static so that RealNameRequest can set it before the activity instance exists.
	 */
	private static JHExtend.ExtendCallBack commonSdkRealNameCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are resolved by name at runtime, so the layout and ids must exist under these
		// names in the host package.
		setContentView(getResources().getIdentifier("gowan_real_name_add",
				"layout", getPackageName()));
		initView();
	}

	

	private void initView() {
		submitBtn = (Button) findViewById(getResources().getIdentifier(
				"gowan_real_name_add_commit", "id", getPackageName()));
		idnumEdit = (EditText) findViewById(getResources().getIdentifier(
				"gowan_real_name_add_id_number", "id", getPackageName()));
		realnameEdit = (EditText) findViewById(getResources().getIdentifier(
				"gowan_real_name_add_name", "id", getPackageName()));
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (TextUtils.isEmpty(realnameEdit.getText().toString())) {
					ToastMessage("姓名不能为空");
					return;
				}

				if (TextUtils.isEmpty(idnumEdit.getText().toString())) {
					ToastMessage("身份证号不能为空");
					return;
				}

				// Validation passed; message 0 is the only code the handler acts on.
				handler.sendEmptyMessage(0);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 0) {
				// The request runs off the main thread and reads the EditText contents from that
				// worker thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						GetRealNameFormGowan();
					}
				}).start();
			}
		};
	};

	/**
	 * Entry point: stores the callback and then starts this activity from the caller's activity.
	 */
	public static void RealNameRequest(Activity activity,JHExtend.ExtendCallBack realNameCallBack) {
		commonSdkRealNameCallBack = realNameCallBack;
		
		Intent intent = new Intent(activity, GowanRealNameActivity.class);
		activity.startActivity(intent);
	}
	
	
	public void ToastMessage(String message) {
		Toast.makeText(GowanRealNameActivity.this, message, Toast.LENGTH_SHORT)
				.show();
	}

	private void GetRealNameFormGowan() {
		HashMap<String, String> mP = new HashMap<String, String>();
		// Mode "1" is sent with the raw, untrimmed text of both fields.
		mP.put("mode", "1");
		mP.put("real_name", realnameEdit.getText().toString());
		mP.put("id_number", idnumEdit.getText().toString());
		ApiClient.getInstance(this).realNameApply(mP,new HttpsRequest.ResultInfoCallBack(){
			@Override
			public void onFinish(ResultInfo result) {
				
				FLoggerUtil.d(result.toString());

				final String msg = result.msg;

				if (result.code == 0) {
										
					//返回结果为0，则回调实名认证成功
					JSONObject jsonObject = new JSONObject();
					try {
						// Success is reported to the game as code 1 with the message that
						// verification is done.
						jsonObject.put("code", 1);
						jsonObject.put("msg", "已实名认证");
						
						// Throws if the activity was started without RealNameRequest, because the
						// callback would still be null.
						commonSdkRealNameCallBack.onSuccess(jsonObject);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finish();
				} else {
					//不为0则提示错误信息
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GowanRealNameActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}
			
		});

	}

	@Override
	public void onBackPressed() {
		
		// Leaving by back is reported as a failure with code -1 before the activity finishes.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", -1);
			jsonObject.put("msg", "取消实名认证");			
			commonSdkRealNameCallBack.onFailed(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();
	}

}
