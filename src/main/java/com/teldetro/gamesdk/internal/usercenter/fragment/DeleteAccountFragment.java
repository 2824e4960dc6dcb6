/*
 * Shows the account-deletion notice and leads to DeleteAccountRealNameFragment as the next step;
 * its title, body and commit text come from cached pre-init JSON. onCreateView fills the texts and
 * uses the notice type to decide whether the confirm and cancel buttons appear. onClick either
 * pops back or swaps in the next step, passing the commit text along as delete_success_tips.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.internal.usercenter.model.DeleteAccountModelView;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;

public class DeleteAccountFragment extends AbsFragmentController<DeleteAccountModelView> implements View.OnClickListener {

    private ImageView mImageViewBack;
    private TextView mTextViewContentTitle;
    private TextView mTextViewContent;
    private RelativeLayout mRelativeLayoutButton;
    private Button mButtonCancel;
    private Button mButtonOk;
    /**
     * Commit text from the notice, forwarded to the next step; it stays null when no cached notice
     * exists.
     */
    private String mDeleteSuccessTips;

    @Override
    public void onClick(View view) {
        if (view == mImageViewBack || view == mButtonCancel) {
            getFragmentManager().popBackStack();
        } else if (view == mButtonOk) {
            // The next step replaces this fragment in the same container, found as the parent of
            // this fragment's view, and is added to the back stack so that back returns here;
            // commitAllowingStateLoss lets the switch happen even after state has been saved, at
            // the cost of it not being restored.
            ViewGroup viewGroup = (ViewGroup) getView().getParent();
            DeleteAccountRealNameFragment deleteAccountRealNameFragment = new DeleteAccountRealNameFragment();
            Bundle bundle = new Bundle();
            bundle.putString("delete_success_tips", mDeleteSuccessTips);
            deleteAccountRealNameFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(viewGroup.getId(), deleteAccountRealNameFragment).addToBackStack("DeleteAccountRealNameFragment").commitAllowingStateLoss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_delete_account"), container, false);
        mImageViewBack = mRootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));
        mTextViewContentTitle = mRootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_content_title"));
        mTextViewContent = mRootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_content"));
        //底部按钮栏，type 为 1 时隐藏
        mRelativeLayoutButton = mRootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_bottom"));
        mButtonCancel = mRootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_cancel"));
        mButtonOk = mRootView.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_ok"));
        mImageViewBack.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        // The cached string is read under this exact key; when it is empty or has no logout
        // detail, the texts keep their layout values and the button bar keeps its layout
        // visibility.
        String initBeforeData = (String) NofUtils.get(getActivity(), "initbeforebean数据", "");
        if (!TextUtils.isEmpty(initBeforeData)) {
            InitBeforeBean initBeforeBean = (InitBeforeBean) JsonUtils.fromJson(initBeforeData, InitBeforeBean.class);
            if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getLogoutDetail() != null) {
                mTextViewContentTitle.setText(initBeforeBean.getData().getLogoutDetail().getGameTitle());
                mTextViewContent.setText(initBeforeBean.getData().getLogoutDetail().getGameText());
                mDeleteSuccessTips = initBeforeBean.getData().getLogoutDetail().getCommitText();
                // Any type other than 1 shows the bar, so the user can go on to the real-name
                // step.
                if (initBeforeBean.getData().getLogoutDetail().getType() == 1) {
                    mRelativeLayoutButton.setVisibility(View.GONE);
                } else {
                    mRelativeLayoutButton.setVisibility(View.VISIBLE);
                }
            }

        }
        return mRootView;
    }

    @Override
    protected DeleteAccountModelView provide() {
        // Unlike the other pages, this one supplies a view model bound to this fragment.
        return new DeleteAccountModelView(this);
    }
}
