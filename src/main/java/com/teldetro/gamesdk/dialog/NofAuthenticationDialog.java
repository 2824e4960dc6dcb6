/*
 * Collects a real name and ID number and submits them through AccessRepository.accountFcm behind a
 * loading dialog. On success it marks the shared session as verified, notifies the plugin
 * listener, posts an AntiOauthEvent, persists a per-user flag and tells the optional
 * RealNameRegisterCallBack. The report action and the callback are both optional and must be set
 * before confirm is tapped. A server error reports failed and the close icon reports cancel,
 * through the same callback.
 */
package com.teldetro.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.event.AntiOauthEvent;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.FcmBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.plugin.SDKPlugin;

import de.greenrobot.event.EventBus;

/**
 * 账号中心里的实名注册：填写姓名与身份证号提交实名，结果交给 RealNameRegisterCallBack。
 */
public class NofAuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView mImageViewClose;
    private EditText mEditTextName;
    private EditText mEditTextIdCard;
    private Button mButtonConfirm;
    /**
     * Optional; when it is null or empty, no interval report is sent on submit.
     */
    private String mReportAction;
    private RealNameRegisterCallBack mRealNameRegisterCallBack;

    @Override
    public String getLayoutId() {
        return "nof_dialog_real_name";
    }

    @Override
    public void initView(View view) {
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        mEditTextName = (EditText) view.findViewById(ShUtils.addRInfo("id", "tanwan_et_real_name"));
        mEditTextIdCard = (EditText) view.findViewById(ShUtils.addRInfo("id", "tanwan_et_id_card"));
        mButtonConfirm = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_ok"));
        mImageViewClose.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewClose) {
            if (mRealNameRegisterCallBack != null) {
                mRealNameRegisterCallBack.realNameRegisterCancel();
            }
            dismiss();
        } else if (v == mButtonConfirm) {
            String name = mEditTextName.getText().toString();
            String idCard = mEditTextIdCard.getText().toString();
            // Only emptiness is checked here. Both fields must be non-empty before any report or
            // network request happens, and an empty field triggers no callback.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                ToastUtils.toastShow(getActivity(), "请输入真实姓名和身份证号码");
                return;
            }
            if (!TextUtils.isEmpty(mReportAction)) {
                LogReportUtils.getDefault().onIntervalReport(mReportAction);
            }
            // The loading dialog is cancelled first on both response paths, so it never stays up,
            // even if the activity has gone away.
            LoadingDialog.showDialogForLoading(getActivity());
            AccessRepository.provide().accountFcm(idCard, name, new Contract.OnFcmCallback() {
                @Override
                public void onFcmSuccess(FcmBean bean) {
                    LoadingDialog.cancelDialogForLoading();
                    // The response can arrive after the activity has finished. In that case
                    // nothing below runs, so the plugin, session, event and stored flag are not
                    // updated either.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (bean.getData() != null) {
                        // Age is reported only when the response carries data, and the first
                        // argument is always 1.
                        SDKPlugin.getInstance().getPluginResultListener().onRealNameSuccess(1, bean.getData().getAge());
                    }
                    // NofAuthenticationNoticeDialog treats an fcm value of "1" as already verified
                    // and skips its reminder.
                    NofBaseInfo.gSessionObj.setFcm("1");
                    EventBus.getDefault().post(new AntiOauthEvent(true));
                    // Persists the verified flag under a key made from the uid plus "_FCM", so uid
                    // 123 stores "123_FCM" = 1 beyond the in-memory session.
                    NofUtils.put(getActivity(), NofBaseInfo.gSessionObj.getUid() + "_FCM", 1);
                    ToastUtils.toastShow(getActivity(), "认证成功");
                    if (mRealNameRegisterCallBack != null) {
                        mRealNameRegisterCallBack.realNameRegisterSuccessfully();
                    }
                    dismissAllowingStateLoss();
                }

                @Override
                public void onDataNotAvailable(int errorCode, String errorMessage) {
                    LoadingDialog.cancelDialogForLoading();
                    // The dialog stays open after an error, so the user can correct the input and
                    // submit again.
                    ToastUtils.toastShow(getActivity(), "错误码：" + errorCode + " " + errorMessage);
                    if (mRealNameRegisterCallBack != null) {
                        mRealNameRegisterCallBack.realNameRegisterFailed();
                    }
                }
            });
        }
    }

    /**
     * 提交实名时上报的打点编号。
     */
    public void setReportAction(String reportAction) {
        mReportAction = reportAction;
    }

    public void setRealNameRegisterCallBack(RealNameRegisterCallBack callBack) {
        mRealNameRegisterCallBack = callBack;
    }

    /**
     * Success fires after the server accepts, failed after a server error, and cancel when the
     * close icon is tapped; empty-field validation fires none of these.
     */
    public interface RealNameRegisterCallBack {
        void realNameRegisterSuccessfully();

        void realNameRegisterFailed();

        void realNameRegisterCancel();
    }
}
