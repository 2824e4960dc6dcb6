/*
 * Collects a real name and an ID card number, and asks the view model to delete the current
 * account using the session's uid and session id. onCreateView binds the views and reads the
 * success text from the arguments. onClick checks the input and starts the request. The view model
 * is built by provide with a reference to this fragment, and deleteAccountSuccess and requestFail
 * are the public entry points that take the outcome. On success the home menu dialog is closed and
 * a single-button dialog that cannot be cancelled ends in a logout.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.base.dialog.ShCommomDialog;
import com.teldetro.gamesdk.internal.usercenter.model.DeleteAccountRealNameViewModel;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.plugin.SDKPlugin;

public class DeleteAccountRealNameFragment extends AbsFragmentController<DeleteAccountRealNameViewModel>
        implements View.OnClickListener {

    /**
     * 注销成功提示语Key
     */
    public static final String DELETE_SUCCESS_TIPS = "delete_success_tips";

    private ImageView mImageViewBack;
    private EditText mEditTextRealName;
    private EditText mEditTextIdCard;
    private Button mButtonDeleteAccount;

    /**
     * Content of the success dialog, filled from the arguments in onCreateView; it stays null when
     * there are no arguments or the key is absent.
     */
    private String mDeleteSuccessTips;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_delete_account_real_name"), container, false);
        //返回
        mImageViewBack = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));
        //真实姓名
        mEditTextRealName = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_real_name"));
        //身份证号
        mEditTextIdCard = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_id_card"));
        //注销账号
        mButtonDeleteAccount = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_delete_account"));

        mImageViewBack.setOnClickListener(this);
        mButtonDeleteAccount.setOnClickListener(this);

        if (getArguments() != null) {
            mDeleteSuccessTips = getArguments().getString(DELETE_SUCCESS_TIPS);
        }

        return view;
    }

    @Override
    protected DeleteAccountRealNameViewModel provide() {
        // Hands the view model a reference to this fragment.
        return new DeleteAccountRealNameViewModel(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            // Back returns to the previous entry of the back stack rather than closing the host.
            getFragmentManager().popBackStack();
        } else if (v == mButtonDeleteAccount) {
            // Both fields must be non-empty, or a toast is shown and no request is sent;
            // whitespace-only input passes, since TextUtils.isEmpty only tests for null or zero
            // length.
            if (TextUtils.isEmpty(mEditTextIdCard.getText().toString()) || TextUtils.isEmpty(mEditTextRealName.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入身份证号码和真实姓名");
                return;
            }
            // Uid and session id are read from the global session object, which must be non-null
            // here or this line throws.
            viewModel.deleteAccount(NofBaseInfo.gSessionObj.getUid(), NofBaseInfo.gSessionObj.getSessionid(), mEditTextIdCard.getText().toString(), mEditTextRealName.getText().toString());
        }
    }

    public void deleteAccountSuccess(BaseDataV2 baseData) {
        // Finds the home menu dialog by tag in the activity's fragment manager and dismisses it
        // only if present, so the success dialog does not sit on top of it.
        DialogFragment homeMenuDialogFragment = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        if (homeMenuDialogFragment != null) {
            homeMenuDialogFragment.dismiss();
        }
        // Because the dialog is not cancelable, the single confirm button is the only way to close
        // it, and that button also logs out.
        ShCommomDialog.getDefault()
                .setDiaCancelable(false)
                .setContent(mDeleteSuccessTips)
                .setShowOneBtn(true)
                .setLeftBtnText("确 定")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShCommomDialog.getDefault().dismiss();
                        // The dialog is dismissed first, and then the plugin result listener is
                        // told the user logged out.
                        SDKPlugin.getInstance().getPluginResultListener().onLogout();
                    }
                })
                .show(getActivity().getFragmentManager(), "deleteSuccess");
    }

    public void requestFail(int code, String message) {
        // Shows the code and the message together; for example, code 1001 with message "x" reads
        // "错误码：1001  x".
        ToastUtils.toastShow(getActivity(), "错误码：" + code + "  " + message);
    }
}
