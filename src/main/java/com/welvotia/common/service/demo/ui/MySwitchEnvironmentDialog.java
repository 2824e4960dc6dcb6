/*
 * Dialog that edits the shared CommonSdkClientConfigInfo singleton, which onCreate fetches.
 * onCreateView fills the channel id field from CommonUtil.getDemoShowFromId, fills the game id
 * field from the config, and checks the radio button for the current environment. Confirm writes
 * the channel id and the environment flag back, then shows a toast saying the change takes effect
 * after a restart. Cancel only dismisses the dialog.
 */
package com.welvotia.common.service.demo.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.welvotia.common.model.CommonSdkClientConfigInfo;
import com.welvotia.common.util.CommonUtil;
import com.welvotia.utils.ui.FindResHelper;

/**
 * Lets a tester choose the test or official environment and change the channel id. setActivity
 * should be called before the dialog is shown, else onCreateView uses the fragment's activity.
 */
public class MySwitchEnvironmentDialog extends DialogFragment {
    private Activity mActivity;

    private Button mBtCancel;
    private Button mBtConfirm;

    private RadioButton mRbOfficialEnv;
    private RadioButton mRbTestEnv;

    private EditText mEvChannelId;
    private EditText mEvGameId;

    private CommonSdkClientConfigInfo mCommonSdkClientConfigInfo;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonSdkClientConfigInfo = CommonSdkClientConfigInfo.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here because a window feature can only be requested before the dialog's
        // content is set, and DialogFragment sets it after onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // The layout is found by name in the activity's package at run time; an unknown name gives
        // id 0, and inflation then fails.
        View view = View.inflate(mActivity, mActivity.getResources().getIdentifier("gowancommon_dialog_switch_environment", "layout", mActivity.getPackageName()), null);
        mEvChannelId = (EditText) view.findViewById(FindResHelper.RId("gowan_editview_input_channelId"));
        mEvGameId = (EditText) view.findViewById(FindResHelper.RId("gowan_editview_input_gameId"));
        mRbTestEnv = (RadioButton) view.findViewById(FindResHelper.RId("gowan_rb_environment_test"));
        mRbOfficialEnv = (RadioButton) view.findViewById(FindResHelper.RId("gowan_rb_environment_official"));
        mBtConfirm = (Button) view.findViewById(FindResHelper.RId("gowan_btn_confirm"));
        mBtCancel = (Button) view.findViewById(FindResHelper.RId("gowan_btn_cancel"));

        // The channel id is filled in through CommonUtil using the activity, not from the config
        // object that confirm writes to.
        mEvChannelId.setText(CommonUtil.getDemoShowFromId(mActivity));
        mEvGameId.setText(mCommonSdkClientConfigInfo.getGameId());

        // The checked button reflects the current flag; confirm treats any state other than the
        // test button being checked as official.
        if (mCommonSdkClientConfigInfo.isTestEnvironment()) {
            mRbTestEnv.setChecked(true);
        } else {
            mRbOfficialEnv.setChecked(true);
        }

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored as typed, including when it is empty; the toast tells the
                // user a restart is needed for it to take effect.
                mCommonSdkClientConfigInfo.setChannelId(mEvChannelId.getText().toString());
                //测试环境记录
                if (mRbTestEnv.isChecked()) {
                    mCommonSdkClientConfigInfo.setTestEnvironment(true);
                } else {
                    mCommonSdkClientConfigInfo.setTestEnvironment(false);
                }
                // The toast and the dismiss are posted to the activity's UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "已更改参数，重新打开程序生效", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            }
        });
        return view;
    }
}
