/*
 * Shows the VIP rights text loaded by the view model and links to the points rule page.
 * onCreateView wires the back and rule buttons and starts the load. The view model answers through
 * loadVipRightsSuccess or requestFail.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.internal.usercenter.model.VipMemberViewModel;
import com.teldetro.gamesdk.net.model.VipRightsBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * VIP 会员权益页，可打开积分规则页。
 */
public class VipMemberFragment extends AbsFragmentController<VipMemberViewModel> implements View.OnClickListener {

    private ImageView mImageViewBack;
    private TextView mTextViewRights;
    private TextView mTextViewIntegralRule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_vip_member"), container, false);
        mImageViewBack = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));
        mTextViewRights = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_vip_rights"));
        mTextViewIntegralRule = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_integral_rule"));
        mImageViewBack.setOnClickListener(this);
        mTextViewIntegralRule.setOnClickListener(this);
        // Loading starts with each view creation, so coming back from the rule page reloads the
        // rights text.
        viewModel.loadVipRights();
        return view;
    }

    @Override
    protected VipMemberViewModel provide() {
        return new VipMemberViewModel(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mTextViewIntegralRule) {
            // The rule page replaces this fragment inside the same parent container; back returns
            // here through the named back stack entry.
            ViewGroup parent = (ViewGroup) getView().getParent();
            getFragmentManager().beginTransaction().replace(parent.getId(), new IntegralRuleFragment())
                    .addToBackStack("IntegralRuleFragment").commitAllowingStateLoss();
        }
    }

    public void loadVipRightsSuccess(VipRightsBean vipRightsBean) {
        // The rights text arrives as HTML; when the data or content is missing or empty, the view
        // keeps whatever text the layout gave it.
        if (vipRightsBean.getData() != null && !TextUtils.isEmpty(vipRightsBean.getData().getContent())) {
            mTextViewRights.setText(Html.fromHtml(vipRightsBean.getData().getContent()));
        }
    }

    public void requestFail(int code, String message) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + message);
    }
}
