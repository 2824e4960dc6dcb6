/*
 * Builds the account page from NofBaseInfo.gSessionObj: the name, the phone through onUpdate and
 * which rows are shown, and then asks the view model for VIP info that loadVipInfoSuccess fills
 * in. Row clicks either open a sub-page through openPage, show the real-name dialog on the
 * activity's manager, or log out through NofConnectSDK. The page registers as an update listener
 * on the session object, so onUpdate redraws the phone whenever session data changes.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.internal.user.AuthenticationDialog;
import com.teldetro.gamesdk.internal.usercenter.model.AccountViewModel;
import com.teldetro.gamesdk.net.model.VipInfoBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.ILoginReturnUpdateListener;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.connect.NofConnectSDK;

/**
 * 用户中心的账号页：账号、VIP 等级，以及改密、绑定手机、账号升级、实名、注销和退出登录入口。
 */
public class AccountFragment extends AbsFragmentController<AccountViewModel> implements View.OnClickListener, ILoginReturnUpdateListener {

    private TextView mTextViewAccount;
    private TextView mTextViewVipLevel;
    private TextView mTextViewPhone;
    private View mViewVip;
    private View mViewModifyPassword;
    private View mViewBindPhone;
    private View mViewAccountUpgrade;
    private View mViewRealName;
    private View mViewDeleteAccount;
    private Button mButtonLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_account"), container, false);
        mTextViewAccount = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_account"));
        mTextViewVipLevel = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_vip_level"));
        mTextViewPhone = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_phone"));
        mViewVip = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_vip"));
        mViewModifyPassword = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_modify_password"));
        mViewBindPhone = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_bind_phone"));
        mViewAccountUpgrade = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_account_upgrade"));
        mViewRealName = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_real_name"));
        mViewDeleteAccount = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_delete_account"));
        mButtonLogout = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_logout"));

        View[] clickable = {mViewVip, mViewModifyPassword, mViewBindPhone, mViewAccountUpgrade, mViewRealName,
                mViewDeleteAccount, mButtonLogout};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }

        // Read only once; later session updates refresh the phone text but not the account name.
        mTextViewAccount.setText(NofBaseInfo.gSessionObj.getUname());
        // Called directly so the phone shows before any update arrives.
        onUpdate();
        // 登录信息更新（如绑定手机后）时刷新手机号
        NofBaseInfo.gSessionObj.addOnUpdateListener(this);
        // The upgrade row shows only when the flag is exactly 1, and this is decided only when the
        // view is created; AccountUpgradeFragment sets the flag to 0 after a successful upgrade.
        mViewAccountUpgrade.setVisibility(NofBaseInfo.isHaveAccountUpgrade == 1 ? View.VISIBLE : View.GONE);
        // fcm 为 "1" 表示已实名
        mViewRealName.setVisibility("1".equals(NofBaseInfo.gSessionObj.getFcm()) ? View.GONE : View.VISIBLE);

        viewModel.loadVipInfo();
        return view;
    }

    @Override
    public void onUpdate() {
        // Only a bind flag of 1 shows the phone, masked by hideNumberForPhone; any other value
        // shows the unbound text.
        if (NofBaseInfo.gSessionObj.getBindPhone() == 1) {
            mTextViewPhone.setText(ShUtils.hideNumberForPhone(NofBaseInfo.gSessionObj.getPhone()));
        } else {
            mTextViewPhone.setText("未绑定");
        }
    }

    @Override
    protected AccountViewModel provide() {
        return new AccountViewModel(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mViewVip) {
            openPage(new VipMemberFragment());
        } else if (v == mViewModifyPassword) {
            openPage(new ModifyPasswordFragment());
        } else if (v == mViewBindPhone) {
            openPage(new ReplaceBindPhoneFragment());
        } else if (v == mViewAccountUpgrade) {
            openPage(new AccountUpgradeFragment());
        } else if (v == mViewRealName) {
            // The real-name dialog goes on the activity's manager, outside the user center's
            // content container.
            AuthenticationDialog.newInstance("").show(getActivity().getFragmentManager(), "authenticationDialog");
        } else if (v == mViewDeleteAccount) {
            openPage(new DeleteAccountFragment());
        } else if (v == mButtonLogout) {
            NofConnectSDK.getInstance().sdkLogout(getActivity());
        }
    }

    /**
     * 在同一内容区打开子页面，子页面的返回键回到本页。
     */
    private void openPage(Fragment fragment) {
        // The parent of this page's view is the container the page was placed in, so the sub-page
        // takes this page's place there.
        ViewGroup parent = (ViewGroup) getView().getParent();
        // The back-stack entry lets popBackStack in the sub-page bring this page back;
        // NofHomeMenuDialogFragment.showPage pops these entries when another menu is chosen.
        getFragmentManager().beginTransaction().replace(parent.getId(), fragment)
                .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void loadVipInfoSuccess(VipInfoBean infoBean) {
        // A missing or empty level keeps the existing text; a level of "3" shows "VIP3".
        if (infoBean.getData() != null && !TextUtils.isEmpty(infoBean.getData().getVipLevel())) {
            mTextViewVipLevel.setText("VIP" + infoBean.getData().getVipLevel());
        }
    }

    public void onRequestFail(int code, String message) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + message);
    }
}
