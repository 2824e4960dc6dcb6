/*
 * Binds a phone to the current account, or replaces an already bound one. It reads the session's
 * bind flag to choose the flow. With a bound phone, VerifyPhoneView checks the old number first,
 * and its success listener swaps it for BindPhoneView. Otherwise BindPhoneView is shown at once.
 * Each view gets the SMS code type for its step. On a successful bind, the session flag is set,
 * the login info is refreshed and the page pops itself.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.internal.usercenter.model.ReplaceBindPhoneViewModel;
import com.teldetro.gamesdk.internal.usercenter.view.BindPhoneView;
import com.teldetro.gamesdk.internal.usercenter.view.VerifyPhoneView;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.plugin.SDKPlugin;

/**
 * 绑定手机 / 更换绑定手机。已绑定时先验证原手机，再绑定新手机；未绑定时直接绑定。
 */
public class ReplaceBindPhoneFragment extends AbsFragmentController<ReplaceBindPhoneViewModel>
        implements View.OnClickListener {

    /** 首次绑定手机的验证码类型 */
    public static final String TYPE_BIND_PHONE = "1";
    /** 更换绑定：验证原手机的验证码类型 */
    public static final String TYPE_VERIFY_OLD_PHONE = "3";
    /** 更换绑定：绑定新手机的验证码类型 */
    public static final String TYPE_REPLACE_PHONE = "4";

    private ImageView mImageViewBack;
    private TextView mTextViewTitle;
    private VerifyPhoneView mVerifyPhoneView;
    private BindPhoneView mBindPhoneView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_replace_bind_phone"), container, false);
        mImageViewBack = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));
        mTextViewTitle = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_title"));
        mVerifyPhoneView = (VerifyPhoneView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_view_verify_phone"));
        // BindPhoneView shows the loading dialog over its context, which must be the activity.
        mBindPhoneView = new BindPhoneView(getActivity());
        ((ViewGroup) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_fl_bind_phone"))).addView(mBindPhoneView);
        mImageViewBack.setOnClickListener(this);

        // A bind flag of 1 means a phone is already bound, which selects the two-step replace
        // flow.
        if (NofBaseInfo.gSessionObj.getBindPhone() == 1) {
            mTextViewTitle.setText("更换绑定手机");
            mVerifyPhoneView.setType(TYPE_VERIFY_OLD_PHONE);
            mBindPhoneView.setType(TYPE_REPLACE_PHONE);
            mVerifyPhoneView.setVisibility(View.VISIBLE);
            mBindPhoneView.setVisibility(View.GONE);
        } else {
            mTextViewTitle.setText("绑定手机");
            // In the first-bind flow VerifyPhoneView stays hidden, so it never gets a type.
            mBindPhoneView.setType(TYPE_BIND_PHONE);
            mVerifyPhoneView.setVisibility(View.GONE);
            mBindPhoneView.setVisibility(View.VISIBLE);
        }
        mVerifyPhoneView.setOnVerifyPhoneSuccessListener(new VerifyPhoneView.OnVerifyPhoneSuccessListener() {
            @Override
            public void onVerifySuccess() {
                mVerifyPhoneView.setVisibility(View.GONE);
                mBindPhoneView.setVisibility(View.VISIBLE);
            }
        });
        mBindPhoneView.setOnBindPhoneSuccessListener(new BindPhoneView.OnBindPhoneSuccessListener() {
            @Override
            public void OnBindSuccess() {
                // Marking the session as bound means the next time this page opens it starts with
                // the verify-old-phone step.
                NofBaseInfo.gSessionObj.setBindPhone(1);
                // 重新获取登录信息（新手机号），账号页随之更新
                SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
                // The callback can arrive after the fragment has left its activity, when
                // getFragmentManager() returns null, so the pop is skipped in that case.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        return view;
    }

    @Override
    protected ReplaceBindPhoneViewModel provide() {
        return new ReplaceBindPhoneViewModel(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        }
    }
}
